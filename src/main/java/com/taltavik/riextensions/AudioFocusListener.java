package com.taltavik.riextensions;

public interface AudioFocusListener {
    /** focusChange holds Android's AudioManager.AUDIOFOCUS_* value. */
    void onAudioFocusChanged(int focusChange);
}
