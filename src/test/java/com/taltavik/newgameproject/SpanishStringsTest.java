package com.taltavik.newgameproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taltavik.localization.LocalizationManager;
import com.taltavik.platform.PlatformService;

import java.util.Locale;

import org.junit.AfterClass;
import org.junit.Test;

/** With translation on, a machine set to Spanish shows level clear's texts from strings/es.txt. */
public class SpanishStringsTest {

    @AfterClass
    public static void stop() {
        HeadlessGame.stop();
    }

    @Test
    public void levelClearInSpanish() throws Exception {
        Locale.setDefault(new Locale("es"));
        HeadlessGame.changeRemoteConfig("enableTranslation", "true");
        HeadlessGame.start();
        LevelClearTest.serveUntilLevelClear();
        LevelClearTest.tapBone("watchAds_box");
        HeadlessGame.await("the coins message", () -> PlatformService.pendingDialog != null);
        String message = PlatformService.pendingDialog.message;
        assertTrue(message, message.startsWith("Has ganado ") && message.endsWith(" monedas extra."));
        // A key without a translation still shows as itself.
        assertEquals("No such text", LocalizationManager.getText("No such text"));
    }
}
