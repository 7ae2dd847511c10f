/*
 * Plays levels 4 and 5 back to back from saved progress, serving two customers in each through
 * PlayTest.cookAndServe. Between the levels, level clear's next action is fired directly on the
 * game thread by completing the next button's animation instead of by a tap. The test passes once
 * level clear reappears after level 5, its rating prompt flag is set and the prompt's base texture
 * exists.
 */
package com.taltavik.newgameproject;

import static org.junit.Assert.assertTrue;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.levels.LevelInfo;
import com.taltavik.newgameproject.screens.ScreenLevelClear;
import com.taltavik.newgameproject.views.ViewGameplay;

import java.util.Collections;

import org.junit.AfterClass;
import org.junit.Test;

/**
 * From level 4, next level; clearing level 5 shows an interstitial ("5-3"); when it
 * closes, level clear opens with the rating prompt ("5-true"), its images drawn though level 4's view
 * released them.
 */
public class InterstitialReturnTest {

    @AfterClass
    public static void stop() {
        HeadlessGame.stop();
    }

    @Test
    public void levelClearOpensAfterTheInterstitial() throws Exception {
        HeadlessGame.startWithStorage(Collections.singletonMap("unlocked_level", "4"));
        HeadlessGame.await("level 4 loaded", () -> GameManager.currentView instanceof ViewGameplay);
        HeadlessGame.awaitPlaying();
        PlayTest.cookAndServe();
        PlayTest.cookAndServe();
        HeadlessGame.await("level 4 clear", () -> ViewGameplay.instance.currentScreen == ViewGameplay.levelClearScreen);
        // level4 is kept so the next wait only accepts a different gameplay view; index 4 there is
        // level 5, since indexes count from 0.
        ViewGameplay level4 = ViewGameplay.instance;
        HeadlessGame.onGameThread(() -> ViewGameplay.levelClearScreen.animationStateCompleteOfSkeleton(ViewGameplay.levelClearScreen.nextButtonId));
        HeadlessGame.await("level 5 loaded", () -> GameManager.currentView instanceof ViewGameplay && GameManager.currentView != level4
                && LevelInfo.getCurrentLevel().getIndex() == 4);
        HeadlessGame.awaitPlaying();
        PlayTest.cookAndServe();
        PlayTest.cookAndServe();
        HeadlessGame.await("level clear after the ad", () -> ViewGameplay.instance.currentScreen == ViewGameplay.levelClearScreen);
        assertTrue(ScreenLevelClear.showRatePrompt);
        HeadlessGame.await("the prompt's images drawn", () -> BitmapCacher.rateUsBase.texture != null);
    }
}
