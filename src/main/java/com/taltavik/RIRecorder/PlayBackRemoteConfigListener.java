/*
 * Receives the remote config fetch callback and does nothing with it, since onRemoteConfigFetched
 * has an empty body.
 */
package com.taltavik.RIRecorder;

import com.taltavik.riextensions.remoteConfig.RemoteConfigListener;
import com.taltavik.riextensions.remoteConfig.RemoteConfigManager;

class PlayBackRemoteConfigListener implements RemoteConfigListener {
    @Override
    public void onRemoteConfigFetched(RemoteConfigManager.RemoteConfigState state) {
    }
}
