package com.taltavik.newgameproject;

import com.taltavik.gamemanager.Entity;

/**
 * Blasts an enemy formation sets off on its animation's "blast" events: each event queues one,
 * update() plays the queued blasts at the owner.
 */
public class FormationBlasts {
    public Entity owner;
    public int blastId;
    public int pending;

    public FormationBlasts(Entity owner, int blastId) {
        this.owner = owner;
        this.blastId = blastId;
    }

    public void onEvent(String event) {
        if (event.contains("blast")) pending++;
    }

    public void update() {
        for (; pending > 0; pending--) {
            VFX.createVFX(blastId, owner.position.x, owner.position.y, 1, owner);
        }
    }
}
