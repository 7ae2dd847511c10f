/*
 * Keeps one counter in memory and mirrors it to Storage: load reads the saved count, and each kill
 * increments it and saves at once.
 */
package com.taltavik.newgameproject;

import com.taltavik.platform.Storage;

/** Counters for achievements, kept in Storage. */
public class AchievementsStorageClass {
    public static final String PHYSICS_KILLS_KEY = "achievement_physicsObjectKills";
    public static int physicsObjectKills;

    /**
     * Call before the first kill, or the count restarts from 0 and overwrites the saved value.
     */
    public static void load() {
        physicsObjectKills = Integer.parseInt(Storage.get(PHYSICS_KILLS_KEY, "0"));
    }

    public static void onPhysicsObjectKill() {
        physicsObjectKills++;
        Storage.save(PHYSICS_KILLS_KEY, "" + physicsObjectKills);
    }
}
