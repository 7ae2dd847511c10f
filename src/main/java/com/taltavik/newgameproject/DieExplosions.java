/*
 * Holds a per-enemy frame counter that update() advances only while running. Every BLAST_FRAMES-th
 * call adds one effect at the owner's position, cycling through either the particle names or the
 * numeric blast ids. start() must come first, because until then update() returns at once.
 * finish() halts the chain, and playFinalBlast() adds one separate effect whether or not the chain
 * is running. deallocate() drops the owner, so playFinalBlast must come before it.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.utils.Array;
import com.taltavik.gamemanager.Entity;
import com.taltavik.platform.PlatformService;

/**
 * The chain of blasts over a dying enemy: start() begins it, update() sets off one blast from the
 * list every BLAST_FRAMES frames, each a sizeChangeRate larger, playFinalBlast() the big one.
 */
public class DieExplosions {
    public static final int BLAST_FRAMES = 6;
    public Entity owner;
    public int[] blastIds;
    public int finalBlastId;
    public float sizeChangeRate;
    public Array<?> parts;
    public String[] particleBlasts;
    public String finalParticleBlast;
    public boolean running;
    public int frame, blastIndex;

    public DieExplosions(Entity owner, int[] blastIds, int finalBlastId, float sizeChangeRate, Array<?> parts) {
        this.owner = owner;
        this.blastIds = blastIds;
        this.finalBlastId = finalBlastId;
        this.sizeChangeRate = sizeChangeRate;
        this.parts = parts;
    }

    /** The particle-effect form: blasts named by particleBlasts, the last one by finalParticleBlast. */
    public DieExplosions(Entity owner, int[] blastIds, int finalBlastId, float sizeChangeRate, Array<?> parts, String[] particleBlasts, String finalParticleBlast) {
        this(owner, blastIds, finalBlastId, sizeChangeRate, parts);
        this.particleBlasts = particleBlasts;
        this.finalParticleBlast = finalParticleBlast;
    }

    public void start() {
        running = true;
        frame = 0;
        blastIndex = 0;
    }

    public void update() {
        // The || short-circuits, so the frame counter only moves while running. The pre-increment
        // puts the first blast on the sixth update after start(), then on the 12th and the 18th.
        if (!running || ++frame % BLAST_FRAMES != 0) return;
        // Particle names, when set, take precedence over blastIds for both the count and the id.
        int count = particleBlasts != null ? particleBlasts.length : blastIds.length;
        // With an empty list nothing is added and blastIndex stays put.
        if (count == 0) return;
        // The modulo wraps the list: with 3 entries, blastIndex 4 uses entry 1.
        int id = particleBlasts != null ? PlatformService.stringToId(particleBlasts[blastIndex % count]) : blastIds[blastIndex % count];
        // Each blast grows by sizeChangeRate: with a rate of 0.2 the third blast (index 2) has
        // scale 1.4. It plays one loop, with no angle and no flip.
        VFX.addToMap(new VFX(BitmapCacher.vfxSkeleton, id, owner.position.x, owner.position.y, 1, 0, 1 + blastIndex * sizeChangeRate, false, owner));
        blastIndex++;
    }

    public void playFinalBlast() {
        // A non-empty finalParticleBlast wins over finalBlastId.
        int id = finalParticleBlast != null && !finalParticleBlast.isEmpty() ? PlatformService.stringToId(finalParticleBlast) : finalBlastId;
        // An id of 0 means there is no final blast.
        if (id != 0) VFX.createVFX(id, owner.position.x, owner.position.y, 1, owner);
    }

    public void finish() {
        running = false;
    }

    public void deallocate() {
        running = false;
        owner = null;
        parts = null;
    }
}
