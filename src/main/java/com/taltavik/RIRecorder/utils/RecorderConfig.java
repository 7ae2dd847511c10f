package com.taltavik.RIRecorder.utils;

import org.json.JSONObject;

/**
 * Recorder settings from remote config "ri_recorder_config":
 * {"enabled": bool, "fps": n, "durationSeconds": n, "folder": "recorderData"}.
 */
public class RecorderConfig {
    public static boolean enabled;
    public static int fps = 15;
    public static int durationSeconds = 60;
    public static String folder = "recorderData";

    /** Applies the settings; returns whether recording is enabled. */
    public static boolean load(JSONObject config) {
        enabled = config.optBoolean("enabled", false);
        fps = Math.max(1, config.optInt("fps", fps));
        durationSeconds = Math.max(1, config.optInt("durationSeconds", durationSeconds));
        folder = config.optString("folder", folder);
        return enabled;
    }
}
