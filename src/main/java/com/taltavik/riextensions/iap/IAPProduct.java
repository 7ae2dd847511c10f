package com.taltavik.riextensions.iap;

/** A store product with its listed price; existingPurchase is set while the player owns it. */
public class IAPProduct {
    public String productId;
    public String price;
    public String currency;
    public IAPPurchase existingPurchase;

    public IAPProduct(String productId, String price, String currency) {
        this.productId = productId;
        this.price = price;
        this.currency = currency;
    }
}
