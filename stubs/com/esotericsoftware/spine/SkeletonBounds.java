// Stand-in for Spine's runtime, written for this project: only the members its code calls.
package com.esotericsoftware.spine;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;
import com.esotericsoftware.spine.attachments.Attachment;
import com.esotericsoftware.spine.attachments.BoundingBoxAttachment;

/**
 * World-space polygons of the bounding boxes a skeleton shows, for hit tests. Call
 * {@link #update(Skeleton, boolean)} after the skeleton's world transform is updated.
 */
public class SkeletonBounds {
    private final Array<BoundingBoxAttachment> boundingBoxes = new Array<>();
    private final Array<FloatArray> polygons = new Array<>();
    private float minX, minY, maxX, maxY;

    /** Collects the polygon of every bounding box shown in a slot; updateAabb also sets the bounds around them. */
    public void update(Skeleton skeleton, boolean updateAabb) {
        boundingBoxes.clear();
        polygons.clear();
        for (Slot slot : skeleton.slots) {
            Attachment attachment = slot.attachment;
            if (!(attachment instanceof BoundingBoxAttachment)) continue;
            BoundingBoxAttachment box = (BoundingBoxAttachment) attachment;
            FloatArray polygon = new FloatArray(box.getWorldVerticesLength());
            polygon.setSize(box.getWorldVerticesLength());
            box.computeWorldVertices(slot, polygon.items);
            boundingBoxes.add(box);
            polygons.add(polygon);
        }
        if (updateAabb) {
            aabbCompute();
        } else {
            minX = Integer.MIN_VALUE;
            minY = Integer.MIN_VALUE;
            maxX = Integer.MAX_VALUE;
            maxY = Integer.MAX_VALUE;
        }
    }

    private void aabbCompute() {
        minX = Integer.MAX_VALUE;
        minY = Integer.MAX_VALUE;
        maxX = Integer.MIN_VALUE;
        maxY = Integer.MIN_VALUE;
        for (FloatArray polygon : polygons) {
            for (int i = 0; i < polygon.size; i += 2) {
                minX = Math.min(minX, polygon.items[i]);
                minY = Math.min(minY, polygon.items[i + 1]);
                maxX = Math.max(maxX, polygon.items[i]);
                maxY = Math.max(maxY, polygon.items[i + 1]);
            }
        }
    }

    public boolean aabbContainsPoint(float x, float y) {
        return x >= minX && x <= maxX && y >= minY && y <= maxY;
    }

    /** @return the first bounding box whose polygon holds the point, or null. */
    public BoundingBoxAttachment containsPoint(float x, float y) {
        for (int i = 0; i < polygons.size; i++) {
            if (containsPoint(polygons.get(i), x, y)) return boundingBoxes.get(i);
        }
        return null;
    }

    /** Even-odd test of the point against the polygon. */
    public boolean containsPoint(FloatArray polygon, float x, float y) {
        float[] v = polygon.items;
        int n = polygon.size;
        boolean inside = false;
        for (int i = 0, j = n - 2; i < n; j = i, i += 2) {
            float yi = v[i + 1], yj = v[j + 1];
            if ((yi < y) != (yj < y)) {
                float cx = v[i] + (y - yi) / (yj - yi) * (v[j] - v[i]);
                if (cx < x) inside = !inside;
            }
        }
        return inside;
    }

    public Array<BoundingBoxAttachment> getBoundingBoxes() {
        return boundingBoxes;
    }

    public Array<FloatArray> getPolygons() {
        return polygons;
    }

    /** @return the world polygon of that bounding box, or null when it is not shown. */
    public FloatArray getPolygon(BoundingBoxAttachment boundingBox) {
        int index = boundingBoxes.indexOf(boundingBox, true);
        return index == -1 ? null : polygons.get(index);
    }

    public float getMinX() {
        return minX;
    }

    public float getMinY() {
        return minY;
    }

    public float getMaxX() {
        return maxX;
    }

    public float getMaxY() {
        return maxY;
    }

    public float getWidth() {
        return maxX - minX;
    }

    public float getHeight() {
        return maxY - minY;
    }
}
