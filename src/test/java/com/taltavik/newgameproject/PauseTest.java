/*
 * Drives one running level through the pause screen (401) and out again by tapping bones of the
 * pause skeleton and buttons of the platform's confirm dialogs. Each step waits on shared static
 * state (ViewGameplay.currentScreen, ScoreManager.levelTimer, PlatformService.pendingDialog)
 * before the next tap. A tap issued too early would land on the wrong screen. tapBox and
 * answerDialog read whatever screen or dialog is showing, so they only work right after pause() or
 * an awaited dialog.
 */
package com.taltavik.newgameproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.hud.HUDManager;
import com.taltavik.newgameproject.screens.ScreenPause;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.PlatformService;

import org.junit.AfterClass;
import org.junit.Test;

/** Pause; resume through its countdown; back key (also after restart, NO); restart and quit through their confirm dialogs. */
public class PauseTest {

    @AfterClass
    public static void stop() {
        HeadlessGame.stop();
    }

    @Test
    public void pauseResumeBackRestartQuit() throws Exception {
        HeadlessGame.start();
        HeadlessGame.awaitPlaying();

        pause();
        // The elapsed time read while paused; the check after the back key needs the clock to pass
        // it, which shows that back resumed it.
        float timeLeft = ScoreManager.levelTimer.getElapsedTime();
        tapBox("resume_box");
        HeadlessGame.await("the countdown", () -> ScreenPause.countdownActive);
        assertTrue(ViewGameplay.currentScreen instanceof ScreenPause);
        HeadlessGame.await("gameplay again", () -> ViewGameplay.currentScreen == null && !ScreenPause.countdownActive);

        pause();
        HeadlessGame.onGameThread(() -> HeadlessGame.game.keyDown(Input.Keys.ESCAPE));
        HeadlessGame.await("gameplay after back", () -> ViewGameplay.currentScreen == null);
        HeadlessGame.await("the timer runs", () -> ScoreManager.levelTimer.getElapsedTime() > timeLeft);

        // restart, then NO: the clock keeps its time and stays stopped until back resumes it
        pause();
        float elapsed = ScoreManager.levelTimer.getElapsedTime();
        tapBox("restart_box");
        answerDialog(3, 1);
        // A delta of 0 demands an unchanged clock: it must not have moved at all while the dialog
        // was open.
        assertEquals(elapsed, ScoreManager.levelTimer.getElapsedTime(), 0);
        HeadlessGame.onGameThread(() -> HeadlessGame.game.keyDown(Input.Keys.ESCAPE));
        HeadlessGame.await("gameplay after NO and back", () -> ViewGameplay.currentScreen == null);
        HeadlessGame.await("the timer runs again", () -> ScoreManager.levelTimer.getElapsedTime() > elapsed);

        // Kept so that the restart can be recognised by a different ViewGameplay instance.
        ViewGameplay played = ViewGameplay.instance;
        pause();
        tapBox("restart_box");
        answerDialog(3, 0);
        HeadlessGame.await("the level restarted", () -> ViewGameplay.instance != played && ViewGameplay.instance != null
                && ViewGameplay.currentScreen == null);
        // Restarting stays in gameplay (view 500) rather than leaving for another view.
        assertEquals(500, GameManager.currentViewId);
        HeadlessGame.awaitPlaying();

        pause();
        tapBox("exit_box");
        answerDialog(1, 0);
        HeadlessGame.await("level select", () -> GameManager.currentViewId == 510);
    }

    private static void pause() throws Exception {
        HeadlessGame.tap(HUDManager.pauseButton.getX() + 5, HUDManager.pauseButton.getY() + 5);
        // Both the type and the id are checked, so that only the pause screen itself counts.
        HeadlessGame.await("the pause screen", () -> ViewGameplay.currentScreen instanceof ScreenPause
                && ViewGameplay.currentScreen.id == 401);
    }

    private static void tapBox(String name) throws Exception {
        // Bone world coordinates are used directly as tap positions on the pause screen.
        Bone bone = ((ScreenPause) ViewGameplay.currentScreen).skeleton.skeleton.findBone(name);
        HeadlessGame.tap(bone.getWorldX(), bone.getWorldY());
    }

    /** Waits for the dialog and presses its button as GameGDX lays them out (a row at 780..870). */
    private static void answerDialog(int id, int button) throws Exception {
        HeadlessGame.await("dialog " + id, () -> PlatformService.pendingDialog != null && PlatformService.pendingDialog.id == id);
        int buttons = PlatformService.pendingDialog.buttons.length;
        // Each button gets 600/n pixels starting at 60, and the tap hits its middle: with two
        // buttons, button 0 lands at 60+300*0.5=210 and button 1 at 510. The y of 825 is the
        // middle of the row.
        HeadlessGame.tap(60 + (600f / buttons) * (button + 0.5f), 825);
    }
}
