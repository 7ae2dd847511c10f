package com.taltavik.gamemanager;

import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.views.ViewGameplay;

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
     * current (an ad closed during play) replaces no view: an interstitial that ViewGameplay showed
     * at the level's end (Game.maxItems 53 after a clear, 52 after a fail) opens that end's screen,
     * and the mark is cleared.
     */
    public static int takePendingView() {
        int viewId = pendingViewId.getAndSet(NO_VIEW);
        if (GameManager.currentView != null) {
            if (viewId != NO_VIEW && GameManager.currentView instanceof ViewGameplay) {
                if (Game.maxItems == 53) {
                    ((ViewGameplay) GameManager.currentView).showLevelClearScreen();
                } else if (Game.maxItems == 52) {
                    ((ViewGameplay) GameManager.currentView).openFinishScreen();
                }
                Game.maxItems = 50;
            }
            return NO_VIEW;
        }
        return viewId;
    }
}
