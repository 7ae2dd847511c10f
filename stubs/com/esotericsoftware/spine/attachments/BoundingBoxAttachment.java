// Stand-in for Spine's runtime, written for this project: only the members its code calls.
package com.esotericsoftware.spine.attachments;

import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Slot;

/** A polygon (x, y pairs in the bone's space) used for hit tests; never drawn. */
public class BoundingBoxAttachment extends Attachment {
    private float[] vertices = new float[0];

    public BoundingBoxAttachment(String name) {
        super(name);
    }

    public float[] getVertices() {
        return vertices;
    }

    public void setVertices(float[] vertices) {
        this.vertices = vertices;
    }

    public int getWorldVerticesLength() {
        return vertices.length;
    }

    /** Writes the polygon in world space, through the world transform of the slot's bone. */
    public void computeWorldVertices(Slot slot, float[] worldVertices) {
        Bone bone = slot.getBone();
        float a = bone.getA(), b = bone.getB(), c = bone.getC(), d = bone.getD();
        float wx = bone.getWorldX(), wy = bone.getWorldY();
        for (int i = 0; i < vertices.length; i += 2) {
            float vx = vertices[i], vy = vertices[i + 1];
            worldVertices[i] = a * vx + b * vy + wx;
            worldVertices[i + 1] = c * vx + d * vy + wy;
        }
    }
}
