// Stand-in for Spine's runtime, written for this project: only the members its code calls.
package com.esotericsoftware.spine;

/** Setup pose of a bone, as read from the skeleton file. */
public class BoneData {
    final int index;
    final String name;
    final BoneData parent;
    float x, y, rotation, scaleX = 1, scaleY = 1;

    public BoneData(int index, String name, BoneData parent) {
        this.index = index;
        this.name = name;
        this.parent = parent;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public BoneData getParent() {
        return parent;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getRotation() {
        return rotation;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    @Override
    public String toString() {
        return name;
    }
}
