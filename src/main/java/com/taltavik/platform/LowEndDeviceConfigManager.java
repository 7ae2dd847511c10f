package com.taltavik.platform;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

/**
 * Decides whether the game runs in its reduced-effects mode. A device counts as low-end when the
 * Java heap available to the game is below {@link #LOW_END_HEAP_MB}; a desktop never does.
 */
public class LowEndDeviceConfigManager {
    public static final long LOW_END_HEAP_MB = 256;
    public static boolean lowEndDevice;

    public static void init() {
        long heapMb = Runtime.getRuntime().maxMemory() / (1024 * 1024);
        lowEndDevice = Gdx.app != null && Gdx.app.getType() == Application.ApplicationType.Android
                && heapMb < LOW_END_HEAP_MB;
    }

    /** Re-evaluates after remote config arrived; no remote key overrides the local decision yet. */
    public static void applyRemoteConfig() {
        init();
    }
}
