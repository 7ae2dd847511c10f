package com.taltavik.newgameproject.shop;

/**
 * Player skills of the shooter this engine came from. The cooking game tracks none; init() is kept
 * for Game.initManagers and has nothing to load.
 */
public class SkillsTracker {
    public static void init() {
    }
}
