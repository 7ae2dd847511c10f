/*
 * Marks a fixed map position as free or taken through the public isAvailable flag; it starts free,
 * resetGameObject frees it again, and the other hooks do nothing.
 */
package com.taltavik.newgameproject;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

/** A place where a wave puts one spawned object; taken while an object stands on it. */
public class WaveManagerSpawnPoint extends GameObject {
    public boolean isAvailable = true;

    public WaveManagerSpawnPoint(float x, float y) {
        super(9202);
        position.set(x, y);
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
        // Resetting clears any claim, so a reused point is offered again.
        isAvailable = true;
    }
}
