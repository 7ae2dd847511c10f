package com.taltavik.gamemanager.controller;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.platform.inputmapping.AG2Action;

/**
 * Passes key and gamepad input to the controlled object (the player) as actions. A controller
 * can be locked, for example while the level ends, and then its input is ignored. Touch input
 * has no on-screen controller on this platform, so the pointer calls and paint do nothing.
 */
public final class ControllerManager {
    private static ControllerListener target;
    private static int targetId;
    private static boolean enabled;
    private static boolean useGamepad;
    private static final java.util.Set<Integer> locked = new java.util.HashSet<>();
    private static final java.util.Set<Integer> pressedKeys = new java.util.HashSet<>();

    private ControllerManager() {
    }

    /** Starts with no target and nothing locked; gamepad says whether a gamepad may drive it. */
    public static void init(boolean gamepad) {
        useGamepad = gamepad;
        enabled = false;
        target = null;
        locked.clear();
        pressedKeys.clear();
    }

    /** Turns input on, once a gamepad is known to be there. */
    public static void enable() {
        enabled = useGamepad;
    }

    public static void setTarget(ControllerListener listener, int controllerId) {
        target = listener;
        targetId = controllerId;
    }

    public static void lockController(int controllerId) {
        locked.add(controllerId);
        resetInputs();
    }

    public static void unlockControllers() {
        locked.clear();
    }

    private static boolean active() {
        return enabled && target != null && !locked.contains(targetId) && target.isControllerEnabled();
    }

    public static void keyPressed(int keyCode, int platformCode) {
        if (active() && pressedKeys.add(keyCode)) {
            target.onControllerAction(new AG2Action());
        }
    }

    public static void keyReleased(int keyCode, int platformCode) {
        if (pressedKeys.remove(keyCode) && active()) {
            target.onControllerRelease(new AG2Action());
        }
    }

    /** Forgets held keys, so nothing stays pressed across a screen change. */
    public static void resetInputs() {
        pressedKeys.clear();
    }

    /** Forgets held keys and unlocks every controller. */
    public static void resetState() {
        resetInputs();
        unlockControllers();
    }

    public static void update() {
    }

    public static void paint(PolygonSpriteBatch batch) {
    }

    public static void pointerDragged(int pointerId, int x, int y) {
    }

    public static void pointerReleased(int pointerId, int x, int y) {
    }
}
