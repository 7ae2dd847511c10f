package com.taltavik.standins;

/**
 * STAND-IN for the ad network SDK behind AdManager. An ad loads at once; a shown ad reports that it
 * was shown, watched through (the reward) and closed, in that order. No network is used.
 */
public final class AdNetworkStandIn {
    /** What the ad network reports back for one slot. */
    public interface Callback {
        void onLoaded(String slot);

        void onShown(String slot);

        void onWatchedThrough(String slot);

        void onClosed(String slot);
    }

    private AdNetworkStandIn() {
    }

    public static void load(String slot, Callback callback) {
        callback.onLoaded(slot);
    }

    public static void show(String slot, Callback callback) {
        callback.onShown(slot);
        callback.onWatchedThrough(slot);
        callback.onClosed(slot);
    }
}
