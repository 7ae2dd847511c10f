package com.taltavik.gamemanager;

/**
 * Whether keyboard/gamepad selection of on-screen buttons is on. Gameplay turns it off when it
 * returns from a screen to the game itself.
 */
public final class Selector {
    public static boolean enabled;

    private Selector() {
    }

    /** Starts with selection off. */
    public static void init() {
        enabled = false;
    }
}
