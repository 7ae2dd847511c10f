package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.platform.Bitmap;

/**
 * An axis-aligned rectangle in game coordinates (y grows downwards, so top is above bottom and
 * top is the smaller value). The edges are public; x/y/width/height are derived from them.
 */
public class Rect {
    public float left;
    public float top;
    public float right;
    public float bottom;
    /** Optional tag of the owner (for example the camera rect uses 1001). */
    public int id;

    public Rect() {
    }

    /** A rectangle whose top left corner is (x, y). */
    public Rect(float x, float y, float width, float height) {
        left = x;
        top = y;
        right = x + width;
        bottom = y + height;
    }

    /** Copies the edges and the id of the other rect. */
    public void set(Rect other) {
        left = other.left;
        top = other.top;
        right = other.right;
        bottom = other.bottom;
        id = other.id;
    }

    public float getX() {
        return left;
    }

    public float getY() {
        return top;
    }

    public float getLeft() {
        return left;
    }

    public float getRight() {
        return right;
    }

    public float getTop() {
        return top;
    }

    public float getBottom() {
        return bottom;
    }

    public float getWidth() {
        return right - left;
    }

    public float getHeight() {
        return bottom - top;
    }

    public float getCenterX() {
        return (left + right) / 2;
    }

    public float getCenterY() {
        return (top + bottom) / 2;
    }

    /** Moves the rect horizontally, keeping its width. */
    public void setX(float x) {
        float width = getWidth();
        left = x;
        right = x + width;
    }

    /** Moves the rect vertically, keeping its height. */
    public void setY(float y) {
        float height = getHeight();
        top = y;
        bottom = y + height;
    }

    public void setWidth(float width) {
        right = left + width;
    }

    public void setHeight(float height) {
        bottom = top + height;
    }

    /** True when the point lies inside or on the edges. */
    public boolean contains(Point p) {
        return contains(p.x, p.y);
    }

    public boolean contains(float x, float y) {
        return x >= left && x <= right && y >= top && y <= bottom;
    }

    /**
     * Draws the outline shifted by the camera position, in the colour (0..255) and line width,
     * with the label at its top left corner.
     */
    public void drawDebug(PolygonSpriteBatch batch, String label, Point camera, int r, int g, int b, int a, int lineWidth) {
        float l = left - camera.x;
        float t = top - camera.y;
        float rr = right - camera.x;
        float bb = bottom - camera.y;
        Bitmap.drawLine(batch, l, t, rr, t, lineWidth, r, g, b, a);
        Bitmap.drawLine(batch, rr, t, rr, bb, lineWidth, r, g, b, a);
        Bitmap.drawLine(batch, rr, bb, l, bb, lineWidth, r, g, b, a);
        Bitmap.drawLine(batch, l, bb, l, t, lineWidth, r, g, b, a);
        if (label != null) {
            Bitmap.drawText(batch, label, l, t);
        }
    }

    /** A rect holds no resources; its owners call this when they are deallocated. */
    public void deallocate() {
    }

    @Override
    public String toString() {
        return "[" + left + ", " + top + " - " + right + ", " + bottom + "]";
    }
}
