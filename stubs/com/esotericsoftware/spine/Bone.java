// Stand-in for Spine's runtime, written for this project: only the members its code calls.
package com.esotericsoftware.spine;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

/**
 * A bone of a skeleton: a local pose (x, y, rotation, scale, relative to the parent) and the world
 * transform worked out from it by {@link #updateWorldTransform()}. The world transform is the 2x2
 * matrix a, b, c, d plus the position worldX, worldY.
 */
public class Bone {
    final BoneData data;
    final Skeleton skeleton;
    final Bone parent;
    final Array<Bone> children = new Array<>();
    float x, y, rotation, scaleX, scaleY;
    float a, b, c, d, worldX, worldY;

    public Bone(BoneData data, Skeleton skeleton, Bone parent) {
        this.data = data;
        this.skeleton = skeleton;
        this.parent = parent;
        setToSetupPose();
    }

    /** Computes the world transform from the parent's (already updated) one and the local pose. */
    public void updateWorldTransform() {
        float cos = MathUtils.cosDeg(rotation), sin = MathUtils.sinDeg(rotation);
        float la = cos * scaleX, lb = -sin * scaleY, lc = sin * scaleX, ld = cos * scaleY;
        if (parent == null) {
            float lx = x, ly = y;
            if (skeleton.flipX) {
                lx = -lx;
                la = -la;
                lb = -lb;
            }
            if (skeleton.flipY) {
                ly = -ly;
                lc = -lc;
                ld = -ld;
            }
            a = la;
            b = lb;
            c = lc;
            d = ld;
            worldX = lx + skeleton.x;
            worldY = ly + skeleton.y;
            return;
        }
        Bone p = parent;
        worldX = p.a * x + p.b * y + p.worldX;
        worldY = p.c * x + p.d * y + p.worldY;
        a = p.a * la + p.b * lc;
        b = p.a * lb + p.b * ld;
        c = p.c * la + p.d * lc;
        d = p.c * lb + p.d * ld;
    }

    public void setToSetupPose() {
        x = data.x;
        y = data.y;
        rotation = data.rotation;
        scaleX = data.scaleX;
        scaleY = data.scaleY;
    }

    public BoneData getData() {
        return data;
    }

    public Skeleton getSkeleton() {
        return skeleton;
    }

    public Bone getParent() {
        return parent;
    }

    public Array<Bone> getChildren() {
        return children;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public float getScaleX() {
        return scaleX;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public void setScale(float scale) {
        scaleX = scale;
        scaleY = scale;
    }

    public void setScale(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    public float getA() {
        return a;
    }

    public float getB() {
        return b;
    }

    public float getC() {
        return c;
    }

    public float getD() {
        return d;
    }

    public float getWorldX() {
        return worldX;
    }

    public float getWorldY() {
        return worldY;
    }

    /** World rotation of the bone's x axis, in degrees. */
    public float getWorldRotationX() {
        return MathUtils.atan2(c, a) * MathUtils.radiansToDegrees;
    }

    public float getWorldScaleX() {
        return (float) Math.sqrt(a * a + c * c);
    }

    public float getWorldScaleY() {
        return (float) Math.sqrt(b * b + d * d);
    }

    /** Turns a point in this bone's local space into world space, in place. */
    public Vector2 localToWorld(Vector2 local) {
        float lx = local.x, ly = local.y;
        local.x = a * lx + b * ly + worldX;
        local.y = c * lx + d * ly + worldY;
        return local;
    }

    /** Turns a world point into this bone's local space, in place. */
    public Vector2 worldToLocal(Vector2 world) {
        float det = a * d - b * c;
        float dx = world.x - worldX, dy = world.y - worldY;
        world.x = (dx * d - dy * b) / det;
        world.y = (dy * a - dx * c) / det;
        return world;
    }

    @Override
    public String toString() {
        return data.name;
    }
}
