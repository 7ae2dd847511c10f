package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.decorations.SkeletonResources;

/** A parachute an enemy hangs from until it is released. */
public class Parachute extends GameObject {
    /** The parachute skeleton, shared by all parachutes. */
    public static SkeletonResources resources;

    public Parachute() {
        super(9206);
    }

    /** Lets go of the child and leaves the map. */
    public void release() {
        setRemove(true);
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
