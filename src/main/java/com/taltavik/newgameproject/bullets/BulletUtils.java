package com.taltavik.newgameproject.bullets;

/** Movement shared by the bullet types. */
public class BulletUtils {
    /** Moves the bullet by its velocity, scaled to the frame's delta time (1 at 60 fps). */
    public static void updateMovement(Bullet bullet) {
        bullet.position.x += bullet.velocity.x * bullet.deltaTime * 60;
        bullet.position.y += bullet.velocity.y * bullet.deltaTime * 60;
    }
}
