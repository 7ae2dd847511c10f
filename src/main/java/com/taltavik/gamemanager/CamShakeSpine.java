package com.taltavik.gamemanager;

/**
 * Camera shakes played from a Spine animation. {@link #active} is set while one plays; debug
 * labels stay on screen meanwhile.
 */
public class CamShakeSpine {
    public static boolean active;
}
