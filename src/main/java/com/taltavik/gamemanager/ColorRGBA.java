package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.Color;

/**
 * A libGDX colour (channels 0..1) that can also be built from 0..255 values. It is handed
 * directly to libGDX and Spine calls that take a Color.
 */
public class ColorRGBA extends Color {
    /** Plain white; copied by screens that tint and then reset. */
    public static final ColorRGBA DEFAULT = new ColorRGBA(255, 255, 255, 255);
    /** Debug text colours: green for a good state, red for a bad one, yellow for neutral. */
    public static final ColorRGBA positive = new ColorRGBA(0, 255, 0, 255);
    public static final ColorRGBA negative = new ColorRGBA(255, 0, 0, 255);
    public static final ColorRGBA neutral = new ColorRGBA(255, 255, 0, 255);
    /** Debug markers of the order tracker: food items in cyan, orders in magenta. */
    public static final ColorRGBA itemMarkerColor = new ColorRGBA(0, 255, 255, 255);
    public static final ColorRGBA orderMarkerColor = new ColorRGBA(255, 0, 255, 255);

    public ColorRGBA() {
        super(1, 1, 1, 1);
    }

    /** Channels 0..255, so (255, 128, 0, 255) is opaque orange. */
    public ColorRGBA(int r, int g, int b, int a) {
        super(r / 255f, g / 255f, b / 255f, a / 255f);
    }

    /** Channels 0..1. */
    public ColorRGBA(float r, float g, float b, float a) {
        super(r, g, b, a);
    }

    public ColorRGBA(Color other) {
        super(other);
    }

    /** A colour holds no resources; kept for the owners' release step. */
    public void release() {
    }
}
