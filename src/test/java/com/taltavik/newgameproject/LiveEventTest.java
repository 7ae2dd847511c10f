package com.taltavik.newgameproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.levels.LevelInfo;
import com.taltavik.newgameproject.dynamicConfig.DynamicEventClient;
import com.taltavik.newgameproject.dynamicConfig.LiveEventManager;
import com.taltavik.newgameproject.dynamicConfig.LiveEventPrompt;
import com.taltavik.newgameproject.screens.ScreenGameOver;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.newgameproject.views.ViewLevelSelectDynamic;
import com.taltavik.newgameproject.views.ViewLevelSelectEvent;
import com.taltavik.platform.PlatformService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;

/**
 * Live events, on a copy of the live-ops stand-in's event (servers/events.example/...) with
 * two levels and two milestones (50 and 100 coins): the event gets its button on level select; a tap
 * opens its intro prompt, whose PLAY makes the event current and opens the event level select (499);
 * BACK and YES there stop the event and return to level select, whose button opens the event again.
 * Its levels are played on the event's map: a clear of level 1 claims 50 coins and NEXT plays level
 * 2; game over shows the event's prompt, whose QUIT returns to 499, where level 2 is open; its clear
 * claims 100 coins. The main game's current and unlocked level stay as they were.
 */
public class LiveEventTest {

    @AfterClass
    public static void stop() {
        HeadlessGame.stop();
        System.clearProperty("example.hosts.dir");
    }

    @Test
    public void twoLevelsFromTheButtonToTheLastMilestone() throws Exception {
        serveTwoLevels();
        HeadlessGame.startWithStorage(Collections.singletonMap("unlocked_level", "4"));
        HeadlessGame.await("the level loaded", () -> ViewGameplay.instance != null && ViewGameplay.currentScreen == null
                && DynamicEventClient.getInstance().eventInfos.get("chefWeek") != null);
        HeadlessGame.onGameThread(() -> Game.changeView(510));
        openEventLevelSelect();
        HeadlessGame.onGameThread(() -> HeadlessGame.game.keyDown(com.badlogic.gdx.Input.Keys.BACK));
        HeadlessGame.await("the exit dialog", () -> PlatformService.pendingDialog != null);
        HeadlessGame.tap(208, 824); // YES: the event stops and level select opens
        HeadlessGame.await("level select", () -> GameManager.currentView instanceof ViewLevelSelectDynamic);
        assertNull(LiveEventManager.current);
        openEventLevelSelect();

        playEventLevel(0);
        clearEventLevel(50);
        assertEquals(1, ViewGameplay.levelClearScreen.eventLevel); // the prompts name the event's level, not the main game's (4)
        tapBone(ViewGameplay.levelClearScreen.rewardPrompt, "collect");
        HeadlessGame.await("the reward screen closed", () -> ViewGameplay.levelClearScreen.rewardPrompt == null);
        ViewGameplay level1 = ViewGameplay.instance;
        tapBone(ViewGameplay.levelClearScreen.liveEventPrompt, "next");
        HeadlessGame.await("event level 2", () -> GameManager.currentView instanceof ViewGameplay && GameManager.currentView != level1);
        HeadlessGame.awaitPlaying();
        assertEquals(1, LiveEventManager.current.currentLevelIndex);

        HeadlessGame.onGameThread(() -> ViewGameplay.getPlayer().checkLevelComplete(false)); // the time is up, the goal unmet
        HeadlessGame.await("game over with the event's prompt", () -> ViewGameplay.currentScreen instanceof ScreenGameOver
                && ((ScreenGameOver) ViewGameplay.currentScreen).eventPrompt != null);
        assertEquals(1, LiveEventManager.current.currentLosses);
        tapBone(((ScreenGameOver) ViewGameplay.currentScreen).eventPrompt, "quit");
        HeadlessGame.await("back on the event level select", () -> GameManager.currentView instanceof ViewLevelSelectEvent);

        playEventLevel(1);
        clearEventLevel(100);
        assertEquals(2, ViewGameplay.levelClearScreen.eventLevel);
        HeadlessGame.onGameThread(() -> {
            assertTrue(LiveEventManager.current.allMilestonesClaimed());
            assertEquals(4, LevelInfo.getLevel());
            assertEquals(4, LevelInfo.getUnlockedLevel());
        });
    }

    /** Taps the event's button on level select and PLAY on its intro prompt, and waits for the event level select. */
    private static void openEventLevelSelect() throws Exception {
        HeadlessGame.await("the event's button on level select", () -> DynamicEventClient.getInstance().spriteButtons.get("chefWeek") != null);
        GUIObject button = (GUIObject) DynamicEventClient.getInstance().spriteButtons.get("chefWeek");
        HeadlessGame.tap(button.x + button.width / 2, button.y + button.height / 2);
        HeadlessGame.await("the intro prompt", DynamicEventClient::isPromptShowing);
        tapBone(DynamicEventClient.getInstance().activePrompt, "play");
        HeadlessGame.await("the event level select", () -> GameManager.currentView instanceof ViewLevelSelectEvent);
        assertTrue(LiveEventManager.isCurrentActive());
    }

    /** Serves the stand-in's event with two levels (the same map) and a milestone after each. */
    private static void serveTwoLevels() throws Exception {
        String index = "events.example/DynamicConfiguration/LiveOpsEvents/index.json";
        JSONObject event = new JSONObject(new String(Files.readAllBytes(Paths.get("servers", index)), "UTF-8"));
        event.put("signature", "twoLevels"); // a changed event: a stored copy of the served one gives way to it
        event.getJSONObject("event").getJSONObject("streak").put("maximum_streak", 2)
                .put("levels", new JSONArray("[[\"liveEvents/chefWeek/level1\"], [\"liveEvents/chefWeek/level1\"]]"))
                .put("milestoneRewards", new JSONArray("[{\"milestone\": \"1\", \"reward\": [\"coins|50\"]},"
                        + " {\"milestone\": \"2\", \"reward\": [\"coins|100\"]}]"));
        Path servers = Files.createTempDirectory("servers");
        Files.createDirectories(servers.resolve(index).getParent());
        Files.write(servers.resolve(index), event.toString().getBytes("UTF-8"));
        System.setProperty("example.hosts.dir", servers.toString());
    }

    /** Serves two dishes and waits for the level clear with the event's prompts and the milestone's coins. */
    private static void clearEventLevel(int reward) throws Exception {
        int coins = ScoreManager.getTotalCoins();
        PlayTest.cookAndServe();
        PlayTest.cookAndServe();
        HeadlessGame.await("level clear with the event's prompts", () -> ViewGameplay.currentScreen == ViewGameplay.levelClearScreen
                && ViewGameplay.levelClearScreen.isActive && ViewGameplay.levelClearScreen.rewardPrompt != null);
        HeadlessGame.onGameThread(() -> assertEquals(coins + ScoreManager.getBonusPoints() + reward, ScoreManager.getTotalCoins()));
    }

    /** Taps a level of the event level select and waits for it, on the event's map. */
    private static void playEventLevel(int index) throws Exception {
        GUIObject level = ((ViewLevelSelectEvent) GameManager.currentView).levelButtons[index];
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
