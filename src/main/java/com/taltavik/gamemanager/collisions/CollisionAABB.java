/*
 * Rebuilds an integer box from the owner's edges plus margins on each update, clamping only the
 * left and top edges to the inherited boundingBox limits. With an owner, the superclass
 * constructor enrolls it in CollisionManager's overlap checks.
 */
package com.taltavik.gamemanager.collisions;

import com.taltavik.gamemanager.GameObject;

/** An axis-aligned box: the owner's bounds, widened by a margin on each side. */
public class CollisionAABB extends Collision {
    public int left, right, top, bottom;
    public int marginX, marginY;

    public CollisionAABB(GameObject owner) {
        this(owner, 0, 0);
    }

    public CollisionAABB(GameObject owner, int marginX, int marginY) {
        super(owner);
        this.marginX = marginX;
        this.marginY = marginY;
        // Runs only after the margins are stored, so the first box already includes them.
        update();
    }

    @Override
    public void update() {
        if (owner == null) {
            return;
        }
        // The int cast truncates toward zero. For example, owner.left 5, marginX 10 and limitX 0
        // give max(0, -5) = 0.
        left = (int) Math.max(boundingBox.limitX, owner.left - marginX);
        right = (int) (owner.right + marginX);
        top = (int) Math.max(boundingBox.limitY, owner.top - marginY);
        bottom = (int) (owner.bottom + marginY);
    }

    @Override
    public float getLeft() {
        return left;
    }

    @Override
    public float getRight() {
        return right;
    }

    @Override
    public float getTop() {
        return top;
    }

    @Override
    public float getBottom() {
        return bottom;
    }
}
