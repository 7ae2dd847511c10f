package com.taltavik.newgameproject.bullets;

import com.taltavik.newgameproject.bullets.enemybullets.CustomBullet;
import com.taltavik.platform.ArrayList;

/** Keeps the enemy custom bullets in flight, so they can be killed all at once. */
public class CustomBulletManager {
    public static CustomBulletManager instance;
    public ArrayList<CustomBullet> bullets = new ArrayList<>();

    public static CustomBulletManager getInstance() {
        if (instance == null) instance = new CustomBulletManager();
        return instance;
    }

    public void add(CustomBullet bullet) {
        bullets.add(bullet);
    }

    /** Kills every bullet still in flight and forgets them. */
    public void clear() {
        for (int i = 0; i < bullets.size(); i++) {
            CustomBullet b = bullets.get(i);
            if (b != null && !b.shouldRemove()) b.killBullet();
        }
        bullets.clear();
    }
}
