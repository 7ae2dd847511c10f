package com.taltavik.riextensions.utilities.scheduledNotifications;

import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.utilities.Debug;

/**
 * Local notifications. The player agreed (dialog 10021) to notifications; on Android the host's
 * platform opens the app's notification settings. The desktop has none and only logs.
 */
public class NotificationManager {
    public static void openNotificationSettings() {
        if (ExtensionManager.context == null) {
            Debug.log("notification settings: none on this platform");
            return;
        }
        ExtensionManager.platform.openUrl("app-settings:notifications");
    }
}
