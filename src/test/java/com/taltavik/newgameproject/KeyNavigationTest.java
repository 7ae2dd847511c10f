/*
 * Three tests, each on a fresh first start, send keys to GameGDX on the game thread through key,
 * which pairs keyDown with keyUp. Each test then reads back the pause screen's selected button,
 * the pending dialog or the current level.
 */
package com.taltavik.newgameproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.badlogic.gdx.Input;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.levels.LevelInfo;
import com.taltavik.newgameproject.hud.HUDManager;
import com.taltavik.newgameproject.screens.ScreenLevelClear;
import com.taltavik.newgameproject.screens.ScreenPause;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.PlatformService;

import org.junit.AfterClass;
import org.junit.Test;

/** On the pause and level clear screens the arrow keys move the selection over their buttons and Enter presses the selected one; Enter answers a dialog's first button, Escape its last. */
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

        // Pause opens with resume selected; one DOWN lands on restart, and UP returns to resume
        // before ENTER presses it.
        assertEquals("resume_box", selected(pause));
        key(Input.Keys.DOWN);
        assertEquals("restart_box", selected(pause)); // no invisible stop under RESUME
        key(Input.Keys.UP);
        key(Input.Keys.ENTER);
        // The wait also requires ScreenPause.countdownActive to be false, not only the screen to
        // be gone.
        HeadlessGame.await("the level resumed", () -> ViewGameplay.currentScreen == null && !ScreenPause.countdownActive);
    }

    @Test
    public void enterAfterTheRewardPressesNext() throws Exception {
        HeadlessGame.start();
        HeadlessGame.awaitPlaying();
        ScreenLevelClear clear = ViewGameplay.levelClearScreen;
        // restartLevel is called directly on the game thread; the wait expects it to bring up the
        // level clear screen captured just before.
        HeadlessGame.onGameThread(() -> ViewGameplay.instance.restartLevel());
        HeadlessGame.await("level clear", () -> ViewGameplay.currentScreen == clear && clear.isActive);
        // RIGHT then ENTER presses the reward button, whose dialog must be closed by tapping OK
        // before ENTER presses next; index 1 is level 2.
        key(Input.Keys.RIGHT);
        key(Input.Keys.ENTER);
        HeadlessGame.await("the reward", () -> clear.doubleCoinsRewarded && PlatformService.pendingDialog != null);
        HeadlessGame.tap(360, 825); // its dialog's OK
        key(Input.Keys.ENTER);
        HeadlessGame.await("the next level", () -> LevelInfo.getCurrentLevel().getIndex() == 1);
    }

    @Test
    public void keysAnswerQuitNoThenYes() throws Exception {
        HeadlessGame.start();
        HeadlessGame.awaitPlaying();
        // ESCAPE during play opens pause; two DOWNs move the selection to the button whose ENTER
        // raises dialog 1, the quit question.
        key(Input.Keys.ESCAPE);
        HeadlessGame.await("the pause screen", () -> ViewGameplay.currentScreen instanceof ScreenPause);
        key(Input.Keys.DOWN);
        key(Input.Keys.DOWN);
        key(Input.Keys.ENTER);
        HeadlessGame.await("Quit?", () -> PlatformService.pendingDialog != null && PlatformService.pendingDialog.id == 1);
        // ESCAPE picks the dialog's last button and clears pendingDialog at once, so it is
        // asserted without waiting; ENTER on the same selected button then asks again.
        key(Input.Keys.ESCAPE); // NO
        assertNull(PlatformService.pendingDialog);
        key(Input.Keys.ENTER);
        HeadlessGame.await("Quit? again", () -> PlatformService.pendingDialog != null && PlatformService.pendingDialog.id == 1);
        key(Input.Keys.ENTER); // YES
        HeadlessGame.await("level select", () -> GameManager.currentViewId == 510);
    }

    /**
     * Reads the selection on the game thread and returns it through a one-element array.
     */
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
