package com.taltavik.newgameproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.levels.LevelInfo;
import com.taltavik.newgameproject.hud.HUDManager;
import com.taltavik.newgameproject.screens.ScreenPause;
import com.taltavik.newgameproject.views.ViewCredits;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.newgameproject.views.ViewLevelSelectDynamic;
import com.taltavik.platform.PlatformService;

import org.junit.AfterClass;
import org.junit.Test;

/**
 * Quitting a level through pause opens level select (510), which scrolls, answers a locked
 * level with its dialog, takes a fast flick as no tap, opens the credits (502) and back, and starts an unlocked level; after that replay it
 * still shows the furthest unlocked level as the current one.
 */
public class LevelSelectTest {

    @AfterClass
    public static void stop() {
        HeadlessGame.stop();
    }

    private static ViewLevelSelectDynamic levelSelect() {
        return (ViewLevelSelectDynamic) GameManager.currentView;
    }

    /** Taps the middle of a level button (levels are numbered from 1). */
    private static void tapLevel(int level) throws Exception {
        GUIObject button = levelSelect().levelButtons[level - 1].animated;
        HeadlessGame.tap(button.x + button.width / 2, button.y + button.height / 2);
    }

    /** Whether a level button shows this state's shape ("current", "open" or "lock"). */
    private static boolean shows(int level, String shape) {
        return levelSelect().levelButtons[level - 1].animated.spine.skeleton.findBone(shape).getScaleX() > 0;
    }

    /** Pause, its exit button, then YES in the quit dialog: level select (510). */
    private static void quitToLevelSelect() throws Exception {
        HeadlessGame.awaitPlaying();
        GUIObject pause = HUDManager.pauseButton;
        HeadlessGame.tap(pause.x + pause.width / 2, pause.y + pause.height / 2);
        HeadlessGame.await("pause", () -> ViewGameplay.instance.currentScreen instanceof ScreenPause);
        ScreenPause screen = (ScreenPause) ViewGameplay.instance.currentScreen;
        Bone exit = screen.skeleton.skeleton.findBone("exit_box");
        HeadlessGame.await("exit button", () -> screen.collision.getCollisionTag(exit.getWorldX(), exit.getWorldY()).equals("exit_box"));
        HeadlessGame.tap(exit.getWorldX(), exit.getWorldY());
        HeadlessGame.await("quit dialog", () -> PlatformService.pendingDialog != null && PlatformService.pendingDialog.id == 1);
        HeadlessGame.tap(200, 820);
        HeadlessGame.await("level select", () -> GameManager.currentView instanceof ViewLevelSelectDynamic && levelSelect().assetsLoaded);
        assertEquals(510, HeadlessGame.currentViewId());
    }

    @Test
    public void quitToLevelSelectAndStartALevel() throws Exception {
        HeadlessGame.startWithStorage(java.util.Collections.singletonMap("unlocked_level", "2"));

        quitToLevelSelect();

        // A drag scrolls the list.
        float before = levelSelect().scrollAnchor.y;
        HeadlessGame.onGameThread(() -> {
            HeadlessGame.game.touchDown(300, 500, 0, 0);
            for (int y = 520; y <= 600; y += 20) {
                HeadlessGame.game.touchDragged(300, y, 0);
            }
            HeadlessGame.game.touchUp(300, 600, 0, 0);
        });
        HeadlessGame.await("scrolled", () -> levelSelect().scrollAnchor.y != before);

        // Level 3 is locked: its dialog comes, Ok closes it and the view stays.
        assertEquals(2, LevelInfo.getUnlockedLevel());
        assertTrue("the current and a locked level each in its own shape", shows(2, "current") && !shows(2, "lock")
                && shows(3, "lock") && !shows(3, "current"));
        tapLevel(3);
        HeadlessGame.await("locked dialog", () -> PlatformService.pendingDialog != null);
        assertEquals("Level Locked", PlatformService.pendingDialog.title);
        HeadlessGame.tap(360, 820);
        assertTrue(PlatformService.pendingDialog == null && GameManager.currentView instanceof ViewLevelSelectDynamic);

        // A fast flick is a drag, also where it ends on an open level.
        HeadlessGame.onGameThread(() -> {
            GUIObject from = levelSelect().levelButtons[2].animated, to = levelSelect().levelButtons[0].animated;
            HeadlessGame.game.touchDown(Math.round(from.x + from.width / 2), Math.round(from.y + from.height / 2), 0, 0);
            HeadlessGame.game.touchDragged(Math.round(to.x + to.width / 2), Math.round(to.y + to.height / 2), 0);
            HeadlessGame.game.touchUp(Math.round(to.x + to.width / 2), Math.round(to.y + to.height / 2), 0, 0);
        });
        HeadlessGame.onGameThread(() -> { });
        HeadlessGame.onGameThread(() -> assertTrue("a flick starts no level", GameManager.currentView instanceof ViewLevelSelectDynamic
                && !GameManager.currentView.hasPendingViewChange()));

        // Credits and back.
        GUIObject credits = levelSelect().creditsButton;
        HeadlessGame.tap(credits.x + credits.width / 2, credits.y + credits.height / 2);
        HeadlessGame.await("credits", () -> GameManager.currentView instanceof ViewCredits);
        HeadlessGame.onGameThread(() -> HeadlessGame.game.keyDown(com.badlogic.gdx.Input.Keys.BACK));
        HeadlessGame.await("back to level select", () -> GameManager.currentView instanceof ViewLevelSelectDynamic && levelSelect().assetsLoaded);

        // Level 1 (unlocked) starts gameplay; the rebuilt list may still be laying out, so the tap
        // is repeated where the button stands until the view changes.
        HeadlessGame.await("gameplay", () -> {
            if (GameManager.currentView instanceof ViewLevelSelectDynamic) {
                GUIObject button = levelSelect().levelButtons[0].animated;
                HeadlessGame.game.touchDown(Math.round(button.x + button.width / 2), Math.round(button.y + button.height / 2), 0, 0);
                HeadlessGame.game.touchUp(Math.round(button.x + button.width / 2), Math.round(button.y + button.height / 2), 0, 0);
            }
            return GameManager.currentView instanceof ViewGameplay;
        });
        assertEquals(1, LevelInfo.getLevel());
        assertNotEquals(null, ViewGameplay.instance);

        // After that replay of level 1, level select still shows the furthest unlocked level as the current one.
        quitToLevelSelect();
        assertTrue("level 1 open, level 2 current after a replay", shows(1, "open") && shows(2, "current"));
    }
}
