package com.taltavik.riextensions.admanager;

/** A native ad placed over the game by the platform. */
public abstract class NativeAd {
    public abstract boolean loadAd(String spot, String networkName);

    public abstract boolean isAdReady();

    public abstract void showAd(String spot);

    public abstract void hideAd();

    public abstract void resetAd();

    public abstract void setAdPosition(float x, float y);

    public abstract void setAdBounds(float x, float y, float width, float height);
}
