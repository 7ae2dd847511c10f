package com.taltavik.gamemanager;

/**
 * Puts the static state of the classes that keep any back to its starting values, by calling
 * their {@code _initStatic()}, after {@link DeallocateStatic#deallocateAll()} released it.
 */
public final class StaticInitializer {
    /** Classes with a static {@code _initStatic()}. */
    static final String[] CLASSES = {
            "com.taltavik.newgameproject.PowerUps",
            "com.taltavik.newgameproject.debrisEngine.Debris",
            "com.taltavik.newgameproject.bullets.Bullet",
            "com.taltavik.newgameproject.bullets.playerbullets.PlayerCustomBullet",
    };

    private StaticInitializer() {
    }

    public static void reset() {
        DeallocateStatic.callOnAll(CLASSES, "_initStatic");
    }
}
