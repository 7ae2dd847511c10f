package com.taltavik.newgameproject.bullets;

import com.taltavik.gamemanager.Entity;
import com.taltavik.newgameproject.VFXData;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.platform.ArrayList;

/**
 * Everything a bullet (or a debris piece) is spawned with; Bullet.readBulletData copies it into
 * the bullet, so one BulletData can be refilled and reused for many spawns.
 */
public class BulletData {
    public float x, y, velocityX, velocityY, rotation, drawOrder;
    public float scaleX = 1, scaleY = 1;
    public float damage, hp = 1;
    public int movementSpeed, animationId, impactVFX;
    public boolean isCritical, applyGravity, useAdditiveAnimation, killBulletOnPlayerCollision, takeCritDmgOnly;
    public int camShakeTimeMS, camShakeForce, camShakeSleepTimeMS;
    public int[] camShakeAnimations;
    public Player player;
    public Entity owner;
    public VFXData impactVFXData, criticalImpactVfxData, waterImpactVfxData, waterCriticalImpactVfxData;
    public VFXData trailVFXData, criticalTrailVFXData, muzzleVfxData;
    public ArrayList<Integer> explosionSound;

    /** Position, speed, scale and rotation in one call (debris pieces use only these). */
    public void set(float x, float y, float velocityX, float velocityY, float scaleX, float scaleY, float rotation) {
        this.x = x;
        this.y = y;
        this.velocityX = velocityX;
        this.velocityY = velocityY;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.rotation = rotation;
    }

    /** Drops the references to other objects. */
    public void deallocate() {
        player = null;
        owner = null;
        impactVFXData = criticalImpactVfxData = waterImpactVfxData = waterCriticalImpactVfxData = null;
        trailVFXData = criticalTrailVFXData = muzzleVfxData = null;
        explosionSound = null;
        camShakeAnimations = null;
    }
}
