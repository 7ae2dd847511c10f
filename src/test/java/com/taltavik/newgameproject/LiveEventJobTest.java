package com.taltavik.newgameproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.taltavik.newgameproject.dynamicConfig.CookingChefLiveEvent;
import com.taltavik.newgameproject.dynamicConfig.DynamicEventClient;
import com.taltavik.newgameproject.dynamicConfig.LiveEventManager;
import com.taltavik.riextensions.utilities.Utility;

import org.junit.AfterClass;
import org.junit.Test;

/**
 * Live events, as far as the code reaches: the splash starts DynamicEventClient, whose ping fetches
 * the live-ops stand-in's file (servers/events.example/...); the event in it becomes a ready
 * CookingChefLiveEvent, available now, and the configuration is stored with one launch counted.
 */
public class LiveEventJobTest {

    @AfterClass
    public static void stop() {
        HeadlessGame.stop();
    }

    @Test
    public void eventFromTheLiveOpsFileBecomesAvailable() throws Exception {
        HeadlessGame.start();
        HeadlessGame.await("the live event ready", () -> LiveEventManager.events != null
                && LiveEventManager.events.size() > 0
                && DynamicEventClient.getInstance().eventInfos.get("chefWeek") != null);
        CookingChefLiveEvent event = (CookingChefLiveEvent) LiveEventManager.events.get(0);
        assertEquals("chefWeek", event.info.eventId);
        assertTrue(event.isAvailable());
        assertEquals(1, event.getLastMilestone());
        assertEquals("liveEvents/chefWeek/level1", event.getCurrentLevelPath());
        assertNotNull(event.info.spots);
        // Stored as the code stores it: the chosen configuration, launch count decremented.
        JsonValue stored = new JsonReader().parse(new FileHandle(Utility.getDirPath("") + "/dynamic_event.json"));
        int launches = stored.get("event").get("streak").getInt("maximum_launch_count");
        assertEquals(event.info.maxLaunchCount, launches);
        assertTrue(launches < 1000);
    }
}
