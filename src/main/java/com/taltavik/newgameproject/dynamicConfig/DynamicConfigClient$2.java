/*
 * When run, installs a new DynamicConfigClient as DynamicConfigManager's listener, but only if no
 * listener has been set yet.
 */
package com.taltavik.newgameproject.dynamicConfig;

import com.taltavik.riextensions.pushmessage.dynamicConfig.DynamicConfigManager;

class DynamicConfigClient$2
        implements Runnable {
    DynamicConfigClient$2() {

    }

    @Override
    public void run() {
        if (DynamicConfigManager.listener == null) {
            DynamicConfigManager.listener = new DynamicConfigClient();
        }
    }
}
