package com.taltavik.debug;

import com.taltavik.platform.PlatformService;

/** Reports a content error: always printed, and shown as a message in debug builds. */
public class GameError {
    public static void showError(String message) {
        showError(message, 0);
    }

    /** The code (e.g. 1 for a missing switch) is printed with the message. */
    public static void showError(String message, int code) {
        Debug.printError("GameError " + code + ": " + message);
        if (Debug.enabled) {
            PlatformService.showMessage("Error", message);
        }
    }
}
