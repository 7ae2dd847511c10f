package com.taltavik.newgameproject.shop;

/**
 * Told when an item bought for coins the player lacked (ShopManagerV2.addPendingItem) is paid
 * after a later shop purchase, or dropped.
 */
public interface PendingItemListener {
    void onPendingItemPurchased(String itemName);

    void onPendingItemFailed(String itemName);
}
