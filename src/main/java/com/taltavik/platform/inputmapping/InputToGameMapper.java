package com.taltavik.platform.inputmapping;

import com.badlogic.gdx.Input;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Selector;

/**
 * Global state of the mapping from keys/controller buttons to game actions. The input loop maps
 * input only while enabled and not paused; in menu mode it maps to menu navigation instead of
 * gameplay actions.
 */
public class InputToGameMapper {
    /** The game's select key: a menu screen presses its selected button with it (ButtonSelector). */
    public static final int SELECT = 118;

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

    /**
     * The game key for a key of the keyboard, by the current view's controller mode: on a menu
     * screen (GameView.getControllerMode() other than -1) Enter and the d-pad centre are SELECT;
     * the arrow keys, and every key in gameplay, stay as they are. A key on a menu screen
     * (getScreenMode() other than -1) turns the selection's highlight on (Selector).
     */
    public static int toGameKey(int keyCode) {
        GameView view = GameManager.currentView;
        if (view == null) {
            return keyCode;
        }
        if (view.getScreenMode() != -1) {
            Selector.enabled = true;
        }
        boolean select = keyCode == Input.Keys.ENTER || keyCode == Input.Keys.CENTER;
        return select && view.getControllerMode() != -1 ? SELECT : keyCode;
    }
}
