package com.taltavik.riextensions.remoteConfig;

/** Start-up settings taken from remote config ("useSystemTime": trust the device clock). */
public class AppInitializeConfig {
    public static boolean useSystemTime;

    static void apply() {
        useSystemTime = Boolean.parseBoolean(RemoteConfigManager.getStringOrDefault("useSystemTime", "false"));
    }
}
