package com.taltavik.newgameproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.newgameproject.dynamicConfig.DynamicEventClient;
import com.taltavik.newgameproject.dynamicConfig.LiveEventManager;
import com.taltavik.newgameproject.dynamicConfig.LiveEventPrompt;
import com.taltavik.newgameproject.screens.ScreenGameOver;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.newgameproject.views.ViewLevelSelectEvent;

import org.junit.AfterClass;
import org.junit.Test;

/**
 * Job 7, live events: the live-ops stand-in's event (servers/events.example/...) gets its button on
 * level select; a tap opens its intro prompt, whose PLAY makes the event current and opens the
 * event level select (499). Its level is played on the event's map: game over shows the event's
 * prompt, whose QUIT returns to 499; a clear claims the milestone (100 coins) and shows the event's
 * prompts.
 */
public class LiveEventJobTest {

    @AfterClass
    public static void stop() {
        HeadlessGame.stop();
    }

    @Test
    public void fromTheButtonToTheMilestone() throws Exception {
        HeadlessGame.start();
        HeadlessGame.await("the level loaded", () -> ViewGameplay.instance != null && ViewGameplay.currentScreen == null
                && DynamicEventClient.getInstance().eventInfos.get("chefWeek") != null);
        HeadlessGame.onGameThread(() -> Game.changeView(510));
        HeadlessGame.await("the event's button on level select", () -> DynamicEventClient.getInstance().spriteButtons.get("chefWeek") != null);
        GUIObject button = (GUIObject) DynamicEventClient.getInstance().spriteButtons.get("chefWeek");
        HeadlessGame.tap(button.x + button.width / 2, button.y + button.height / 2);
        HeadlessGame.await("the intro prompt", DynamicEventClient::isPromptShowing);
        tapBone(DynamicEventClient.getInstance().activePrompt, "play");
        HeadlessGame.await("the event level select", () -> GameManager.currentView instanceof ViewLevelSelectEvent);
        assertTrue(LiveEventManager.isCurrentActive());

        playEventLevel();
        HeadlessGame.onGameThread(() -> ViewGameplay.getPlayer().checkLevelComplete(false)); // the time is up, the goal unmet
        HeadlessGame.await("game over with the event's prompt", () -> ViewGameplay.currentScreen instanceof ScreenGameOver
                && ((ScreenGameOver) ViewGameplay.currentScreen).eventPrompt != null);
        assertEquals(1, LiveEventManager.current.currentLosses);
        tapBone(((ScreenGameOver) ViewGameplay.currentScreen).eventPrompt, "quit");
        HeadlessGame.await("back on the event level select", () -> GameManager.currentView instanceof ViewLevelSelectEvent);

        playEventLevel();
        int coins = ScoreManager.getTotalCoins();
        PlayTest.cookAndServe();
        PlayTest.cookAndServe();
        HeadlessGame.await("level clear with the event's prompts", () -> ViewGameplay.currentScreen == ViewGameplay.levelClearScreen
                && ViewGameplay.levelClearScreen.liveEventPrompt != null && ViewGameplay.levelClearScreen.rewardPrompt != null);
        HeadlessGame.onGameThread(() -> {
            assertTrue(LiveEventManager.current.allMilestonesClaimed());
            assertEquals(coins + ScoreManager.getCoinsCollected() + 100, ScoreManager.getTotalCoins());
        });
    }

    /** Taps level 1 of the event level select and waits for its level, on the event's map. */
    private static void playEventLevel() throws Exception {
        GUIObject level = ((ViewLevelSelectEvent) GameManager.currentView).levelButtons[0];
        HeadlessGame.tap(level.x + level.width / 2, level.y + level.height / 2);
        HeadlessGame.await("the event level", () -> GameManager.currentView instanceof ViewGameplay);
        HeadlessGame.awaitPlaying();
        assertNotNull(PolygonMap.entities.get("chefWeekTimer"));
    }

    private static void tapBone(LiveEventPrompt prompt, String name) throws Exception {
        float[] at = new float[2];
        HeadlessGame.onGameThread(() -> {
            Bone bone = prompt.skeleton.skeleton.findBone(name);
            at[0] = bone.getWorldX();
            at[1] = bone.getWorldY();
        });
        HeadlessGame.tap(at[0], at[1]);
    }
}
