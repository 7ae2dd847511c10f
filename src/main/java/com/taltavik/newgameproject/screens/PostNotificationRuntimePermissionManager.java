package com.taltavik.newgameproject.screens;

import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Storage;

/**
 * Asks once, after a level clear at or past the level the remote config names, whether the
 * player wants notifications; "YES" to dialog 10021 opens the notification settings
 * (ScreenLevelClear.onDialogResult).
 */
public class PostNotificationRuntimePermissionManager {
    public static final int DIALOG_ID = 10021;
    /** Level number from which to ask; 0 never asks. */
    public static int askFromLevel;

    /** condition: the level number as text ("5"); null or not a number never asks. */
    public static void requestPermission(String condition) {
        try {
            askFromLevel = condition == null ? 0 : Integer.parseInt(condition.trim());
        } catch (NumberFormatException e) {
            askFromLevel = 0;
        }
    }

    /** levelNumber: the level just cleared (1 = first). */
    public static void checkLevel(int levelNumber) {
        if (askFromLevel <= 0 || levelNumber < askFromLevel || Boolean.parseBoolean(Storage.get("notificationPermissionAsked", "false"))) {
            return;
        }
        Storage.save("notificationPermissionAsked", "true");
        PlatformService.showDialog(DIALOG_ID, "Notifications", "Turn on notifications to hear about new rewards and events?", new String[]{"YES", "NO"}, null, new boolean[]{false, true});
    }
}
