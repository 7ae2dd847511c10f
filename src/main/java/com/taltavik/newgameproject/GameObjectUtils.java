package com.taltavik.newgameproject;

import com.taltavik.gamemanager.GameObject;

/** Simple physics steps for falling map objects (y grows downwards). */
public class GameObjectUtils {
    /** Speeds the fall by the object's gravity, up to its maximum falling speed. */
    public static void applyGravity(GameObject object) {
        object.velocity.y += object.gravity;
        if (object.maxVelocityY > 0 && object.velocity.y > object.maxVelocityY) {
            object.velocity.y = object.maxVelocityY;
        }
    }

    public static void applyVelocity(GameObject object) {
        object.position.x += object.velocity.x;
        object.position.y += object.velocity.y;
    }

    /**
     * Moves the object and stops it on the ground. A cooking map has no ground polygons, so the
     * object is on the ground once its bottom reaches the bottom of the camera rect.
     */
    public static void checkGroundCollision(GameObject object, int collisionMask) {
        applyVelocity(object);
        float groundY = com.taltavik.gamemanager.PolygonMap.cameraRect.bottom;
        object.isOnGround = object.position.y >= groundY;
        if (object.isOnGround) {
            object.position.y = groundY;
            object.velocity.y = 0;
        }
    }
}
