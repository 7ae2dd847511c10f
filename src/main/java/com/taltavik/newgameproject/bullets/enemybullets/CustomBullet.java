/*
 * Pooled enemy bullet that moves in a straight line by its velocity and draws its skeleton when
 * one is set. initSpineCollisionTable fills the lookup from the custom bullet skeleton's
 * animations, _initStatic and _deallocateStatic reset the pool and table, and onDestroy hands the
 * bullet back to the pool. Dying drops the collision and hides the bullet rather than removing it,
 * and the hit and animation hooks are empty.
 */
package com.taltavik.newgameproject.bullets.enemybullets;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Animation;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.ObjectPool;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.collisions.Collision;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.bullets.Bullet;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

/**
 * Pooled enemy bullet (type 2) drawn from the custom bullet skeleton. Bullet.initCustomBulletPool
 * fills the pool; spineCollisionTable names the animations whose hit box comes from the skeleton.
 */
public class CustomBullet extends Bullet {
    public static ObjectPool pool = null;
    /** Animation id -> true for the animations of the custom bullet skeleton. */
    public static DictionaryKeyValue<Integer, Boolean> spineCollisionTable;

    public CustomBullet() {
        super(116, 2);
    }

    public static void initSpineCollisionTable() {
        spineCollisionTable = new DictionaryKeyValue<>();
        // Without the skeleton the table is left empty rather than null.
        if (BitmapCacher.customBulletSkeletonResources == null) return;
        for (Animation a : BitmapCacher.customBulletSkeletonResources.skeletonData.getAnimations()) {
            // Keys are the ids stringToId gives each animation name, the same form the animation
            // ids take elsewhere.
            spineCollisionTable.put(PlatformService.stringToId(a.getName()), true);
        }
    }

    public static void _initStatic() {
        pool = null;
        spineCollisionTable = null;
    }

    /** Deallocates every pooled bullet and drops the pool. */
    public static void _deallocateStatic() {
        if (pool != null) {
            // The pool holds one list per key; each pooled bullet is deallocated before its list
            // and then the pool are cleared, so nothing keeps their references.
            Object[] lists = pool.pools.getAllValues();
            for (Object l : lists) {
                ArrayList<?> list = (ArrayList<?>) l;
                for (int j = 0; j < list.size(); j++) {
                    if (list.get(j) != null) ((CustomBullet) list.get(j))._deallocateClass();
                }
                list.clear();
            }
            pool.clear();
        }
        pool = null;
        spineCollisionTable = null;
    }

    @Override
    public void onDestroy() {
        // A bullet goes back to the pool only while the pool exists; after _deallocateStatic a
        // destroyed bullet is just dropped.
        if (pool != null) pool.returnObject(this);
    }

    @Override
    public void onBulletDie() {
        collision = null;
        hide = true;
    }

    @Override
    public void updateBullet() {
        // Same step as BulletUtils.updateMovement: at 60 fps deltaTime * 60 is 1, so a velocity of
        // 3 moves 3 units per frame.
        position.x += velocity.x * deltaTime * 60;
        position.y += velocity.y * deltaTime * 60;
    }

    @Override
    public void paintBullet(PolygonSpriteBatch batch, Point cameraPoint) {
        if (animation != null && animation.spineSkeleton != null) {
            SpineSkeleton.render(batch, animation.spineSkeleton.skeleton, cameraPoint);
        }
    }

    @Override
    public void onCollisionBullet(GameObject object) {
    }

    @Override
    public void onGroundCollision(Collision groundpoly) {
    }

    @Override
    public void onCollisionFirstHit(GameObject gameObject) {
    }

    @Override
    public void onObstacleCollision(GameObject gameObject) {
    }

    @Override
    public void animationEvent(int animationId, float time, String eventName) {
    }

    @Override
    public void animationStateComplete(int animationId) {
    }
}
