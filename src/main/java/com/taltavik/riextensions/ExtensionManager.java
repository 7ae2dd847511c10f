package com.taltavik.riextensions;

import com.taltavik.platform.Storage;

/**
 * Root of the extension library. On desktop {@link #context} and {@link #layout} stay null and
 * {@link #platform} is the desktop one. An Android host hands itself in at start-up by setting
 * {@code ExtensionManager.context = activity; ExtensionManager.layout = rootRelativeLayout;} and
 * {@code ExtensionManager.platform = <its Android ExtensionPlatform>}; the fields are typed Object so
 * this class never names android.* and loads without android-all. Android-only classes cast them.
 */
public class ExtensionManager {
    /** The Android Activity (cast to Context/Activity by Android-only classes); null on desktop. */
    public static Object context;
    /** The Android root RelativeLayout that overlay views are added to; null on desktop. */
    public static Object layout;
    public static ExtensionPlatform platform = new DesktopExtensionPlatform();
    /** How many times the app has been started, this start included. */
    public static int launchCount;
    public static long lastUserActionTime;

    static {
        try {
            launchCount = Integer.parseInt(Storage.get("ri_launchCount", "0")) + 1;
            Storage.save("ri_launchCount", "" + launchCount);
        } catch (Throwable e) {
            launchCount = 1;
        }
    }

    /** Notes a user gesture; audio and web content may only start after one. */
    public static void onUserAction(Object action) {
        lastUserActionTime = System.currentTimeMillis();
    }

    /** The listener is told the focus change once the platform grants (or changes) audio focus. */
    public static void requestAudioFocus(AudioFocusListener listener) {
        platform.requestAudioFocus(listener);
    }
}
