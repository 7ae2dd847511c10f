package com.taltavik.newgameproject.views;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

/**
 * One block of the credits list. layout(top) places it from top down and sets bottom, so the
 * list stacks its blocks by passing each block's bottom to the next.
 */
public abstract class CreditComponent {
    public float top;
    public float bottom;

    public float getTop() {
        return top;
    }

    public float getBottom() {
        return bottom;
    }

    /** Only categories hold children. */
    public void addChild(CreditComponent component) {
    }

    public abstract void draw(PolygonSpriteBatch batch);

    public abstract void layout(float top);

    public void release() {
    }
}
