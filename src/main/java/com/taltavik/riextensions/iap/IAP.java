package com.taltavik.riextensions.iap;

import com.taltavik.riextensions.iap.billing.IAPPurchaseResponse;
import com.taltavik.riextensions.utilities.Debug;
import com.taltavik.standins.StoreStandIn;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * In-app purchases through the store (here {@link StoreStandIn}, which answers every purchase
 * cancelled). A paid purchase is owned until it is consumed.
 */
public class IAP {
    private static final Map<String, IAPPurchase> owned = new HashMap<>();
    private static MessageListener listener;
    private static boolean initialized;

    public static void setListener(MessageListener l) {
        listener = l;
    }

    /** Connects to the store; purchases work without it, but prices are listed only after. */
    public static void initialize() {
        initialized = true;
    }

    public static IAPProduct[] getProducts(String[] productIds) {
        IAPProduct[] products = new IAPProduct[productIds.length];
        for (int i = 0; i < productIds.length; i++) {
            products[i] = new IAPProduct(productIds[i], initialized ? StoreStandIn.priceOf(productIds[i]) : "", "USD");
            synchronized (owned) {
                products[i].existingPurchase = owned.get(productIds[i]);
            }
        }
        return products;
    }

    /**
     * Buys productId and waits for the store's answer: PURCHASED with the purchase, or CANCELLED.
     * A consumable purchase must be handed to {@link #consume} to be bought again.
     */
    public static IAPPurchaseResponse purchase(String productId, boolean consumable, boolean waitForAnswer) {
        if (StoreStandIn.purchase(productId) != StoreStandIn.PAID) {
            Debug.log("purchase cancelled: " + productId);
            return new IAPPurchaseResponse(null, IAPPurchaseResponse.CANCELLED, "cancelled");
        }
        IAPPurchase p = new IAPPurchase(productId, UUID.randomUUID().toString());
        synchronized (owned) {
            owned.put(productId, p);
        }
        return new IAPPurchaseResponse(p, IAPPurchaseResponse.PURCHASED, "purchased");
    }

    /** Uses up a purchase so the product can be bought again. */
    public static void consume(IAPPurchase purchase) {
        if (purchase == null) {
            return;
        }
        synchronized (owned) {
            owned.remove(purchase.productId);
        }
    }

    /** Shows a store message through l, or the registered listener when l is null. */
    public static void showDialog(int id, String title, String message, String[] buttons, MessageListener l) {
        MessageListener target = l != null ? l : listener;
        if (target != null) {
            target.showMessage(title, message);
        } else {
            Debug.log(title + ": " + message);
        }
    }
}
