package com.taltavik.platform;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import java.util.Map;

/**
 * Persistent string settings over libGDX Preferences (file "gameStorage"). Every save is flushed
 * at once, so a value survives the program ending right after it.
 */
public class Storage {
    public static final String PREFERENCES_NAME = "gameStorage";
    private static Preferences preferences;

    private static Preferences preferences() {
        if (preferences == null) {
            preferences = Gdx.app.getPreferences(PREFERENCES_NAME);
        }
        return preferences;
    }

    /** The stored value, or defaultValue (may be null) when the key was never saved. */
    public static String get(String key, String defaultValue) {
        return preferences().getString(key, defaultValue);
    }

    public static void save(String key, String value) {
        preferences().putString(key, value);
        preferences().flush();
    }

    public static void remove(String key) {
        preferences().remove(key);
        preferences().flush();
    }

    /** Every stored key with its value. */
    public static Map<String, ?> getAll() {
        return preferences().get();
    }

    /** Writes pending changes to disk. */
    public static void flush() {
        preferences().flush();
    }
}
