/*
 * Checks the first view right after start, then waits for gameplay and for its level to load, when
 * no screen covers it.
 */
package com.taltavik.newgameproject;

import static org.junit.Assert.assertTrue;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.newgameproject.views.ViewSplashBlocking;

import org.junit.AfterClass;
import org.junit.Test;

/** The program starts on the splash, which opens gameplay once remote config has come. */
public class GameStartTest {

    @AfterClass
    public static void stop() {
        HeadlessGame.stop();
    }

    @Test
    public void splashOpensGameplay() throws Exception {
        HeadlessGame.start();
        // Asserted without waiting, because start returns once create has run, so the splash is
        // already the current view.
        assertTrue(GameManager.currentView instanceof ViewSplashBlocking);
        HeadlessGame.await("gameplay", () -> GameManager.currentView instanceof ViewGameplay);
        HeadlessGame.await("the level loaded", () -> ViewGameplay.instance.currentScreen == null);
    }
}
