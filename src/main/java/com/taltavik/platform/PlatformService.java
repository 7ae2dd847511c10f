package com.taltavik.platform;

import com.badlogic.gdx.Gdx;
import com.taltavik.debug.Debug;
import com.taltavik.ext_gamemanager.DialogBoxButtonInfo;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.views.NetworkResponseListener;
import com.taltavik.standins.ExampleHosts;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/** Static platform services: string ids, random numbers, time, dialogs, network and device hooks. */
public class PlatformService {
    private static final Map<String, Integer> idsByString = new HashMap<>();
    private static final Map<Integer, String> stringsById = new HashMap<>();
    private static final Random random = new Random();
    private static int uniqueId;
    private static boolean rewardBypassEnabled;

    /** Set while a loading screen wants its work run on the loading thread (see GameGDX). */
    public static volatile boolean loadingThreadRequested;

    // ---- string ids -------------------------------------------------------------------------

    /**
     * The id of a name (animation, sound path, event...): its hash, so that a name has the same id
     * in every run (a recording's animation ids play back in another run). 0 and -1 are never ids;
     * a name whose hash another name already holds takes the next free number.
     */
    public static synchronized int stringToId(String name) {
        Integer id = idsByString.get(name);
        if (id == null) {
            id = java.util.Objects.hashCode(name);
            while (id == 0 || id == -1 || stringsById.containsKey(id)) {
                id++;
            }
            idsByString.put(name, id);
            stringsById.put(id, name);
        }
        return id;
    }

    /** The name behind an id from {@link #stringToId}, or null for an unknown id. */
    public static synchronized String idToString(int id) {
        return stringsById.get(id);
    }

    /** Parses a decimal number ("12" gives 12). */
    public static int parseInt(String text) {
        return Integer.parseInt(text.trim());
    }

    // ---- random numbers ---------------------------------------------------------------------

    /** A random int from 0 to bound - 1. */
    public static int getRandom(int bound) {
        return random.nextInt(bound);
    }

    /** A random int from min (inclusive) to max (exclusive); min when max <= min. */
    public static int randomInt(int min, int max) {
        return max <= min ? min : min + random.nextInt(max - min);
    }

    /** A random float from min to max. */
    public static float randomFloatBetween(float min, float max) {
        return min + random.nextFloat() * (max - min);
    }

    // ---- time -------------------------------------------------------------------------------

    /** The device clock in ms since 1970. */
    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /**
     * The trusted (server) time in ms, or -1 when it cannot be had. This machine has no time
     * server, so the device clock stands in for it.
     */
    public static long getServerTime() {
        return System.currentTimeMillis();
    }

    /** A number not returned before in this run. */
    public static synchronized int getUniqueId() {
        return ++uniqueId;
    }

    // ---- dialogs ----------------------------------------------------------------------------

    /**
     * A dialog waiting for an answer. Dialogs appear in the game window: whoever draws
     * {@link #pendingDialog} (the desktop game loop) answers it by clearing the field and calling
     * {@code GameManager.currentView.onDialogResult(id, buttonIndex, values)}, where buttonIndex
     * is the index in {@code buttons} and values holds the typed text of an input dialog (else
     * the button label). A newer dialog replaces an unanswered one.
     */
    public static class Dialog {
        public final int id;
        public final String title;
        public final String message;
        public final String[] buttons;
        /** Per button, whether it is the cancel/negative choice; null when not given. */
        public final boolean[] cancelButtons;
        /** True for a text input dialog. */
        public final boolean input;
        /** The buttons as the extension library gave them (showDialogBox), else null. */
        public final DialogBoxButtonInfo[] buttonInfos;

        Dialog(int id, String title, String message, String[] buttons, boolean[] cancelButtons, boolean input, DialogBoxButtonInfo[] buttonInfos) {
            this.id = id;
            this.title = title;
            this.message = message;
            this.buttons = buttons;
            this.cancelButtons = cancelButtons;
            this.input = input;
            this.buttonInfos = buttonInfos;
        }
    }

    /** Id of dialogs shown without one (plain messages); their answer is ignored by the views. */
    public static final int MESSAGE_DIALOG_ID = -1;
    public static volatile Dialog pendingDialog;

    /** A message with a single OK button. */
    public static void showMessage(String title, String message) {
        showDialog(MESSAGE_DIALOG_ID, title, message, new String[]{"OK"}, null, null);
    }

    /** A message with a single OK button whose answer reaches onDialogResult under id. */
    public static void showMessage(int id, String title, String message) {
        showDialog(id, title, message, new String[]{"OK"}, null, null);
    }

    public static void showDialog(int id, String title, String message, String[] buttons) {
        showDialog(id, title, message, buttons, null, null);
    }

    /**
     * @param icons         per-button icons; unused on the desktop (callers pass null)
     * @param cancelButtons per button, whether it is the negative choice
     */
    public static void showDialog(int id, String title, String message, String[] buttons, String[] icons, boolean[] cancelButtons) {
        pendingDialog = new Dialog(id, title, message, buttons, cancelButtons, false, null);
        Debug.print("Dialog " + id + ": " + title + " - " + message);
    }

    /** A text input dialog; the text comes back as values[0] of onDialogResult. */
    public static void showInputDialog(int id, String title) {
        pendingDialog = new Dialog(id, title, "", new String[]{"OK", "Cancel"}, new boolean[]{false, true}, true, null);
    }

    /**
     * A dialog asked for by the extension library. The buttons are labelled from buttonInfos; the
     * answer's buttonIndex points into buttonInfos, whose resultId the answering code reports on.
     */
    public static void showDialogBox(int id, String title, String message, boolean useEditBox, DialogBoxButtonInfo... buttonInfos) {
        String[] labels = new String[buttonInfos.length];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = buttonInfos[i].label;
        }
        pendingDialog = new Dialog(id, title, message, labels, null, useEditBox, buttonInfos);
    }

    /** Nothing on this platform shows a loading dialog, so there is none to close. */
    public static void dismissLoadingDialog() {
    }

    // ---- network ----------------------------------------------------------------------------

    /**
     * POSTs params (form text) to url and waits for the answer. The listener (may be null) gets
     * the response body, or null when the request failed. The *.example hosts are sent to the
     * local stand-in through {@link ExampleHosts#resolve}.
     * @return the response body, or null
     */
    public static String sendRequest(String url, String params, NetworkResponseListener listener) {
        String response = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(ExampleHosts.resolve(url)).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write((params == null ? "" : params).getBytes(StandardCharsets.UTF_8));
            }
            if (connection.getResponseCode() / 100 == 2) {
                try (InputStream in = connection.getInputStream()) {
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    in.transferTo(body);
                    response = body.toString(StandardCharsets.UTF_8);
                }
            }
            connection.disconnect();
        } catch (Exception e) {
            Debug.print("request failed: " + url + " " + e);
        }
        if (listener != null) {
            listener.onResponse(response);
        }
        return response;
    }

    // ---- device and game hooks --------------------------------------------------------------

    /** Vibrates for durationMillis (0.25 s on gives 250); the on/off pattern is not supported here. */
    public static void vibrate(float on, float off, int durationMillis) {
        vibrate(durationMillis);
    }

    public static void vibrate(int durationMillis) {
        if (Gdx.input != null) {
            Gdx.input.vibrate(durationMillis);
        }
    }

    /** Converts a length in game units to device pixels (by the width ratio). */
    public static int scaleToDevice(int value) {
        if (Gdx.graphics == null || GameManager.screenWidth == 0) {
            return value;
        }
        return Math.round(value * (float) Gdx.graphics.getWidth() / GameManager.screenWidth);
    }

    /** Moves the pointer (mouse cursor) to a point given in game units. */
    public static void setPointerPosition(int x, int y) {
        if (Gdx.input != null) {
            Gdx.input.setCursorPosition(scaleToDevice(x), scaleToDevice(y));
        }
    }

    public static void startLoadingThread() {
        loadingThreadRequested = true;
    }

    public static void endLoadingThread() {
        loadingThreadRequested = false;
    }

    public static void exitGame() {
        Gdx.app.exit();
    }

    /** Writes stored settings to disk. */
    public static void flushData() {
        Storage.flush();
    }

    /** Re-reads the test switches kept in Storage ("rewardBypassEnabled"). */
    public static void refreshFlags() {
        rewardBypassEnabled = Boolean.parseBoolean(Storage.get("rewardBypassEnabled", "false"));
    }

    /** True when rewarded ads are skipped and their reward granted at once (a test switch). */
    public static boolean isRewardBypassEnabled() {
        return rewardBypassEnabled;
    }

    public static boolean isDebugMode() {
        return Debug.enabled;
    }

    /** Logs a non-fatal exception with its description. */
    public static void reportException(String description, Throwable exception) {
        Debug.printError(description + ": " + exception);
    }

    /**
     * Platform hooks with nothing to do on the desktop: the profile's settings (audio, vibration)
     * are read by the game itself, and there is no platform state to clear or resume.
     */
    public static void applySettings() {
    }

    public static void clearState() {
    }

    public static void onResume() {
    }

    public static void onGameplayCreated() {
    }

    public static void onLevelClear() {
    }
}
