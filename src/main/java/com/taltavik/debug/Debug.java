package com.taltavik.debug;

/**
 * Debug switches and console logging. Messages are printed only after {@link #enable()}, which
 * Game.init calls in non-production builds; errors are always printed.
 */
public class Debug {
    public static boolean enabled;
    public static boolean debugMode;
    public static boolean showDebugInfo;
    public static boolean debugDraw;
    public static boolean lowAlphaMode;
    public static boolean showBounds;
    public static boolean collectStats;
    public static boolean showParticleCount;
    public static boolean drawEntityInfo;
    public static boolean showEntityProperties;
    public static boolean cameraDebug;
    public static boolean boostDamage;
    /** Lines of debug text (Game.init makes room for 231). */
    public static String[] debugLines;
    /** Start arguments and extra debug flags handed in by the launcher; null when none. */
    public static String[] args;
    public static String[] flags;

    public static void enable() {
        enabled = true;
    }

    public static void print(String message) {
        if (enabled) {
            System.out.println(message);
        }
    }

    /** Prints with the message type (a small bit flag such as 1, 2, 4 or 64) in front. */
    public static void print(String message, short type) {
        if (enabled) {
            System.out.println("[" + type + "] " + message);
        }
    }

    public static void printError(String message) {
        System.err.println(message);
    }
}
