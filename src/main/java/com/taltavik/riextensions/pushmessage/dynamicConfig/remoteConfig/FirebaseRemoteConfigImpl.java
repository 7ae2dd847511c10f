package com.taltavik.riextensions.pushmessage.dynamicConfig.remoteConfig;

import com.taltavik.riextensions.remoteConfig.RemoteConfigManager;

/** Remote config as the dynamic-config code reads it: the same values RemoteConfigManager holds. */
public class FirebaseRemoteConfigImpl {
    public static String getString(String key) {
        return RemoteConfigManager.getString(key);
    }
}
