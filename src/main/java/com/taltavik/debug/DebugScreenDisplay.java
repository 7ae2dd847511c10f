package com.taltavik.debug;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Debug read-outs: per-frame counters, named values and short messages that stay for a while.
 * Messages are also printed through {@link Debug}.
 */
public class DebugScreenDisplay {
    public static int particlesDrawn;
    public static int particleEffectUpdates;
    /** Latest value per name. */
    public static final Map<String, Float> values = new LinkedHashMap<>();
    /** The last message and the time (ms) until which it stays shown. */
    public static String message;
    public static long messageUntil;

    public static void addDebugValue(String name, float value) {
        values.put(name, value);
    }

    public static void showMessage(String text, int durationMillis) {
        message = text;
        messageUntil = System.currentTimeMillis() + durationMillis;
        Debug.print(text);
    }
}
