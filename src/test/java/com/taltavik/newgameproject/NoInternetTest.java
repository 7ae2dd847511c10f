package com.taltavik.newgameproject;

import static org.junit.Assert.assertEquals;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.screens.ScreenNoInternet;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.standins.ExampleHosts;

import org.junit.AfterClass;
import org.junit.Test;

import java.util.Collections;

/** Without internet (the *.example host unreachable) gameplay shows the no-internet screen (428). */
public class NoInternetTest {

    @AfterClass
    public static void stop() {
        HeadlessGame.stop();
        System.clearProperty(ExampleHosts.SETTING);
    }

    @Test
    public void offlineGameplayShowsNoInternet() throws Exception {
        System.setProperty(ExampleHosts.SETTING, "http://127.0.0.1:9"); // nothing answers there
        // from level 4: the remote offline config's show_after_level is 3 (level index)
        HeadlessGame.startWithStorage(Collections.singletonMap("unlocked_level", "4"));
        HeadlessGame.await("the no-internet screen", () -> GameManager.currentView instanceof ViewGameplay
                && ViewGameplay.instance.currentScreen instanceof ScreenNoInternet);
        assertEquals(428, ViewGameplay.instance.currentScreen.id);
    }
}
