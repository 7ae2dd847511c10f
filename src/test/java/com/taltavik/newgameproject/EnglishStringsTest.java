package com.taltavik.newgameproject;

import static org.junit.Assert.assertEquals;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.localization.LocalizationManager;
import com.taltavik.newgameproject.views.CreditContent;
import com.taltavik.newgameproject.views.ViewGameplay;

import org.junit.AfterClass;
import org.junit.Test;

/** The English strings file is loaded at start and the screens show its texts. */
public class EnglishStringsTest {

    @AfterClass
    public static void stop() {
        HeadlessGame.stop();
    }

    @Test
    public void screensShowEnglishStrings() throws Exception {
        HeadlessGame.start();
        HeadlessGame.await("gameplay", () -> GameManager.currentView instanceof ViewGameplay);
        HeadlessGame.await("the level loaded", () -> ViewGameplay.instance.currentScreen == null);
        String[] credit = new String[1];
        HeadlessGame.onGameThread(() -> credit[0] = new CreditContent("Design Team").text);
        // The credits look their entry up by its upper-case key; the file gives the shown text.
        assertEquals("Design Team", credit[0]);
        assertEquals("LEVEL", LocalizationManager.getText("LEVEL"));
    }
}
