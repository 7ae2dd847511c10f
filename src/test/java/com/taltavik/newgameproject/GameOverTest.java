/*
 * Runs level 2 to its time-out twice on a headless run, tapping game-over buttons at the world
 * positions of their skeleton bones. The first game over checks the level number. Restart must
 * yield a new ViewGameplay on level 2, and exit from the second game over must reach level select,
 * view 510.
 */
package com.taltavik.newgameproject;

import static org.junit.Assert.assertEquals;

import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.levels.LevelInfo;
import com.taltavik.newgameproject.screens.ScreenGameOver;
import com.taltavik.newgameproject.views.ViewGameplay;

import org.junit.AfterClass;
import org.junit.Test;

/** The level's time running out opens the game-over screen; restart replays the level, exit opens level select. */
public class GameOverTest {

    @AfterClass
    public static void stop() {
        HeadlessGame.stop();
    }

    @Test
    public void timeOutOpensGameOverThenRestartAndExit() throws Exception {
        HeadlessGame.start();
        HeadlessGame.await("the level loaded", () -> ViewGameplay.instance != null && ViewGameplay.currentScreen == null);
        // Level 2 (bundle1) has a 10-second timer; it is started the way the game restarts a level.
        HeadlessGame.onGameThread(() -> {
            LevelInfo.setLevel(1);
            ViewGameplay.quitLevel(false);
        });
        awaitGameOver();
        // getLevel reports 2 here after setLevel(1) and the restart, which is the level-2 run the
        // comment above names.
        assertEquals(2, LevelInfo.getLevel());
        // The failed level's view is kept so the wait after restart accepts only a freshly built
        // view, not this one still showing.
        ViewGameplay failed = ViewGameplay.instance;
        tapBox("restart_box");
        HeadlessGame.await("level 2 again", () -> ViewGameplay.instance != failed && ViewGameplay.instance != null
                && ViewGameplay.currentScreen == null && LevelInfo.getLevel() == 2);
        awaitGameOver();
        tapBox("exit_box");
        HeadlessGame.await("level select", () -> GameManager.currentViewId == 510);
    }

    private static void awaitGameOver() throws Exception {
        // Both the screen's type and its id 405 must match before a game over counts.
        HeadlessGame.await("game over", () -> ViewGameplay.currentScreen instanceof ScreenGameOver
                && ViewGameplay.currentScreen.id == 405);
    }

    private static void tapBox(String name) throws Exception {
        // Tapping a bone's world position works because game units equal pixels in the headless
        // 720x1280 window.
        Bone bone = ((ScreenGameOver) ViewGameplay.currentScreen).skeleton.skeleton.findBone(name);
        HeadlessGame.tap(bone.getWorldX(), bone.getWorldY());
    }
}
