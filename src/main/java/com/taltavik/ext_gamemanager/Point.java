/*
 * A mutable float pair.
 */
package com.taltavik.ext_gamemanager;

/** A 2D position. */
public class Point {
    /**
     * This one instance is shared, so calling set on it changes it for every user.
     */
    public static final Point zero = new Point();
    public float x;
    public float y;

    public Point() {
    }

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void set(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
