package com.taltavik.gamemanager.collisions;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.platform.ArrayList;

/**
 * Keeps the collision shapes of world objects and, once a frame, tells every pair of overlapping
 * shapes that may meet (by their layers and conditions) about each other through
 * {@link GameObject#onCollision(GameObject)}.
 */
public class CollisionManager {
    private static ArrayList<Collision> collisions = new ArrayList<>();

    public static void init() {
        collisions = new ArrayList<>();
    }

    static void register(Collision collision) {
        if (collisions == null) {
            init();
        }
        if (!collisions.contains(collision)) {
            collisions.add(collision);
        }
    }

    static void unregister(Collision collision) {
        if (collisions != null) {
            collisions.remove(collision);
        }
    }

    /** Number of shapes taking part in the checks. */
    public static int count() {
        return collisions == null ? 0 : collisions.size();
    }

    public static void update() {
        if (collisions == null) {
            return;
        }
        // A copy, since onCollision may create or release shapes.
        Object[] shapes = collisions.toArray();
        for (int i = 0; i < shapes.length; i++) {
            Collision a = (Collision) shapes[i];
            for (int j = i + 1; j < shapes.length; j++) {
                Collision b = (Collision) shapes[j];
                GameObject ownerA = a.owner, ownerB = b.owner;
                if (ownerA == null || ownerB == null || ownerA == ownerB) {
                    continue;
                }
                if (ownerA.shouldRemove() || ownerB.shouldRemove()) {
                    continue;
                }
                if (a.canCollideWith(b) && a.overlaps(b)) {
                    ownerA.onCollision(ownerB);
                    ownerB.onCollision(ownerA);
                }
            }
        }
    }

    /** Forgets every shape, at the end of a level. */
    public static void deallocate() {
        if (collisions != null) {
            collisions.clear();
        }
    }
}
