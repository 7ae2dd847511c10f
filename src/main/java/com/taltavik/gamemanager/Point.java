package com.taltavik.gamemanager;

/**
 * A mutable point (or vector) in game coordinates: x to the right, y downwards, z for depth.
 */
public class Point {
    /** The origin; passed as the camera offset to draw in screen space. Must not be changed. */
    public static final Point ZERO = new Point();

    public float x;
    public float y;
    public float z;

    public Point() {
    }

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public Point(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Point(Point other) {
        copyFrom(other);
    }

    public void set(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void set(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Copies x, y and z of the other point. */
    public void copyFrom(Point other) {
        x = other.x;
        y = other.y;
        z = other.z;
    }

    public void setZero() {
        x = 0;
        y = 0;
        z = 0;
    }

    /** A point holds no resources; its owners call this when they are deallocated. */
    public void deallocate() {
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ", " + z + ")";
    }
}
