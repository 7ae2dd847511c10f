package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;

/**
 * The moving object the scene rides on (its velocity is the scroll of everything on it). Only
 * one is active at a time; none exists in a cooking level.
 */
public class SimpleObject extends GameObject {
    private static SimpleObject instance;

    public SimpleObject() {
        super(9204);
        instance = this;
    }

    /** The active object, or null. */
    public static SimpleObject getInstance() {
        return instance;
    }

    @Override
    public void _deallocateClass() {
        if (instance == this) {
            instance = null;
        }
        super._deallocateClass();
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
