package com.taltavik.newgameproject.player.guns;

/** A gun a player carries in its inventory (primary or secondary slot). */
public class Gun {
    public String name;
    public int ammo;

    public Gun(String name, int ammo) {
        this.name = name;
        this.ammo = ammo;
    }

    /** Called when the pause screen lets go of the held gun; a gun holds no resources of its own. */
    public void release() {
    }
}
