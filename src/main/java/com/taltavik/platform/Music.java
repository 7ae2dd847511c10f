package com.taltavik.platform;

import com.badlogic.gdx.Gdx;

/** Streamed music over libGDX audio; silent (position 0) when audio is unavailable. */
public class Music {
    public final String path;
    private com.badlogic.gdx.audio.Music music;

    public Music(String path) {
        this.path = path;
        try {
            if (Gdx.audio != null) {
                music = Gdx.audio.newMusic(Gdx.files.internal(path));
            }
        } catch (RuntimeException e) {
            music = null;
        }
    }

    /** Playback position in seconds. */
    public float getPosition() {
        return music == null ? 0f : music.getPosition();
    }
}
