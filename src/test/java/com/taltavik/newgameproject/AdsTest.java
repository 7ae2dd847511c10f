/*
 * Starts the headless game, waits for gameplay and the level, then sets the interstitial threshold
 * and restarts the level so that the level-clear screen appears. Button presses are made by
 * completing a button's skeleton animation on the game thread. Each step checks which ad
 * placements are available, before and after they are shown.
 */
package com.taltavik.newgameproject;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.levels.LevelInfo;
import com.taltavik.newgameproject.screens.ScreenLevelClear;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.PlatformService;
import com.taltavik.riextensions.admanager.AdManager;

import org.junit.AfterClass;
import org.junit.Test;

/**
 * At level clear the watch-ads button's rewarded video pays the doubled coins, and
 * the next level opens after the interstitial, when the thresholds admit one, through onReturnFromAd.
 */
public class AdsTest {

    /**
     * Shuts down the shared headless game once, after every test in the class has run.
     */
    @AfterClass
    public static void stop() {
        HeadlessGame.stop();
    }

    @Test
    public void rewardedAndInterstitialAroundLevels() throws Exception {
        HeadlessGame.start();
        HeadlessGame.await("gameplay", () -> GameManager.currentView instanceof ViewGameplay);
        ViewGameplay first = ViewGameplay.instance;
        HeadlessGame.await("the level loaded", () -> first.currentScreen == null);
        // Changes to the game are made on the game thread, so they do not race with its loop. The
        // test expects the restart to end at the level-clear screen.
        HeadlessGame.onGameThread(() -> {
            Game.setInterstitialThreshold("1-1");
            first.restartLevel();
        });
        ScreenLevelClear clear = ViewGameplay.levelClearScreen;
        HeadlessGame.await("level clear", () -> first.currentScreen == clear);
        assertTrue(AdManager.isAdAvailable("video1"));
        // Completing the watch-ads button's animation works as pressing it, which starts the
        // rewarded video.
        HeadlessGame.onGameThread(() -> clear.animationStateCompleteOfSkeleton(clear.watchAdsButtonId));
        HeadlessGame.await("the reward", () -> clear.doubleCoinsRewarded);
        // The rewarded video has been used, so "video1" is no longer offered and a dialog reports
        // the reward.
        assertFalse(AdManager.isAdAvailable("video1"));
        assertTrue(PlatformService.pendingDialog.message.startsWith("You earned"));
        assertTrue(AdManager.isAdAvailable("middle"));
        HeadlessGame.onGameThread(() -> clear.animationStateCompleteOfSkeleton(clear.nextButtonId));
        // Levels are indexed from zero, so index 1 is the second level; its view must be a new
        // ViewGameplay.
        HeadlessGame.await("level 2 after the ad", () -> GameManager.currentView instanceof ViewGameplay
                && GameManager.currentView != first && LevelInfo.getCurrentLevel().getIndex() == 1);
        assertFalse(AdManager.isAdAvailable("middle"));
        // After the interstitial, "middle" is used up and "start" becomes available.
        assertTrue(AdManager.isAdAvailable("start"));
    }
}
