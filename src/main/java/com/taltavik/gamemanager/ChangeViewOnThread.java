package com.taltavik.gamemanager;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hands a view creation from any thread (an ad network's callback) to the render thread.
 * <p>
 * Sequence: Game.changeViewWithAds releases the current view (GameManager.currentView becomes
 * null) and shows an interstitial; when the ad closes, Game.onReturnFromAd calls
 * {@link #changeView(int)} with the saved id. On the next frame the engine calls
 * {@link #takePendingView()} and, when it returns an id, creates that view with Game.createView.
 */
public final class ChangeViewOnThread {

    public static final int NO_VIEW = -1;

    private static final AtomicInteger pendingViewId = new AtomicInteger(NO_VIEW);

    private ChangeViewOnThread() {
    }

    /**
     * Records the view to create. A later call before the render thread takes it replaces it.
     */
    public static void changeView(int viewId) {
        pendingViewId.set(viewId);
    }

    /**
     * Returns the recorded view id once and clears it, or NO_VIEW. A request made while a view is
     * current (a rewarded video closed during play) is dropped, since only a released view is
     * replaced this way.
     */
    public static int takePendingView() {
        int viewId = pendingViewId.getAndSet(NO_VIEW);
        if (GameManager.currentView != null) {
            return NO_VIEW;
        }
        return viewId;
    }
}
