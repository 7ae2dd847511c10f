package com.taltavik.newgameproject.shop;

/**
 * Weapon items of the shooter this engine came from. The cooking game sells none; reset() is kept
 * for the view release that calls it and has nothing to clear.
 */
public class GunAndMeleeItems {
    public static void reset() {
    }
}
