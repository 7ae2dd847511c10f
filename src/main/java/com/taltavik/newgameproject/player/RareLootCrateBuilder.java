package com.taltavik.newgameproject.player;

import com.taltavik.platform.DictionaryKeyValue;

/**
 * Contents of a rare loot crate: reward keys as PlayerProfile.applyReward takes them, with their
 * amounts.
 */
public class RareLootCrateBuilder {
    public static DictionaryKeyValue<String, String> rewards;

    public static void init() {
        rewards = new DictionaryKeyValue<>();
        rewards.put("coins", "200");
        rewards.put("PremiumCurrency", "5");
        rewards.put("RefillEnergyBar", "1");
    }
}
