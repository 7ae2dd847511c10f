package com.taltavik.newgameproject;

import com.badlogic.gdx.utils.Array;
import com.taltavik.gamemanager.Entity;

/** Burning of an enemy hit by fire: ignite() sets it burning, extinguish() puts it out. */
public class FireBurn {
    public Entity owner;
    public Array<?> parts;
    public boolean isBurning;

    public FireBurn(Entity owner, Array<?> parts) {
        this.owner = owner;
        this.parts = parts;
    }

    public void ignite() {
        isBurning = true;
    }

    public void extinguish() {
        isBurning = false;
    }

    public void _deallocateClass() {
        isBurning = false;
        owner = null;
        parts = null;
    }
}
