/*
 * Reaches level clear on a first start through serveUntilLevelClear, which other tests can call
 * too, then checks the confetti, the coin totals and the rewarded-ad doubling. Coins are read on
 * the game thread into a two-element array, total first and bonus second. Buttons are pressed
 * through tapBone, which reads a bone's world position from the level clear skeleton on the game
 * thread and taps there.
 */
package com.taltavik.newgameproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.levels.LevelInfo;
import com.taltavik.newgameproject.cooking.BurstingConfettiGenerator;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.PlatformService;

import org.junit.AfterClass;
import org.junit.Test;

/** Serving the level's customers opens level clear (404), which pays the coins of the level's bar; the watch-ad button doubles them, next starts level 2. */
public class LevelClearTest {

    @AfterClass
    public static void stop() {
        HeadlessGame.stop();
    }

    @Test
    public void levelClearDoublesCoinsAndGoesOn() throws Exception {
        HeadlessGame.start();
        serveUntilLevelClear();
        // Passes as soon as any slot in the confetti generator's active flags is set.
        HeadlessGame.await("confetti bursting", () -> {
            for (boolean piece : BurstingConfettiGenerator.getInstance().active) if (piece) return true;
            return false;
        });
        int[] coins = new int[2];
        HeadlessGame.onGameThread(() -> {
            coins[0] = ScoreManager.getTotalCoins();
            coins[1] = ScoreManager.getBonusPoints();
        });
        // A bonus above zero keeps the equality below from passing on two zeros.
        assertTrue(coins[1] > 0);
        assertEquals(coins[1], coins[0]); // a first start's wallet holds the coins the level's bar showed
        tapBone("watchAds_box");
        HeadlessGame.await("the ad watched", () -> ViewGameplay.levelClearScreen.doubleCoinsRewarded);
        // The reward dialog's message must name the bonus amount as the extra coins.
        assertTrue(PlatformService.pendingDialog.message.contains(" " + coins[1] + " extra Coins"));
        HeadlessGame.onGameThread(() -> PlatformService.pendingDialog = null); // the player closes "Congratulations"
        // After the reward, the total is the old total plus the bonus once more: with a bonus of
        // 30, a total of 30 becomes 60.
        assertEquals(coins[0] + coins[1], ScoreManager.getTotalCoins());
        tapBone("resume_box");
        // Index 1 is level 2, since indexes count from 0.
        HeadlessGame.await("level 2 started", () -> GameManager.currentView instanceof ViewGameplay && ViewGameplay.instance.currentScreen == null
                && LevelInfo.getCurrentLevel().getIndex() == 1);
    }

    /** Serves level 1's two customers, then waits for level clear. */
    static void serveUntilLevelClear() throws Exception {
        HeadlessGame.await("the level loaded", () -> GameManager.currentView instanceof ViewGameplay);
        HeadlessGame.awaitPlaying();
        PlayTest.cookAndServe();
        PlayTest.cookAndServe();
        HeadlessGame.await("level clear shown", () -> ViewGameplay.instance.currentScreen != null && ViewGameplay.instance.currentScreen.id == 404
                && ViewGameplay.levelClearScreen.isActive);
    }

    static void tapBone(String name) throws Exception {
        float[] at = new float[2];
        HeadlessGame.onGameThread(() -> {
            Bone bone = ViewGameplay.levelClearScreen.skeleton.skeleton.findBone(name);
            at[0] = bone.getWorldX();
            at[1] = bone.getWorldY();
        });
        HeadlessGame.tap(at[0], at[1]);
    }
}
