package com.taltavik.newgameproject.laserNode;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.platform.ArrayList;

/**
 * A laser beam fired by a BulletSpawner. Beams live in a static list: beginFrame clears the
 * per-frame hit flags, endFrame drops the beams flagged for removal.
 */
public class LaserBeam extends GameObject {
    public static ArrayList<LaserBeam> beams = new ArrayList<>();
    public boolean hitThisFrame;

    public LaserBeam() {
        super(354);
        beams.add(this);
    }

    public static void beginFrame() {
        for (int i = 0; i < beams.size(); i++) {
            beams.get(i).hitThisFrame = false;
        }
    }

    public static void endFrame() {
        for (int i = beams.size() - 1; i >= 0; i--) {
            if (beams.get(i).shouldRemove()) {
                beams.removeAt(i);
            }
        }
    }

    @Override
    public void resetGameObject() {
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
}
