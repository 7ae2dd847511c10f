/*
 * Plays level 1 to a forced clear, restarts the program with the same config, and checks that the
 * level, the unlock and the coins come back. awaitLevel only passes once gameplay is the current
 * view, a level is running and no loading screen covers it.
 */
package com.taltavik.newgameproject;

import static org.junit.Assert.assertEquals;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.levels.LevelInfo;
import com.taltavik.newgameproject.screens.ScreenLoading;
import com.taltavik.newgameproject.views.ViewGameplay;

import org.junit.AfterClass;
import org.junit.Test;

/** The level reached, the unlocked levels and the coins survive a restart of the program. */
public class ProgressTest {

    @AfterClass
    public static void stop() {
        HeadlessGame.stop();
    }

    private static void awaitLevel() throws Exception {
        HeadlessGame.await("the level loaded", () -> GameManager.currentView instanceof ViewGameplay && LevelInfo.isLevelRunning()
                && !(ViewGameplay.instance.currentScreen instanceof ScreenLoading));
    }

    @Test
    public void progressSurvivesRestart() throws Exception {
        HeadlessGame.start();
        awaitLevel();
        assertEquals(1, LevelInfo.getLevel());
        assertEquals(0, ScoreManager.getTotalCoins());

        // Level 1 is cleared with 30 coins earned.
        HeadlessGame.onGameThread(() -> {
            ScoreManager.bonusPoints = 30;
            // The next line expects level 2 to be unlocked as soon as this block has run.
            ViewGameplay.instance.restartLevel();
        });
        assertEquals(2, LevelInfo.getUnlockedLevel());

        // lastConfig repeats the first run's settings, so only stored progress differs between the
        // runs.
        HeadlessGame.restart(HeadlessGame.lastConfig);
        HeadlessGame.onGameThread(() -> {
            ScoreManager.totalCoins = 0; // nothing of the last run's memory may count
        });
        awaitLevel();
        assertEquals(2, LevelInfo.getUnlockedLevel());
        // The program resumes at the level that the clear unlocked.
        assertEquals(2, LevelInfo.getLevel());
        assertEquals(30, ScoreManager.getTotalCoins());
    }
}
