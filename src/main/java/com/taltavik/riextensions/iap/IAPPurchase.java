package com.taltavik.riextensions.iap;

/** One paid purchase as the store reports it. */
public class IAPPurchase {
    public final String productId;
    public final String purchaseToken;

    public IAPPurchase(String productId, String purchaseToken) {
        this.productId = productId;
        this.purchaseToken = purchaseToken;
    }
}
