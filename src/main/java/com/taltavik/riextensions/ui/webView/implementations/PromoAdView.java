package com.taltavik.riextensions.ui.webView.implementations;

/**
 * The transparent web view that shows a promo over the game. Only Android shows one (the Android
 * side sets {@link #instance}); on desktop it stays null.
 */
public abstract class PromoAdView {
    public static PromoAdView instance;

    /** Removes the promo from the screen. */
    public abstract void dismiss();
}
