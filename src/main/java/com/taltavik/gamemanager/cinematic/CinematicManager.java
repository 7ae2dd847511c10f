package com.taltavik.gamemanager.cinematic;

import com.taltavik.gamemanager.PolygonMap;

/**
 * Keeps the cinematic that is playing, if any. In debug builds a key press or a touch skips it.
 */
public final class CinematicManager {
    /** The playing cinematic, or null. */
    public static Cinematic current;

    private CinematicManager() {
    }

    /** Plays the cinematic; every object of the map hears of its start. */
    public static void play(Cinematic cinematic) {
        current = cinematic;
        PolygonMap map = PolygonMap.getInstance();
        for (int i = 0; map != null && i < map.getGameObjects().size(); i++) {
            map.getGameObjects().get(i).onCinematicStartEvent(cinematic);
        }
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
