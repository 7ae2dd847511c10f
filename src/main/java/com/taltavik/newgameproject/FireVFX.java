package com.taltavik.newgameproject;

import com.taltavik.gamemanager.Entity;

/** A fire effect (muzzle or burn flame); its caller hears of its end through onFireVFXComplete. */
public class FireVFX {
    public int type;
    public Entity caller;

    public FireVFX(int type, Entity caller) {
        this.type = type;
        this.caller = caller;
    }
}
