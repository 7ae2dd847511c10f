package com.taltavik.gamemanager.cinematic;

/**
 * Keeps the cinematic that is playing, if any. In debug builds a key press or a touch skips it.
 */
public final class CinematicManager {
    /** The playing cinematic, or null. */
    public static Cinematic current;

    private CinematicManager() {
    }

    public static void play(Cinematic cinematic) {
        current = cinematic;
    }

    public static boolean isPlaying() {
        return current != null;
    }

    /** Debug: any key skips the playing cinematic. */
    public static void keyPressed(int keyCode) {
        current = null;
    }

    /** Debug: a touch skips the playing cinematic. */
    public static void pointerPressed(int pointerId, int x, int y) {
        current = null;
    }
}
