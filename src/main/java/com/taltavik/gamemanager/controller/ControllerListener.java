package com.taltavik.gamemanager.controller;

import com.taltavik.platform.inputmapping.AG2Action;

/**
 * An object driven by the game controller (keys or a gamepad), such as the player.
 */
public interface ControllerListener {
    void onControllerAction(AG2Action action);

    void onControllerRelease(AG2Action action);

    void onControllerDisconnected();

    /** Whether the listener takes controller input at the moment. */
    boolean isControllerEnabled();
}
