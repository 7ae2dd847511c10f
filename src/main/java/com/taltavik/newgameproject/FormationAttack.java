package com.taltavik.newgameproject;

/** Tracks the enemy formation attack running in a level (none in a cooking level). */
public class FormationAttack {
    public static boolean active;

    /** Forgets the formation state between levels. */
    public static void resetStatic() {
        active = false;
    }
}
