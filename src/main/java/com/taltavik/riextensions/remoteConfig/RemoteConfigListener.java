package com.taltavik.riextensions.remoteConfig;

public interface RemoteConfigListener {
    /** Called once per fetch, after the values are in place. */
    void onRemoteConfigFetched(RemoteConfigManager.RemoteConfigState state);
}
