package com.taltavik.gamemanager.permanence;

import com.taltavik.gamemanager.Point;

/**
 * Marks left on the map where enemies fell. They are kept as positions with their draw order; no
 * images for them ship with the cooking game.
 */
public final class BloodSplatter {
    /** At most this many marks are kept; the oldest goes first. */
    public static final int MAX_MARKS = 50;
    public static final java.util.ArrayList<Point> marks = new java.util.ArrayList<>();

    private BloodSplatter() {
    }

    /** Adds a mark at (x, y); z holds the draw order. */
    public static void generate(float x, float y, float drawOrder) {
        if (marks.size() >= MAX_MARKS) {
            marks.remove(0);
        }
        marks.add(new Point(x, y, drawOrder));
    }

    public static void unloadImages() {
        marks.clear();
    }
}
