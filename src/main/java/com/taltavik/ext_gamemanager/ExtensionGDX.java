package com.taltavik.ext_gamemanager;

/**
 * Where the extension library finds the game: the game (or its launcher) hands in its
 * GameClientInterface once at start-up.
 */
public class ExtensionGDX {
    public static GameClientInterface gameClient;

    public static void setGameClient(GameClientInterface client) {
        gameClient = client;
    }
}
