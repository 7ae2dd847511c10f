package com.taltavik.newgameproject.dynamicConfig;

import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.platform.IAPManager;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.ui.webView.implementations.PromoAdView;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;

public class ConfirmationPopUp {

    /**
     * Failed or null purchases are ignored. Each key is passed as the item id and its value as
     * itemType. valid is always false here, so a "removeAds" key goes to PlayerProfile.applyReward
     * instead of disabling ads. The offer kind ends up in userId, which confirmItem does not read.
     */
    public static void confirmAll(DictionaryKeyValue purchaseItemData, boolean success, int requestId, String inAppOrSpecialOffer) {
        if (!success || purchaseItemData == null) {
            return;
        }
        Object[] array = purchaseItemData.getAllKeys();
        String[] keys = new String[array.length];

        for (int i = 0; i < array.length; i++) {
            keys[i] = (String) array[i];
        }

        for (int i = 0; i < keys.length; i++) {
            String costAmount = (String) purchaseItemData.get(keys[i]);
            confirmItem(keys[i], costAmount, true, false, inAppOrSpecialOffer);
        }
    }

    /**
     * Only a valid "removeAds" purchase turns ads off. For "coins", itemType must parse as an
     * integer, or parseInt throws NumberFormatException.
     */
    public static void confirmItem(String requestId, String itemType, boolean showPurchaseSuccess, boolean valid, String userId) {
        if (valid && requestId.equals("removeAds")) {
            Game.adsDisabled = true;
            PromoAdView promoAdView = PromoAdView.instance;
            if (promoAdView != null) promoAdView.dismiss();
            AdManager.disableAds();
        } else {
            PlayerProfile.applyReward(requestId, itemType, showPurchaseSuccess);
        }

        // applyReward already grants coins when showPurchaseSuccess is true.
        if (!showPurchaseSuccess && requestId.equalsIgnoreCase("coins")) {
            ScoreManager.setTotalCoins(ScoreManager.getTotalCoins() + Integer.parseInt(itemType));
        }
    }

    /**
     * Acts only on "removeAds" and turns ads back on when the store does not report it as
     * purchased.
     */
    public static void checkRemoveAdsPurchase(String id) {
        boolean removeAdsPurchased = false;
        if (id.equals("removeAds")) {
            removeAdsPurchased = IAPManager.isAdsRemoved();
            Game.adsDisabled = removeAdsPurchased;
            if (!removeAdsPurchased) {
                AdManager.enableAds();
            }
        }
    }
}
