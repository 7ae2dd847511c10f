package com.taltavik.gamemanager.collisions;

import com.taltavik.gamemanager.GameObject;

/**
 * A closed polygon of the level map (ground, platforms, walls, hazards), vertices as x, y pairs
 * in game coordinates. Its type is a bit mask of the constants below.
 */
public class CollisionPoly extends Collision {
    public static final int COLLISION_GROUND = 1;
    public static final int COLLISION_PLATFORM = 2;
    public static final int COLLIDABLE_TYPE = COLLISION_GROUND | COLLISION_PLATFORM;
    public static final int BLOCKING_TYPE = 4;
    public static final int BULLET_MASK_COMMON = 8;
    public static final int BULLET_MASK_ENEMY = 16;
    public static final int BULLET_MASK_PLAYER = 32;

    public float[] vertices;
    public int type;
    public boolean isOneWay;
    public boolean isBulletPassable;
    public boolean isDeadly;
    public boolean isGroundHazard;
    public boolean isSolidHazard;
    public boolean isPassableHazard;
    public boolean doesShockDamage;
    public boolean carriesObjects;
    public float damage;
    public boolean hasOwnerObject;
    public GameObject ownerObject;
    private float left, right, top, bottom;

    public CollisionPoly(float[] vertices, int type) {
        super(null);
        this.vertices = vertices;
        this.type = type;
        update();
    }

    @Override
    public void update() {
        left = top = Float.MAX_VALUE;
        right = bottom = -Float.MAX_VALUE;
        for (int i = 0; i + 1 < vertices.length; i += 2) {
            left = Math.min(left, vertices[i]);
            right = Math.max(right, vertices[i]);
            top = Math.min(top, vertices[i + 1]);
            bottom = Math.max(bottom, vertices[i + 1]);
        }
    }

    @Override
    public boolean findEdgeIntersection(com.taltavik.gamemanager.Point from, com.taltavik.gamemanager.Point to, com.taltavik.gamemanager.Point edgeA, com.taltavik.gamemanager.Point edgeB, com.taltavik.gamemanager.Point out) {
        return intersectOutline(vertices, from, to, edgeA, edgeB, out);
    }

    /** Even-odd test of the point against the polygon. */
    public boolean containsPoint(float x, float y) {
        boolean inside = false;
        int n = vertices.length;
        for (int i = 0, j = n - 2; i < n; j = i, i += 2) {
            float xi = vertices[i], yi = vertices[i + 1], xj = vertices[j], yj = vertices[j + 1];
            if ((yi > y) != (yj > y) && x < (xj - xi) * (y - yi) / (yj - yi) + xi) {
                inside = !inside;
            }
        }
        return inside;
    }

    @Override
    public boolean isInside(float x, float y) {
        return containsPoint(x, y);
    }

    /**
     * Where the vertical line at x crosses the edges: pairs of (y, edge angle in degrees), top
     * first.
     */
    public float[] getVerticalIntersections(float x) {
        return intersections(x, true);
    }

    /** Where the horizontal line at y crosses the edges: pairs of (x, edge angle in degrees). */
    public float[] getHorizontalIntersections(float y) {
        return intersections(y, false);
    }

    private float[] intersections(float line, boolean vertical) {
        int n = vertices.length;
        float[] found = new float[n];
        int count = 0;
        for (int i = 0, j = n - 2; i < n; j = i, i += 2) {
            float ax = vertices[j], ay = vertices[j + 1], bx = vertices[i], by = vertices[i + 1];
            float a = vertical ? ax : ay, b = vertical ? bx : by;
            if ((a <= line) == (b <= line) || a == b) {
                continue;
            }
            float t = (line - a) / (b - a);
            float at = vertical ? ay + t * (by - ay) : ax + t * (bx - ax);
            found[count++] = at;
            found[count++] = (float) Math.toDegrees(Math.atan2(by - ay, bx - ax));
        }
        // Sort the pairs by coordinate.
        for (int i = 2; i < count; i += 2) {
            for (int k = i; k >= 2 && found[k] < found[k - 2]; k -= 2) {
                float c = found[k], d = found[k + 1];
                found[k] = found[k - 2];
                found[k + 1] = found[k - 1];
                found[k - 2] = c;
                found[k - 1] = d;
            }
        }
        float[] result = new float[count];
        System.arraycopy(found, 0, result, 0, count);
        return result;
    }

    /** The topmost edge point at x, or NaN when the polygon does not span x. */
    public float getYAt(float x) {
        float[] hits = getVerticalIntersections(x);
        return hits.length == 0 ? Float.NaN : hits[0];
    }

    @Override
    public float getLeft() {
        return left;
    }

    @Override
    public float getRight() {
        return right;
    }

    @Override
    public float getTop() {
        return top;
    }

    @Override
    public float getBottom() {
        return bottom;
    }
}
