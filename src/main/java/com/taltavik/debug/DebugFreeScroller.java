package com.taltavik.debug;

/** While active, a debug free scroll owns the camera and gameplay stops following the player. */
public class DebugFreeScroller {
    public static boolean active;
}
