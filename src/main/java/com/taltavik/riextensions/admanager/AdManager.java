package com.taltavik.riextensions.admanager;

import com.badlogic.gdx.Gdx;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.admanager.implementations.OfferWall;
import com.taltavik.riextensions.admanager.implementations.ServerSideNativeAd;
import com.taltavik.riextensions.admanager.implementations.ShowOfferWallTask;
import com.taltavik.standins.AdNetworkStandIn;

import java.util.HashSet;
import java.util.Set;

/**
 * Ad slots by name ("start", "middle", "end" interstitials, "video1".."video3" rewarded, "nativeAd1").
 * A slot is cached, then shown once; showing uses up the cached ad. While ads are disabled
 * (remove-ads) only rewarded slots load and show. Loading and showing go to the ad network
 * (here {@link AdNetworkStandIn}); its reports reach the listener on the game's render thread.
 * On an Android host (ExtensionManager.context set) the native slot is the server-side ad, shown
 * over the game as soon as it has loaded, and the offer wall can be opened.
 */
public class AdManager {
    private static final Set<String> loaded = new HashSet<>();
    private static final Set<String> loading = new HashSet<>();
    private static AdManagerEvents listener;
    private static boolean adsDisabled;
    private static volatile boolean showing;
    public static NativeAdListener nativeAdListener;

    public static void setListener(AdManagerEvents l) {
        listener = l;
    }

    public static boolean isRewardedSlot(String slot) {
        return slot.startsWith("video");
    }

    public static synchronized void cacheAd(final String slot) {
        // Without internet the ad network loads nothing (the no-internet screen waits for an ad).
        if ((adsDisabled && !isRewardedSlot(slot)) || loaded.contains(slot) || loading.contains(slot)
                || !com.taltavik.riextensions.utilities.Utility.isNetworkConnected()) {
            return;
        }
        loading.add(slot);
        report(AdManagerEvents::onAdRequested);
        if (slot.startsWith("nativeAd") && ExtensionManager.context != null) {
            // Fetched off the UI thread; the ad puts its view on the host's layout itself. A failed load
            // (no answer or a bad one) frees the slot for a later cacheAd.
            new Thread(() -> {
                ServerSideNativeAd ad = new ServerSideNativeAd();
                try {
                    if (ad.loadAd(slot, "serverSide")) {
                        new NetworkCallback().onLoaded(slot);
                        ad.showAd(slot);
                        synchronized (AdManager.class) {
                            loaded.remove(slot);
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                synchronized (AdManager.class) {
                    loading.remove(slot);
                }
            }).start();
            return;
        }
        AdNetworkStandIn.load(slot, new NetworkCallback());
    }

    /** Opens the offer wall over the game on an Android host; each wall waits for its own page. */
    public static void showOfferWall() {
        if (ExtensionManager.context != null) {
            OfferWall.loaded = false;
            new Thread(new ShowOfferWallTask()).start();
        }
    }

    public static synchronized boolean isAdAvailable(String slot) {
        return loaded.contains(slot) && !(adsDisabled && !isRewardedSlot(slot));
    }

    public static synchronized boolean isAdLoading(String slot) {
        return loading.contains(slot);
    }

    /** True when any slot that may be shown has an ad ready. */
    public static synchronized boolean isAdReady() {
        for (String slot : loaded) {
            if (isAdAvailable(slot)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAdShowing() {
        return showing;
    }

    /** Shows the slot's cached ad; does nothing when none is available. */
    public static void showAd(String slot) {
        synchronized (AdManager.class) {
            if (!isAdAvailable(slot) || showing) {
                return;
            }
            loaded.remove(slot);
            showing = true;
        }
        AdNetworkStandIn.show(slot, new NetworkCallback());
    }

    public static synchronized void disableAds() {
        adsDisabled = true;
    }

    public static synchronized void enableAds() {
        adsDisabled = false;
    }

    /** The player came back from a native ad's link. */
    public static void onReturnFromNativeAd() {
        report(AdManagerEvents::onReturnFromAd);
    }

    private interface Report {
        void to(AdManagerEvents l);
    }

    /** Hands a report to the listener on the render thread (at once when there is no app). */
    private static void report(final Report r) {
        final AdManagerEvents l = listener;
        if (l == null) {
            return;
        }
        if (Gdx.app != null) {
            Gdx.app.postRunnable(() -> r.to(l));
        } else {
            r.to(l);
        }
    }

    private static final class NetworkCallback implements AdNetworkStandIn.Callback {
        @Override
        public void onLoaded(String slot) {
            synchronized (AdManager.class) {
                loading.remove(slot);
                loaded.add(slot);
            }
            report(l -> l.onAdDownloaded(slot));
        }

        @Override
        public void onShown(String slot) {
            report(AdManagerEvents::onAdShown);
        }

        @Override
        public void onWatchedThrough(String slot) {
            if (isRewardedSlot(slot)) {
                report(AdManagerEvents::onRewardedVideoComplete);
            }
        }

        @Override
        public void onClosed(String slot) {
            showing = false;
            report(AdManagerEvents::onReturnFromAd);
        }
    }
}
