/*
 * Pooled falling sprites built from BulletData snapshots. initDebrisPool fills a shared static
 * pool with 100 instances, and generate takes one, loads its image, copies in position, velocity,
 * scale and rotation, and registers it with the polygon map's object list. Each update applies
 * gravity and velocity, then snaps the piece onto any collidable polygon at its probe point. Once
 * grounded it stops moving and a removal timer runs; when that timer fires the object is flagged
 * for removal, and onDestroy hands it back to the pool. _deallocateStatic tears the whole pool
 * down.
 */
package com.taltavik.newgameproject.debrisEngine;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.ObjectPool;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.newgameproject.EntityCreatorAlphaGuns2;
import com.taltavik.newgameproject.GameObjectUtils;
import com.taltavik.newgameproject.bullets.BulletData;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;

public class Debris extends GameObject {

    /**
     * Shared by all instances and null until initDebrisPool runs, so generate must not be called
     * before that.
     */
    public static ObjectPool pool;

    /**
     * Walks every per-type list in the pool, deallocates each non-null object, then empties the
     * lists and the pool. It drops the reference last, so a later initDebrisPool builds a new
     * pool.
     */
    public static void _deallocateStatic() {
        ArrayList<Debris> debrisList;
        if (pool != null) {
            Object[] objects = pool.pools.getAllValues();
            for (int type = 0; type < pool.pools.size(); type++) {
                debrisList = (ArrayList<Debris>) objects[type];
                for (int index = 0; index < debrisList.size(); index++) {
                    if (debrisList.get(index) != null) {
                        debrisList.get(index)._deallocateClass();
                    }
                }
                debrisList.clear();
            }
            pool.clear();
        }
        pool = null;
    }

    public static void _initStatic() {
        pool = null;
    }

    private Bitmap image;
    private Timer removeTimer;

    public Debris() {
        super(555);
        name = getClass().getSimpleName() + getUID();
        removeTimer = new Timer(2.0f);
    }

    /**
     * When the pool has no free object this prints a debug message and returns null, and no debris
     * appears.
     */
    public static Debris generate(String imagePath, BulletData bulletData) {
        Debris debris = (Debris) pool.getObject(Debris.class);
        if (debris == null) {
            Debug.print("Debris Pool Empty", (short) 2);
            return debris;
        }
        debris.initialize(imagePath, bulletData);
        // Registers under the name built in the constructor, the class name plus the UID.
        EntityCreatorAlphaGuns2.addToList(PolygonMap.getInstance(), debris, debris.name, null);
        return debris;
    }

    public static void initDebrisPool() {
        if (pool == null) {
            try {
                pool = new ObjectPool();
                pool.allocate(Debris.class, 100);
            } catch (Exception e) {
                Debug.printError("Error creating Debris Pool");
                e.printStackTrace();
            }
        }
    }

    private void readDebrisData(BulletData bulletData) {
        // Fall tuning is fixed here, gravity 0.2 with vertical speed capped at 10, whatever the
        // bullet data holds.
        maxVelocityY = 10;
        gravity = .2f;

        // The values are copied out of bulletData, so a caller may reuse one BulletData for many
        // spawns.
        this.position.set(bulletData.x, bulletData.y);
        this.velocity.set(bulletData.velocityX, bulletData.velocityY);
        setScale(bulletData.scaleX, bulletData.scaleY);
        rotation = bulletData.rotation;
    }

    @Override
    public void animationEvent(int trackIndex, float type, String eventName) {

    }

    @Override
    public void animationStateComplete(int stateType) {

    }

    @Override
    public void delayedUpdate() {

    }

    public boolean onCollision(GameObject gameObject) {
        return false;
    }

    public void initialize() {

    }

    @Override
    public void onDestroy() {
        // Puts this instance back in the shared pool so generate can hand it out again.
        pool.returnObject(this);
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraOffset) {
        Bitmap.drawBitmap(polygonSpriteBatch, image, position.x, position.y, rotation, getScaleX(), getScaleY(), cameraOffset);
    }

    /**
     * Probes the point at x and position.y plus half the image height. If a collidable polygon is
     * there, position.y is moved so that point rests on the resolved surface height, rounded up
     * with ceil, and the polygon is kept as belowCollisionPoly.
     */
    public void setOnGround() {
        float x = position.x;
        float y = position.y + image.getHeight() / 2;

        CollisionPoly polygon = PolygonMap.getInstance().getCollisionPolyAt(x, y, CollisionPoly.COLLIDABLE_TYPE);

        if (polygon != null) {
            float polyHeight = polygon.getYAt(x);
            float actualHeight = Utility.resolveHeight(polyHeight, y);
            position.y = (float) Math.ceil(actualHeight - image.getHeight() / 2);
            isOnGround = true;
            belowCollisionPoly = polygon;
        } else {
            isOnGround = false;
        }
    }

    @Override
    public void update() {
        GameObjectUtils.applyGravity(this);
        GameObjectUtils.applyVelocity(this);
        setOnGround();

        // The removal timer advances only on frames where the piece is on the ground, so time in
        // the air does not count.
        if(isOnGround) {
            velocity.setZero();
            if(removeTimer.update(deltaTime)) {
                // Stopping the timer before flagging removal keeps it from firing again before the
                // object is reused.
                removeTimer.stop();
                setRemove(true);
            }
        }
    }

    @Override
    public void resetGameObject() {

    }

    private void initialize(String imagePath, BulletData bulletData) {
        // Packing is switched off only around this load and reset right after, so other bitmaps
        // keep the normal packing mode.
        Bitmap.setPacking(Bitmap.Packing.NONE);
        image = new Bitmap(imagePath);
        Bitmap.resetPackingMode();

        // Every reuse restarts a 5-second timer, replacing the 2-second duration set in the
        // constructor. Ground and remove flags are cleared so a recycled object starts fresh.
        removeTimer.setDuration(5.0f);
        removeTimer.activate();
        isOnGround = false;
        setRemove(false);
        readDebrisData(bulletData);
    }

}
