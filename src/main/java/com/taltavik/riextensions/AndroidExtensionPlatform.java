package com.taltavik.riextensions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

/**
 * The extension classes' device answers on Android, from the host Activity. Only an Android host
 * loads this class: it sets {@code ExtensionManager.context = activity},
 * {@code ExtensionManager.layout = <its root RelativeLayout>} and
 * {@code ExtensionManager.platform = new AndroidExtensionPlatform(activity)}.
 */
public class AndroidExtensionPlatform implements ExtensionPlatform {
    private final Activity activity;

    public AndroidExtensionPlatform(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    @Override
    public void runOnUiThread(Runnable runnable) {
        activity.runOnUiThread(runnable);
    }

    /** Asks for music focus; the listener hears the grant at once and every later change. */
    @Override
    public void requestAudioFocus(final AudioFocusListener listener) {
        AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        int result = am.requestAudioFocus(listener::onAudioFocusChanged, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            listener.onAudioFocusChanged(AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    @Override
    public int getScreenWidth() {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public int getScreenHeight() {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    /** Opens url in the browser (or the app that handles it). */
    @Override
    public void openUrl(String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    @Override
    public String getDirPath(String dirName) {
        if (dirName.isEmpty()) {
            return activity.getFilesDir().getParent();
        }
        return activity.getDir(dirName, Context.MODE_PRIVATE).getPath();
    }

    @Override
    public Object decodeBitmap(byte[] data) {
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }
}
