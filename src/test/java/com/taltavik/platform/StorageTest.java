/*
 * Saves a value through Storage into preferences kept in a temporary directory. A newly built
 * HeadlessPreferences with the same name and directory then reads it back, which shows the value
 * reached the file and not just memory. The test also checks that Storage.get falls back to its
 * default for a key never saved.
 */
package com.taltavik.platform;

import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.ApplicationAdapter;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class StorageTest {
    private static HeadlessApplication app;

    @BeforeClass
    public static void startGdx() {
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        // The fresh read below must use this same directory, or it would find no file.
        config.preferencesDirectory = System.getProperty("java.io.tmpdir") + "/storage-test-prefs/";
        app = new HeadlessApplication(new ApplicationAdapter() { }, config);
    }

    @AfterClass
    public static void stopGdx() {
        // Removes the saved key so that a later run starts without it.
        Storage.remove("TotalCoinsCollected");
        app.exit();
    }

    @Test
    public void savedValueSurvivesAFreshPreferencesRead() {
        Storage.save("TotalCoinsCollected", "250");

        // A new Preferences object reads the file again, as after a restart.
        String stored = new com.badlogic.gdx.backends.headless.HeadlessPreferences(
                Storage.PREFERENCES_NAME, System.getProperty("java.io.tmpdir") + "/storage-test-prefs/")
                .getString("TotalCoinsCollected", "0");

        assertEquals("250", stored);
        assertEquals("250", Storage.get("TotalCoinsCollected", "0"));
        // Storage.get returns its second argument for a key that was never saved.
        assertEquals("fallback", Storage.get("neverSaved", "fallback"));
    }
}
