/*
 * Starts the headless game, waits until the first level is running, then reads remoteConfig.json
 * through libGDX internal files and checks each value against the static field it should set on
 * Game. The file is read by the test itself, so the expected values follow any edit to it. String
 * values are parsed here to the field's type.
 */
package com.taltavik.newgameproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.badlogic.gdx.Gdx;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.views.ViewGameplay;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Test;

/** The values of assets/remoteConfig.json reach Game at start and steer the game. */
public class RemoteConfigTest {

    @AfterClass
    public static void stop() {
        // Shuts the shared headless game down once after the test, since start is called inside
        // the test.
        HeadlessGame.stop();
    }

    @Test
    public void fileValuesReachGame() throws Exception {
        HeadlessGame.start();
        HeadlessGame.await("gameplay", () -> GameManager.currentView instanceof ViewGameplay);
        // Waiting first for the gameplay view and then for currentScreen to clear makes sure the
        // level is loaded before any field on Game is read.
        HeadlessGame.await("the level loaded", () -> ViewGameplay.instance.currentScreen == null);
        JSONObject file = new JSONObject(Gdx.files.internal("remoteConfig.json").readString());
        // interstitialThresh holds two integers joined by a dash: "3-10" gives start level 3 and
        // end level 10.
        String[] thresh = file.getString("interstitialThresh").split("-");
        assertEquals(Integer.parseInt(thresh[0]), Game.interstitialStartLevel);
        assertEquals(Integer.parseInt(thresh[1]), Game.interstitialEndLevel);
        // Level 1 lies below the thresholds: no interstitial (without them every change shows one).
        assertFalse(Game.shouldShowInterstitial());
        // The progression values sit in a nested object and are read as numbers and booleans,
        // while the top-level values below are stored as strings and parsed here.
        JSONObject fixes = file.getJSONObject("progressionFixes");
        assertEquals(fixes.getInt("boosterLevelThreshold"), Game.boosterLevelThreshold);
        assertEquals(fixes.getInt("autoDiscardBurntFoodTimer"), Game.autoDiscardBurntFoodTimer);
        // The bar stays only where the screen's offset reaches boosterYOffsetThreshold.
        assertEquals(fixes.getBoolean("showBoosterBar") && Math.abs(GameManager.aspectRatioOffset) >= fixes.getInt("boosterYOffsetThreshold"), Game.showBoosterBar);
        assertEquals(Boolean.parseBoolean(file.getString("showTargetPanel")), Game.showTargetPanel);
        assertEquals(Integer.parseInt(file.getString("targetPanelStartLevel")), Game.targetPanelStartLevel);
        assertEquals(Integer.parseInt(file.getString("maxPlayers")), Game.maxPlayers);
    }
}
