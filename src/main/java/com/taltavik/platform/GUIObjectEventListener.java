package com.taltavik.platform;

import com.taltavik.gamemanager.GUIObject;

/**
 * Receives the taps on a GUIObject (or GUIObjectAnimated) it was given as listener. Both
 * callbacks return true when the listener consumed the tap.
 */
public interface GUIObjectEventListener {

    /**
     * A pointer went down on the object.
     */
    boolean onGUIObjectPressed(GUIObject object);

    /**
     * The object was clicked: a tap that hit it (GUIObject.isClicked) or a press and release
     * inside it.
     */
    boolean onGUIObjectClicked(GUIObject object);
}
