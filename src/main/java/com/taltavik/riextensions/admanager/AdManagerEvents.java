package com.taltavik.riextensions.admanager;

/** What AdManager reports to the game. */
public interface AdManagerEvents {
    void onAdRequested();

    void onAdDownloaded(String slot);

    void onAdDownloadFailed(String slot);

    void onAdShown();

    /** A rewarded slot was watched through: the reward is due. */
    void onRewardedVideoComplete();

    void onVideoSkipped();

    /** The ad was closed and the game is in front again. */
    void onReturnFromAd();
}
