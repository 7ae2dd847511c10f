package com.taltavik.newgameproject;

import static org.junit.Assert.assertNotEquals;

import com.badlogic.gdx.Input;
import com.taltavik.newgameproject.hud.HUDManager;
import com.taltavik.newgameproject.screens.ScreenPause;
import com.taltavik.newgameproject.views.ViewGameplay;

import org.junit.AfterClass;
import org.junit.Test;

/** On the pause screen the arrow keys move the selection over its buttons and Enter presses the selected one. */
public class KeyNavigationTest {

    @AfterClass
    public static void stop() {
        HeadlessGame.stop();
    }

    @Test
    public void arrowsSelectAndEnterPressesResume() throws Exception {
        HeadlessGame.start();
        HeadlessGame.awaitPlaying();
        HeadlessGame.tap(HUDManager.pauseButton.getX() + 5, HUDManager.pauseButton.getY() + 5);
        HeadlessGame.await("the pause screen", () -> ViewGameplay.currentScreen instanceof ScreenPause);
        ScreenPause pause = (ScreenPause) ViewGameplay.currentScreen;

        String first = selected(pause);
        key(Input.Keys.DOWN);
        assertNotEquals(first, selected(pause));
        for (int i = 0; i < 10 && !selected(pause).equals("resume_box"); i++) {
            key(Input.Keys.DOWN);
        }
        key(Input.Keys.ENTER);
        HeadlessGame.await("the resume countdown", () -> ScreenPause.countdownActive);
    }

    private static String selected(ScreenPause pause) throws Exception {
        String[] name = new String[1];
        HeadlessGame.onGameThread(() -> name[0] = pause.buttonSelector.getSelectedButton().name);
        return name[0];
    }

    private static void key(int keyCode) throws Exception {
        HeadlessGame.onGameThread(() -> {
            HeadlessGame.game.keyDown(keyCode);
            HeadlessGame.game.keyUp(keyCode);
        });
    }
}
