package com.taltavik.platform.inputmapping;

/**
 * Global state of the mapping from keys/controller buttons to game actions. The input loop maps
 * input only while enabled and not paused; in menu mode it maps to menu navigation instead of
 * gameplay actions.
 */
public class InputToGameMapper {
    public static boolean enabled;
    public static boolean menuMode;
    public static boolean paused;

    /** Resets the state: enabled as given, gameplay mode, not paused. */
    public static void initialize(boolean enable) {
        enabled = enable;
        menuMode = false;
        paused = false;
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static void setMenuMode(boolean menu) {
        menuMode = menu;
    }

    public static void setPaused(boolean pause) {
        paused = pause;
    }
}
