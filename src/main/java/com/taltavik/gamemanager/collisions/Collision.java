package com.taltavik.gamemanager.collisions;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.platform.Bitmap;

/**
 * A hit shape in game coordinates (y grows downwards). A shape with an owner object takes part in
 * {@link CollisionManager}'s overlap checks; one without (a GUI skeleton's boxes) only answers
 * point tests.
 */
public abstract class Collision {
    /** The layer that turns off all overlap checks for the shape. */
    public static final String IGNORE_COLLISIONS = "ignoreCollisions";

    public GameObject owner;
    /** The layer the shape is in, e.g. "playerLayer" or "ignoreCollisions". */
    public String collisionLayer = "";
    /** "onlyWithPlayer" restricts overlaps to shapes in "playerLayer"; empty allows all. */
    public String collisionCondition = "";
    /** The least left and top a box shape takes (CollisionAABB); no limit unless set. */
    public final BoxLimits boundingBox = new BoxLimits();

    protected Collision(GameObject owner) {
        this.owner = owner;
        if (owner != null) {
            CollisionManager.register(this);
        }
    }

    public abstract float getLeft();

    public abstract float getRight();

    public abstract float getTop();

    public abstract float getBottom();

    public float getWidth() {
        return getRight() - getLeft();
    }

    public float getHeight() {
        return getBottom() - getTop();
    }

    /** True when the point lies in the shape; here its bounding box, which shapes other than boxes refine. */
    public boolean isInside(float x, float y) {
        return x >= getLeft() && x <= getRight() && y >= getTop() && y <= getBottom();
    }

    /** Follows the owner (or skeleton) after it moved. */
    public void update() {
    }

    public void setCollisionLayer(String layer) {
        collisionLayer = layer == null ? "" : layer;
    }

    public void setCollisionCondition(String condition) {
        collisionCondition = condition == null ? "" : condition;
    }

    /** Whether the two shapes are allowed to meet, by their layers and conditions. */
    public boolean canCollideWith(Collision other) {
        if (IGNORE_COLLISIONS.equals(collisionLayer) || IGNORE_COLLISIONS.equals(other.collisionLayer)) {
            return false;
        }
        if ("onlyWithPlayer".equals(collisionCondition) && !"playerLayer".equals(other.collisionLayer)) {
            return false;
        }
        if ("onlyWithPlayer".equals(other.collisionCondition) && !"playerLayer".equals(collisionLayer)) {
            return false;
        }
        return true;
    }

    /** Overlap of the bounding rectangles. */
    public boolean overlaps(Collision other) {
        return getLeft() <= other.getRight() && getRight() >= other.getLeft() && getTop() <= other.getBottom() && getBottom() >= other.getTop();
    }

    /** Draws the bounding rectangle while Debug.showBounds is on. */
    public void paint(PolygonSpriteBatch batch, Point cameraOffset) {
        if (!Debug.showBounds) {
            return;
        }
        float l = getLeft() - cameraOffset.x, r = getRight() - cameraOffset.x;
        float t = getTop() - cameraOffset.y, b = getBottom() - cameraOffset.y;
        Bitmap.drawLine(batch, l, t, r, t, 2, 255, 0, 0, 255);
        Bitmap.drawLine(batch, r, t, r, b, 2, 255, 0, 0, 255);
        Bitmap.drawLine(batch, r, b, l, b, 2, 255, 0, 0, 255);
        Bitmap.drawLine(batch, l, b, l, t, 2, 255, 0, 0, 255);
    }

    /** Leaves the collision checks. */
    public void deallocate() {
        CollisionManager.unregister(this);
        owner = null;
    }

    /**
     * Where the segment from..to first crosses this shape's outline (its bounding box here):
     * out gets the crossing point, edgeA/edgeB the edge's ends. False when it does not cross.
     */
    public boolean findEdgeIntersection(Point from, Point to, Point edgeA, Point edgeB, Point out) {
        return intersectOutline(new float[]{getLeft(), getTop(), getRight(), getTop(), getRight(), getBottom(), getLeft(), getBottom()}, from, to, edgeA, edgeB, out);
    }

    /** Limits of a box shape's edges. */
    public static class BoxLimits {
        public float limitX = -Float.MAX_VALUE;
        public float limitY = -Float.MAX_VALUE;
    }

    /** The first crossing of from..to with the closed outline v (x, y pairs). */
    protected static boolean intersectOutline(float[] v, Point from, Point to, Point edgeA, Point edgeB, Point out) {
        float best = Float.MAX_VALUE;
        float dx = to.x - from.x, dy = to.y - from.y;
        for (int i = 0, j = v.length - 2; i + 1 < v.length; j = i, i += 2) {
            float x1 = v[j], y1 = v[j + 1], ex = v[i] - x1, ey = v[i + 1] - y1;
            float d = dx * ey - dy * ex;
            if (d == 0) continue;
            float t = ((x1 - from.x) * ey - (y1 - from.y) * ex) / d;
            float u = ((x1 - from.x) * dy - (y1 - from.y) * dx) / d;
            if (t < 0 || t > 1 || u < 0 || u > 1 || t >= best) continue;
            best = t;
            out.set(from.x + t * dx, from.y + t * dy);
            edgeA.set(x1, y1);
            edgeB.set(v[i], v[i + 1]);
        }
        return best != Float.MAX_VALUE;
    }
}
