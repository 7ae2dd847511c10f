package com.taltavik.platform;

/** Told when a purchase made through {@link IAPManager#purchase} went through. */
public interface IAPPurchaseListener {
    void onPurchased(String productId);
}
