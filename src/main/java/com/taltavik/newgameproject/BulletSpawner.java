/*
 * Keeps every live spawner in a static list: the constructor adds each one and _deallocateClass
 * takes it out, so resetAll reaches all spawners without a map lookup. resetAll flags each held
 * LaserBeam for removal and drops the reference; the frame and animation callbacks are empty.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.newgameproject.laserNode.LaserBeam;
import com.taltavik.platform.ArrayList;

/**
 * A map object (ID 353) that fires bullets or holds a laser beam. resetAll removes every
 * spawner's beam, as a world reset does.
 */
public class BulletSpawner extends GameObject {
    public static ArrayList<BulletSpawner> spawners = new ArrayList<>();
    public LaserBeam laserBeam;

    public BulletSpawner(EntityMapInfo info) {
        super(353, info);
        spawners.add(this);
    }

    public static void resetAll() {
        for (int i = 0; i < spawners.size(); i++) {
            BulletSpawner spawner = spawners.get(i);
            if (spawner.laserBeam != null) {
                // setRemove only flags the beam; the field below is cleared either way, so a
                // second resetAll finds nothing to flag.
                spawner.laserBeam.setRemove(true);
            }
            spawner.laserBeam = null;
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

    @Override
    public void _deallocateClass() {
        // Taken out of the list before the superclass teardown, so resetAll never walks a
        // deallocated spawner.
        spawners.remove(this);
        super._deallocateClass();
    }
}
