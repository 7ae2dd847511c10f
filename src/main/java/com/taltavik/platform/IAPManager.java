package com.taltavik.platform;

import com.taltavik.riextensions.iap.IAP;
import com.taltavik.riextensions.iap.billing.IAPPurchaseResponse;

/**
 * The game's purchases over the store (riextensions IAP). Remove-ads is owned once a purchase of
 * it went through, which Game.removeAds records as Storage "REMOVE_ADS" = "true".
 */
public class IAPManager {
    private static boolean adsRemoved;

    /** Reads the stored remove-ads state. */
    public static void init() {
        adsRemoved = Boolean.parseBoolean(Storage.get("REMOVE_ADS", "false"));
    }

    public static boolean isAdsRemoved() {
        return adsRemoved || Boolean.parseBoolean(Storage.get("REMOVE_ADS", "false"));
    }

    /**
     * Buys the product from the store; the listener is told only when the store reports it
     * purchased. The call blocks until the store answers.
     */
    public static void purchase(String productId, IAPPurchaseListener listener, boolean consumable) {
        IAPPurchaseResponse response = IAP.purchase(productId, consumable, true);
        if (response != null && response.responseCode == IAPPurchaseResponse.PURCHASED) {
            if (listener != null) {
                listener.onPurchased(productId);
            }
        }
    }
}
