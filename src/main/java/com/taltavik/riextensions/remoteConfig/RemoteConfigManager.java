package com.taltavik.riextensions.remoteConfig;

import com.taltavik.riextensions.utilities.Debug;
import com.taltavik.standins.RemoteConfigStandIn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Remote config values (strings; JSON values arrive as their text). The first listener added starts
 * a fetch on a background thread (from {@link RemoteConfigStandIn}); every listener hears of each
 * completed fetch, and a listener added after a fetch hears of it at once.
 */
public class RemoteConfigManager {
    public enum RemoteConfigState {
        /** New values were fetched. */
        FETCHED,
        /** The fetch failed; only defaults are in place. */
        FAILED
    }

    private static final List<RemoteConfigListener> listeners = new ArrayList<>();
    private static volatile Map<String, String> values = new HashMap<>();
    private static RemoteConfigState lastState;
    private static boolean fetching;

    public static void addListener(RemoteConfigListener listener) {
        RemoteConfigState state;
        synchronized (RemoteConfigManager.class) {
            listeners.add(listener);
            state = lastState;
            if (state == null && !fetching) {
                fetching = true;
                new Thread(RemoteConfigManager::fetch, "remote-config-fetch").start();
            }
        }
        if (state != null) {
            listener.onRemoteConfigFetched(state);
        }
    }

    /** Fetches now and tells every listener; returns the state reached. */
    public static RemoteConfigState fetch() {
        RemoteConfigState state;
        try {
            values = RemoteConfigStandIn.fetch();
            state = RemoteConfigState.FETCHED;
        } catch (Exception e) {
            Debug.log("remote config fetch failed: " + e);
            state = RemoteConfigState.FAILED;
        }
        AppInitializeConfig.apply();
        List<RemoteConfigListener> toTell;
        synchronized (RemoteConfigManager.class) {
            lastState = state;
            fetching = false;
            toTell = new ArrayList<>(listeners);
        }
        for (RemoteConfigListener l : toTell) {
            try {
                l.onRemoteConfigFetched(state);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return state;
    }

    /** The value, or "" when the key is not set. */
    public static String getString(String key) {
        return getStringOrDefault(key, "");
    }

    public static String getStringOrDefault(String key, String defaultValue) {
        String v = values.get(key);
        return v != null ? v : defaultValue;
    }

    /** Whether the game asks the player to go online to play ("internetRequired"). */
    public static boolean isInternetRequired() {
        return Boolean.parseBoolean(getStringOrDefault("internetRequired", "false"));
    }
}
