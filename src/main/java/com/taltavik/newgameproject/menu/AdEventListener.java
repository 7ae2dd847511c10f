package com.taltavik.newgameproject.menu;

/**
 * Told how a rewarded video asked for through Game.showRewardedVideo ended.
 */
public interface AdEventListener {

    /** The video was watched through (or the reward bypass is on): grant the reward. */
    void onRewardGranted();

    /** No connection, so no video was shown. */
    void onNoInternet();

    /** No video was loaded, so none was shown. */
    void onVideoUnavailable();
}
