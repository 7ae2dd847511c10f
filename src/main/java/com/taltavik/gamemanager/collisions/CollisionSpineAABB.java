package com.taltavik.gamemanager.collisions;

import com.esotericsoftware.spine.Skeleton;
import com.taltavik.gamemanager.GameObject;

/**
 * The rectangle around a world object's skeleton bounding boxes, taking part in the overlap checks
 * for its owner.
 */
public class CollisionSpineAABB extends CollisionSpine {
    public CollisionSpineAABB(Skeleton skeleton, GameObject owner) {
        super(skeleton, owner);
    }

    @Override
    public boolean isInside(float x, float y) {
        return bounds.aabbContainsPoint(x, y);
    }
}
