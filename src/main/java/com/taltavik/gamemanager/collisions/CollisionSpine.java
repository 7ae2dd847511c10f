package com.taltavik.gamemanager.collisions;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonBounds;
import com.esotericsoftware.spine.attachments.BoundingBoxAttachment;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;

/**
 * The bounding boxes of a Spine skeleton as hit areas, named after their attachments (a pause
 * panel's "resume_box", "exit_box", ...). {@link #update()} takes the boxes' current world
 * polygons, so call it after the skeleton moved or animated.
 */
public class CollisionSpine extends Collision {
    public Skeleton skeleton;
    public SkeletonBounds bounds = new SkeletonBounds();

    public CollisionSpine(Skeleton skeleton) {
        this(skeleton, null);
    }

    protected CollisionSpine(Skeleton skeleton, GameObject owner) {
        super(owner);
        this.skeleton = skeleton;
        update();
    }

    @Override
    public void update() {
        if (skeleton != null) {
            bounds.update(skeleton, true);
        }
    }

    /** Name of the first box under the point, or "" when the point hits none. */
    public String getCollisionTag(float x, float y) {
        if (!bounds.aabbContainsPoint(x, y)) {
            return "";
        }
        BoundingBoxAttachment box = bounds.containsPoint(x, y);
        return box == null ? "" : box.getName();
    }

    /** Names of all boxes under the point, in draw order. */
    public ArrayList<String> getCollisionTags(float x, float y) {
        ArrayList<String> names = new ArrayList<>();
        Array<BoundingBoxAttachment> boxes = bounds.getBoundingBoxes();
        Array<FloatArray> polygons = bounds.getPolygons();
        for (int i = 0; i < boxes.size; i++) {
            if (bounds.containsPoint(polygons.get(i), x, y)) {
                names.add(boxes.get(i).getName());
            }
        }
        return names;
    }

    @Override
    public boolean isInside(float x, float y) {
        return bounds.aabbContainsPoint(x, y) && bounds.containsPoint(x, y) != null;
    }

    @Override
    public float getLeft() {
        return bounds.getMinX();
    }

    @Override
    public float getRight() {
        return bounds.getMaxX();
    }

    @Override
    public float getTop() {
        return bounds.getMinY();
    }

    @Override
    public float getBottom() {
        return bounds.getMaxY();
    }

    /** Draws the box outlines while Debug.showBounds is on. */
    @Override
    public void paint(PolygonSpriteBatch batch, Point cameraOffset) {
        if (!Debug.showBounds) {
            return;
        }
        Array<FloatArray> polygons = bounds.getPolygons();
        for (int i = 0; i < polygons.size; i++) {
            float[] v = polygons.get(i).items;
            int n = polygons.get(i).size;
            for (int j = 0; j + 1 < n; j += 2) {
                int k = (j + 2) % n;
                Bitmap.drawLine(batch, v[j] - cameraOffset.x, v[j + 1] - cameraOffset.y, v[k] - cameraOffset.x, v[k + 1] - cameraOffset.y, 2, 255, 0, 255, 255);
            }
        }
    }

    @Override
    public void deallocate() {
        super.deallocate();
        skeleton = null;
    }
}
