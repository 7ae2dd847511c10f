/*
 * Counts a group's members still out: each event 607 a member sends lowers activeCount by one, and
 * every other engine hook is empty, so the count changes only through that event or direct writes
 * to the public field.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;

/** A group of spawned objects; each member tells it (event 607) when it leaves. */
public class Wave extends GameObject {
    public static final int MEMBER_RELEASED = 607;
    /** Members still out. */
    public int activeCount;

    public Wave() {
        super(9203);
    }

    @Override
    public void onExternalEvent(int eventId, Entity from) {
        // The positive check keeps the count at zero when more release events arrive than members
        // were counted.
        if (eventId == MEMBER_RELEASED && activeCount > 0) {
            activeCount--;
        }
    }

    @Override
    public void update() {
    }

    @Override
    public void paint(PolygonSpriteBatch batch, Point cameraOffset) {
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
}
