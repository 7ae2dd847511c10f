package com.taltavik.localization;

/**
 * Texts drawn into images must be drawn again when the locale changes. {@link #reload} raises
 * {@link #version}; whoever caches such an image redraws it when the version it drew differs.
 */
public class StringsOnBitmapManager {
    public static volatile int version;

    public static void reload() {
        version++;
    }
}
