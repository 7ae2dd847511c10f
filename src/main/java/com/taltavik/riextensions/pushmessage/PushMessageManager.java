package com.taltavik.riextensions.pushmessage;

import com.taltavik.riextensions.pushmessage.dynamicConfig.DynamicConfigManager;
import com.taltavik.riextensions.utilities.Debug;
import com.taltavik.riextensions.utilities.Utility;

import com.taltavik.standins.PushStandIn;

import org.json.JSONObject;

/**
 * Push messages. The push service (none on desktop; nothing is received from a network) hands each
 * message to {@link #onMessageReceived}; the last one is kept, and one carrying "dynamicConfig"
 * goes to {@link DynamicConfigManager}. {@link #register} is the app signing up for messages: the
 * push service (here {@link PushStandIn}) then hands over the ones waiting for it.
 */
public class PushMessageManager {
    public static void onMessageReceived(String json) {
        Utility.storeValue("ri_lastPushMessage", json);
        try {
            JSONObject message = new JSONObject(json);
            if (message.has("dynamicConfig")) {
                DynamicConfigManager.receiveConfig(message.getJSONObject("dynamicConfig"));
            }
        } catch (Exception e) {
            Debug.log("bad push message: " + e);
        }
    }

    /** Signs up for push messages; the waiting ones are received at once, in order. */
    public static void register() {
        for (String message : PushStandIn.pendingMessages()) {
            onMessageReceived(message);
        }
    }

    /** The last push message as JSON text, or "" when none came. */
    public static String getLastMessage() {
        return Utility.getStoredValue("ri_lastPushMessage", "");
    }
}
