package com.taltavik.standins;

import java.util.HashSet;
import java.util.Set;

/**
 * STAND-IN for the store / billing service behind IAP. Every purchase is answered unpaid
 * (cancelled). Nothing in the program can make it answer paid: only a test's own call to
 * {@link #setPaidForTest} marks one product as paid for the next purchase.
 */
public final class StoreStandIn {
    public static final int PAID = 1;
    public static final int CANCELLED = 2;
    private static final Set<String> paidForTest = new HashSet<>();

    private StoreStandIn() {
    }

    /** Answers a purchase request: CANCELLED, unless a test marked this product paid. */
    public static synchronized int purchase(String productId) {
        return paidForTest.remove(productId) ? PAID : CANCELLED;
    }

    /** Called only by tests: the next purchase of productId is answered paid. */
    public static synchronized void setPaidForTest(String productId) {
        paidForTest.add(productId);
    }

    /** The price the store lists; the stand-in lists every product at the same local price. */
    public static String priceOf(String productId) {
        return "$0.99";
    }
}
