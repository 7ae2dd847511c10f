/*
 * Wraps one libGDX Music stream loaded from a bundled file; every call checks the wrapped stream
 * first, so a missing audio backend, a failed load or a disposed instance turns playback calls
 * into no-ops.
 */
package com.taltavik.platform;

import com.badlogic.gdx.Gdx;

/** Streamed music over libGDX audio; silent (position 0) when audio is unavailable. */
public class Music {
    public final String path;
    private com.badlogic.gdx.audio.Music music;

    public Music(String path) {
        this.path = path;
        // Any runtime error from loading leaves music null, so the object stays usable but silent.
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

    public void play(boolean loop) {
        if (music != null) {
            music.setLooping(loop);
            music.play();
        }
    }

    public void pause() {
        if (music != null) {
            music.pause();
        }
    }

    public void stop() {
        if (music != null) {
            music.stop();
        }
    }

    public boolean isPlaying() {
        return music != null && music.isPlaying();
    }

    public void setVolume(float volume) {
        if (music != null) {
            music.setVolume(volume);
        }
    }

    /** Moves playback to the position in seconds. */
    public void setPosition(float seconds) {
        if (music != null) {
            music.setPosition(seconds);
        }
    }

    public void dispose() {
        if (music != null) {
            music.dispose();
            // Clearing the field makes later calls no-ops instead of touching a disposed stream,
            // and a second dispose does nothing.
            music = null;
        }
    }
}
