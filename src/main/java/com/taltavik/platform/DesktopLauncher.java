/*
 * Configures an LWJGL3 window and hands a new GameGDX to Lwjgl3Application, which then runs the
 * game's frames.
 */
package com.taltavik.platform;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/** Starts the game in a portrait desktop window. */
public class DesktopLauncher {
    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Cooking");
        // 450 by 800 pixels is a 9:16 portrait window.
        config.setWindowedMode(450, 800);
        config.setForegroundFPS(60);
        new Lwjgl3Application(new GameGDX(), config);
    }
}
