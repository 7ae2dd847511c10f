package com.taltavik.platform;

import com.badlogic.gdx.Gdx;
import com.taltavik.ext_gamemanager.ExtensionGDX;

/**
 * A sound effect over libGDX audio. When audio is unavailable (no device, or loading fails) the
 * sound stays silent: play returns -1 and the other calls do nothing.
 */
public class Sound {
    /** Time (ms, clock from program start) at which any sound was last started. */
    public static int lastPlayTime;
    private static final long CLOCK_START = System.currentTimeMillis();

    public final String path;
    /** Size in bytes given by the loader, -1 when unknown; informational only. */
    public final int fileSize;
    private com.badlogic.gdx.audio.Sound sound;
    private int lastPlayed = Integer.MIN_VALUE / 2;

    public Sound(String path, int fileSize) {
        this.path = path;
        this.fileSize = fileSize;
        try {
            if (Gdx.audio != null) {
                sound = Gdx.audio.newSound(Gdx.files.internal(path));
            }
        } catch (RuntimeException e) {
            sound = null;
        }
    }

    private static int now() {
        return (int) (System.currentTimeMillis() - CLOCK_START);
    }

    /**
     * Plays at the volume (0..1), looping or once. The channel name is not used by libGDX audio.
     * @return the playing instance's id, or -1 when nothing plays
     */
    public long play(float volume, boolean loop, String channel) {
        // The recorder logs the sound as played, also when audio is silent (the game client hands it on).
        ExtensionGDX.gameClient.recordPlayEvent(path, volume, 0, 0, 0);
        if (sound == null) {
            return -1;
        }
        lastPlayed = now();
        lastPlayTime = lastPlayed;
        return loop ? sound.loop(volume) : sound.play(volume);
    }

    /** Plays at full volume. */
    public long playWithLoop(boolean loop) {
        return play(1f, loop, null);
    }

    /** True when at least {@code millis} ms have passed since this sound was last started. */
    public boolean isPastTime(long millis) {
        return now() - lastPlayed >= millis;
    }

    public void stop() {
        if (sound != null) sound.stop();
    }

    public void pause() {
        if (sound != null) sound.pause();
    }

    public void resume() {
        if (sound != null) sound.resume();
    }

    /** libGDX sound effects have no playback position, so this does nothing. */
    public void seek(long millis) {
    }

    public void dispose() {
        if (sound != null) {
            sound.dispose();
            sound = null;
        }
    }
}
