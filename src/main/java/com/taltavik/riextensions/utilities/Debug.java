package com.taltavik.riextensions.utilities;

/** Log output of the extension library. */
public class Debug {
    public static boolean enabled = true;

    public static void log(String message) {
        if (enabled) {
            System.out.println("[riextensions] " + message);
        }
    }
}
