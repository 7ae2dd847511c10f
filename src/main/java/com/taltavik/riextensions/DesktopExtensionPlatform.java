package com.taltavik.riextensions;

import com.badlogic.gdx.Gdx;

/**
 * Desktop answers for the extension classes. The services the game talks to are answered on this
 * machine (see the stand-ins), so the network counts as connected while their host answers. There is no UI thread apart from
 * the render thread, and no other app competes for audio focus, so focus is granted at once.
 */
public class DesktopExtensionPlatform implements ExtensionPlatform {
    /** Android's AudioManager.AUDIOFOCUS_GAIN. */
    public static final int AUDIOFOCUS_GAIN = 1;

    /** Online while the game's servers answer: the *.example stand-in host (GameGDX.Connectivity). */
    @Override
    public boolean isNetworkConnected() {
        return new com.taltavik.platform.GameGDX.Connectivity().isConnected();
    }

    @Override
    public void runOnUiThread(Runnable runnable) {
        if (Gdx.app != null) {
            Gdx.app.postRunnable(runnable);
        } else {
            runnable.run();
        }
    }

    @Override
    public void requestAudioFocus(AudioFocusListener listener) {
        listener.onAudioFocusChanged(AUDIOFOCUS_GAIN);
    }

    @Override
    public int getScreenWidth() {
        return Gdx.graphics != null ? Gdx.graphics.getWidth() : 0;
    }

    @Override
    public int getScreenHeight() {
        return Gdx.graphics != null ? Gdx.graphics.getHeight() : 0;
    }

    /** Opening a browser would leave the machine; the desktop build only logs the link. */
    @Override
    public void openUrl(String url) {
        System.out.println("[openUrl] " + url);
    }

    /** A folder under the working directory. */
    @Override
    public String getDirPath(String dirName) {
        java.io.File dir = new java.io.File(dirName).getAbsoluteFile();
        dir.mkdirs();
        return dir.getPath();
    }

    /** Bitmaps only feed Android views, which the desktop build has none of. */
    @Override
    public Object decodeBitmap(byte[] data) {
        return null;
    }
}
