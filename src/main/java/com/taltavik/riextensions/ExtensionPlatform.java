package com.taltavik.riextensions;

/**
 * What the extension classes need from the device. It names no android.* type, so the desktop game
 * loads it without android-all. The desktop answer is {@link DesktopExtensionPlatform}; an Android
 * host installs its own implementation (holding its Activity) in {@link ExtensionManager#platform}.
 */
public interface ExtensionPlatform {
    boolean isNetworkConnected();

    void runOnUiThread(Runnable runnable);

    void requestAudioFocus(AudioFocusListener listener);

    int getScreenWidth();

    int getScreenHeight();

    void openUrl(String url);

    /** Absolute path of the app's private folder dirName (created if missing); "" is the app's own folder. */
    String getDirPath(String dirName);

    /** The image in data as the platform's bitmap (android.graphics.Bitmap on Android), or null. */
    Object decodeBitmap(byte[] data);
}
