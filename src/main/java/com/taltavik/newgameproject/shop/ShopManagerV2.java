package com.taltavik.newgameproject.shop;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.views.tabbedViews.TabbedViewBase;
import com.taltavik.platform.PlatformService;

/**
 * Purchases started outside the shop tab, and the one item waiting for coins: when the player
 * lacks coins for it, it is kept as pending while the shop is opened; after a shop purchase
 * (InformationCenter.applyRemoveAds) it is paid from the new balance and its listener told.
 */
public class ShopManagerV2 {

    /** View that sent the player to the shop. */
    public static GameView sourceView;

    private static String pendingName;
    private static int pendingCost;
    private static PendingItemListener pendingListener;

    public static void purchase(String itemId, int pricePercent, int currency) {
        InformationCenter.purchaseItem(itemId, pricePercent, currency, 1);
    }

    /**
     * Keeps the item as the pending one; a second call replaces it, and the replaced listener is
     * told it failed.
     */
    public static void addPendingItem(String name, int cost, PendingItemListener listener) {
        if (pendingListener != null && pendingListener != listener) {
            pendingListener.onPendingItemFailed(pendingName);
        }
        pendingName = name;
        pendingCost = cost;
        pendingListener = listener;
    }

    /**
     * Pays the pending item when the coins now suffice.
     */
    public static void completePendingItem() {
        if (pendingListener == null || ScoreManager.getTotalCoins() < pendingCost) return;
        PendingItemListener listener = pendingListener;
        String name = pendingName;
        pendingListener = null;
        pendingName = null;
        ScoreManager.spendCoins(pendingCost);
        listener.onPendingItemPurchased(name);
    }

    /**
     * Opens the shop tab for a shortfall of amount in currency. Outside the tabbed view the shop
     * tab is chosen for the next visit and the player is told what is missing.
     */
    public static void openShop(int currency, int amount) {
        sourceView = GameManager.currentView;
        TabbedViewBase.currentTab = 0;
        if (!(GameManager.currentView instanceof TabbedViewBase)) {
            int missing = Math.max(0, amount - ScoreManager.getTotalCoins());
            PlatformService.showMessage("Not enough coins", "You need " + missing + " more coins. Get them in the shop.");
        }
    }
}
