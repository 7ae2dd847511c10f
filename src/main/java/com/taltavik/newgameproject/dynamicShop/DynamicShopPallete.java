package com.taltavik.newgameproject.dynamicShop;

/**
 * Told when a shop purchase started through DynamicIAPClient.startPurchase is paid.
 */
public interface DynamicShopPallete {

    void onPurchaseFinished(String productId);
}
