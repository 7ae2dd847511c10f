package com.taltavik.newgameproject.player;

import com.taltavik.gamemanager.Entity;
import com.taltavik.platform.ArrayList;

/**
 * Explosives placed in the current level; the list is static and emptied between levels.
 */
public class ExplosiveObject {
    public static ArrayList<Entity> activeExplosives = new ArrayList<>();

    public static void resetStatic() {
        activeExplosives.clear();
    }
}
