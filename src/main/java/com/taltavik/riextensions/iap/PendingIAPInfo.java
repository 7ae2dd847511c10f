package com.taltavik.riextensions.iap;

/** A purchase that was started but whose answer has not been handled yet. */
public class PendingIAPInfo {
    public final String productId;

    public PendingIAPInfo(String productId) {
        this.productId = productId;
    }
}
