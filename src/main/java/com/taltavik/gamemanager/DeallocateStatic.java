package com.taltavik.gamemanager;

/**
 * Releases the static state (pools, shared tables) of the classes that keep any, by calling
 * their {@code _deallocateStatic()}. A listed class that is not part of the build is skipped.
 */
public final class DeallocateStatic {
    /** Classes with a static {@code _deallocateStatic()}, in release order. */
    static final String[] CLASSES = {
            "com.taltavik.newgameproject.SpriteVFX",
            "com.taltavik.newgameproject.PowerUps",
            "com.taltavik.newgameproject.debrisEngine.Debris",
            "com.taltavik.newgameproject.bullets.Bullet",
            "com.taltavik.newgameproject.bullets.playerbullets.PlayerCustomBullet",
            "com.taltavik.newgameproject.player.Player",
    };

    private DeallocateStatic() {
    }

    public static void deallocateAll() {
        callOnAll(CLASSES, "_deallocateStatic");
    }

    /** Calls the static no-argument method on each named class that exists. */
    static void callOnAll(String[] classNames, String method) {
        for (String name : classNames) {
            Class<?> type;
            try {
                type = Class.forName(name);
            } catch (ClassNotFoundException e) {
                continue;
            }
            try {
                type.getMethod(method).invoke(null);
            } catch (NoSuchMethodException e) {
                // nothing to call on this class
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(name + "." + method + " failed", e.getCause());
            }
        }
    }
}
