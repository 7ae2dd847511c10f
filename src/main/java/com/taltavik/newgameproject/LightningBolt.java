/*
 * Pool.obtain reuses a freed bolt or makes a new one, and init applies the damage to the target at
 * once before starting a LIFETIME timer. update marks the bolt for removal when the timer fires.
 * paint draws a 3-px line between the two objects' current positions, so the bolt tracks them as
 * they move. onDestroy drops both references; returning the bolt to the pool is up to the caller
 * through free.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Timer;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;

/** One bolt of a chain lightning: a line from one object to the next that hurts the target once. */
public class LightningBolt extends GameObject {
    public static final float LIFETIME = 0.3f;
    public GameObject from, to;
    public String effectName;
    public VFXData vfxData;
    private final Timer lifeTimer = new Timer(LIFETIME);

    public LightningBolt() {
        super(9207);
    }

    public void init(GameObject from, GameObject to, String effectName, VFXData vfxData, float damage, int index) {
        this.from = from;
        this.to = to;
        this.effectName = effectName;
        this.vfxData = vfxData;
        this.damage = damage;
        // Clears a removal flag left over from a bolt's earlier use in the pool.
        setRemove(false);
        // Damage lands once here, not per frame: 10 damage against a multiplier of 1.5 takes 15
        // HP.
        to.currentHP -= damage * to.damageTakenMultiplier;
        // Restarting the timer gives a reused bolt its full 0.3 s.
        lifeTimer.activate();
    }

    @Override
    public void update() {
        if (lifeTimer.update()) {
            setRemove(true);
        }
    }

    @Override
    public void paint(PolygonSpriteBatch batch, Point cameraOffset) {
        // This reads from and to, so it must not run after onDestroy has nulled them.
        Bitmap.drawLine(batch, from.position.x, from.position.y, to.position.x, to.position.y, 3, 180, 220, 255, 255, cameraOffset);
    }

    @Override
    public void onDestroy() {
        from = null;
        to = null;
    }

    @Override
    public void delayedUpdate() {
    }

    @Override
    public void animationEvent(int animationId, float time, String eventName) {
    }

    @Override
    public void animationStateComplete(int animationId) {
    }

    @Override
    public void resetGameObject() {
    }

    /** Reuses freed bolts. */
    public static class Pool {
        private final ArrayList<LightningBolt> free = new ArrayList<>();

        public LightningBolt obtain(GameObject from, GameObject to, String effectName, VFXData vfxData, float damage, int index) {
            // Takes the last free bolt, which needs no shifting of the list.
            LightningBolt bolt = free.size() > 0 ? free.removeAt(free.size() - 1) : new LightningBolt();
            bolt.init(from, to, effectName, vfxData, damage, index);
            return bolt;
        }

        public void free(LightningBolt bolt) {
            free.add(bolt);
        }
    }
}
