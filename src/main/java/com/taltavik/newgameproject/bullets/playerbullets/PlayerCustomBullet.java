/*
 * A pooled player bullet drawn with a spine skeleton. generateBullet takes a free instance from
 * the shared static pool, configures it from BulletData through initialize, and adds it to the
 * level's object list. onDestroy puts it back in the pool. Each instance owns two skeleton
 * animations built on the same resources, and initialize picks one of them for every shot.
 * updateBullet applies optional gravity and then movement, and onBulletDie disables the collision
 * and may spawn a small blast at the impact bone.
 */
package com.taltavik.newgameproject.bullets.playerbullets;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.Animation;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.ObjectPool;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.Collision;
import com.taltavik.gamemanager.collisions.CollisionAABB;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.EntityCreatorAlphaGuns2;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.bullets.Bullet;
import com.taltavik.newgameproject.bullets.BulletData;
import com.taltavik.newgameproject.bullets.BulletUtils;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.SpineSkeleton;

/**
 * Player bullet drawn with a spine skeleton and reused through an object pool.
 */
public class PlayerCustomBullet extends Bullet {
    /**
     * Shared by all instances. _initStatic and _deallocateStatic only reset it to null, so it must
     * be assigned before generateBullet or onDestroy runs.
     */
    public static ObjectPool pool = null;
    public boolean applyGravity = false;
    /**
     * Re-entry guard for _deallocateClass.
     */
    boolean blockDeallocation = false;
    private Animation nonVFXAnim;

    public PlayerCustomBullet(){
        super(117, 1);
        additiveAnimation = new SkeletonAnimation(this, BitmapCacher.customBulletSkeletonResources);
        nonVFXAnim = new SkeletonAnimation(this, BitmapCacher.customBulletSkeletonResources);
        // The bone is looked up on the skeleton of the inherited animation. When it stays null,
        // onBulletDie never spawns the impact blast.
        if (animation.spineSkeleton != null) {
            impactVFXBone = animation.spineSkeleton.skeleton.findBone("bloodBone");
        }

    }
    public static void _deallocateStatic() {
        if (pool != null) {

            // Each value is the list of instances pooled under one key. Null entries are skipped,
            // and each list is emptied once its bullets are freed.
            Object[] arr = pool.pools.getAllValues();
            for (int i = 0; i < pool.pools.size(); i++) {
                ArrayList list = (ArrayList) arr[i];
                for (int j = 0; j < list.size(); j++) {
                    if (list.get(j) != null) {
                        ((PlayerCustomBullet) list.get(j))._deallocateClass();
                    }
                }
                list.clear();
            }
            pool.clear();
        }
        pool = null;
    }

    public static void _initStatic(){
        pool = null;
    }

    @Override
    public void onBulletDie() {
        // Dropping the collision stops the dead bullet from hitting anything before it leaves the
        // list.
        collision = null;
        hide = true;
        // A blast is spawned only when no impactVFXData is set, the impact has not played, the
        // impact type is 0, the bone exists, and the bullet lies inside the camera rect.
        if(impactVFXData == null && !isImpactPlayed){
            if(bulletImpactVFX == 0 && impactVFXBone != null){
                if (Utility.isInsideRect(this, PolygonMap.cameraRect)) {
                    VFX.createVFX(VFX.SMALL_BLAST,impactVFXBone.getWorldX(), impactVFXBone.getWorldY(), 1, this);
                }
            }
        }
    }

    @Override
    public void onCollisionFirstHit(GameObject collidedObject) {

    }

    @Override
    public void onCollisionBullet(GameObject collidedObject) {

    }

    @Override
    public void onGroundCollision(Collision collision) {

    }

    @Override
    public void onObstacleCollision(GameObject collidedObject) {

    }

    @Override
    public void onDestroy() {
        // Returns the bullet to the pool so that generateBullet can reuse it.
        pool.returnObject(this);
    }

    @Override
    public void paintBullet(PolygonSpriteBatch polygonSpriteBatch, Point cameraPoint) {
        com.taltavik.platform.SpineSkeleton.render(polygonSpriteBatch, animation.spineSkeleton.skeleton, cameraPoint);
    }

    @Override
    public void updateBullet() {
        // Gravity is applied only when the BulletData asked for it, and always before
        // BulletUtils.updateMovement.
        if (applyGravity) {
            applyGravity();
        }
        BulletUtils.updateMovement(this);
    }

    public static PlayerCustomBullet generateBullet(BulletData data) {
        // The pool returns null when no free instance of this class is left. The caller then gets
        // null after the pool-empty message.
        PlayerCustomBullet gun = (PlayerCustomBullet) pool.getObject(PlayerCustomBullet.class);
        if( gun == null){
            Bullet.showBulletPoolEmptyMsg("PlayerCustomBullet");
            return null;
        }
        gun.initialize(data);
        EntityCreatorAlphaGuns2.addToList(PolygonMap.getInstance(), gun, null, null);
        return gun;
    }

    @Override
    public void _deallocateClass() {
        // Stops a nested call from freeing twice. The flag is cleared afterwards so that later
        // calls run again.
        if(blockDeallocation) return;
        blockDeallocation = true;

        if(nonVFXAnim!=null){
            nonVFXAnim.deallocate();
        }
        nonVFXAnim = null;
        super._deallocateClass();
        blockDeallocation = false;
    }

    public void initialize(BulletData data) {

        // The base initialize runs first, so every field set below overrides the reset state.
        initialize();
        if(data.useAdditiveAnimation){
            animation = additiveAnimation;
            isAdditiveAnim = true;
        }else {
            animation = nonVFXAnim;
            isAdditiveAnim = false;
        }
        // Resets bone transforms left over from this instance's previous use from the pool.
        animation.spineSkeleton.skeleton.setToSetupPose();
        readBulletData(data);
        this.velocity.set( (data.velocityX), (data.velocityY));
        movementSpeed = data.movementSpeed;
        this.maxHP = currentHP = data.hp;
        applyGravity = data.applyGravity;
        bulletImpactVFX = data.impactVFX;

        animation.setAnimation(data.animationId, false, -1);
        // The root bone takes the object's scale, and update applies the pose before the bounds
        // are recomputed.
        animation.spineSkeleton.skeleton.getRootBone().setScaleX(this.getScaleX());
        animation.spineSkeleton.skeleton.getRootBone().setScaleY(this.getScaleY());
        animation.update();


        // Fixed at 10 for every shot, whatever the data holds.
        this.maxVelocityY = 10;
        // Clears the hit record so a reused bullet can damage objects it struck in a previous
        // life.
        this.damagedObject.clear();
        this.updateObjectBounds();
        // A fresh AABB collision replaces the one onBulletDie set to null. It is built after
        // updateObjectBounds so it sees the current bounds.
        collision = new CollisionAABB(this, 0, 0);
        collision.setCollisionLayer("playerBullet");
        hide = false;
        setRemove(false);
        // postInitialize runs last, after every field has been set from the data.
        postInitialize(data);
    }

    @Override
    public void animationStateComplete(int currentState) {

    }

    @Override
    public void animationEvent(int trackIndex, float time, String eventName) {

    }
}
