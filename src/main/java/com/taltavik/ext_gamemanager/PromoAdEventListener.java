package com.taltavik.ext_gamemanager;

/** Told what the player does with a promo shown over the game. */
public interface PromoAdEventListener {
    /** action is a PromoAnimationManager.PromoWebViewAction (LEFT_PRESSED, RIGHT_PRESSED, CLICKED). */
    void onPromoAction(Object action, Object data);

    void onPromoClicked(String url);
}
