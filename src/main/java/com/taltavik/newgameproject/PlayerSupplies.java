package com.taltavik.newgameproject;

import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.LoadResources;

/** The player's supply settings ("key,value" lines of the supplies config), loaded with a level. */
public class PlayerSupplies {
    public static final String CONFIG_PATH = "Configs/GameObjects/Player/PlayerSupplies.csv";
    public static DictionaryKeyValue<String, String> supplies;

    public static void loadConfigFiles() {
        supplies = LoadResources.loadConfig(CONFIG_PATH);
    }

    public static void deallocate() {
        supplies = null;
    }
}
