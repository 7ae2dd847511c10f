package com.taltavik.newgameproject.player;

import com.taltavik.platform.DictionaryKeyValue;

/**
 * Contents of a common loot crate: reward keys as PlayerProfile.applyReward takes them, with
 * their amounts.
 */
public class CommonLootCrateBuilder {
    public static DictionaryKeyValue<String, String> rewards;

    public static void init() {
        rewards = new DictionaryKeyValue<>();
        rewards.put("coins", "50");
        rewards.put("EnergyDrink", "1");
    }
}
