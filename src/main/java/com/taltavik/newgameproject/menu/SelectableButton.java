package com.taltavik.newgameproject.menu;

/**
 * One hit box of a screen that keys can select; x, y is the centre of the box, where a key press
 * is replayed as a touch.
 */
public class SelectableButton {
    public String name;
    public float x;
    public float y;
    public float width;
    public float height;

    public SelectableButton(String name, float x, float y, float width, float height) {
        this.name = name;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    /** Makes the hit box a square of the given side around the same centre. */
    public void setSize(float size) {
        width = size;
        height = size;
    }

    public boolean contains(float px, float py) {
        return px >= x - width / 2 && px <= x + width / 2 && py >= y - height / 2 && py <= y + height / 2;
    }
}
