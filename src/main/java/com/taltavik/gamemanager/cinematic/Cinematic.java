package com.taltavik.gamemanager.cinematic;

/**
 * A scripted sequence (camera moves, events sent to map objects) that plays over gameplay.
 * Objects receive its events through {@code onCinematicEvent(name, params, cinematic)}.
 */
public class Cinematic {
    public final String name;

    public Cinematic(String name) {
        this.name = name;
    }
}
