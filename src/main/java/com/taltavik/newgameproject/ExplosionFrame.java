/*
 * Every hook is empty, so an instance in a map neither moves, paints nor reacts to animation
 * callbacks.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;

/** The short explosion flash a bullet or enemy owns; it draws nothing until shown. */
public class ExplosionFrame extends GameObject {
    public ExplosionFrame() {
        super(9205);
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
