package com.taltavik.gamemanager.collisions;

import com.taltavik.gamemanager.GameObject;

/**
 * A box given in the map as offsets {left, top, right, bottom} from the owner's position, scaled
 * by the owner's scale, so it follows the owner.
 */
public class CollisionBlender extends Collision {
    public float[] offsets;
    private float left, right, top, bottom;

    public CollisionBlender(GameObject owner, float[] offsets) {
        super(owner);
        this.offsets = offsets;
        update();
    }

    @Override
    public void update() {
        if (owner == null || offsets == null || offsets.length < 4) {
            return;
        }
        float x = owner.position.x, y = owner.position.y;
        float sx = Math.abs(owner.getScaleX()), sy = Math.abs(owner.getScaleY());
        left = x + offsets[0] * sx;
        top = y + offsets[1] * sy;
        right = x + offsets[2] * sx;
        bottom = y + offsets[3] * sy;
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
