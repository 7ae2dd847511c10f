package com.taltavik.riextensions.iap.billing;

import com.taltavik.riextensions.iap.IAPPurchase;

/** The store's answer to a purchase. purchase is null unless responseCode is PURCHASED. */
public class IAPPurchaseResponse {
    public static final int PURCHASED = 101;
    /** Paid earlier and only the finishing steps remain. */
    public static final int FINISH_ONLY = 103;
    public static final int CANCELLED = 105;

    public final IAPPurchase purchase;
    public final int responseCode;
    public final String message;

    public IAPPurchaseResponse(IAPPurchase purchase, int responseCode, String message) {
        this.purchase = purchase;
        this.responseCode = responseCode;
        this.message = message;
    }
}
