// Stand-in for Spine's runtime, written for this project: only the members its code calls.
package com.esotericsoftware.spine;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.esotericsoftware.spine.attachments.Attachment;
import com.esotericsoftware.spine.attachments.RegionAttachment;

/** Draws a skeleton's region attachments, in draw order, as textured quads. */
public class SkeletonRenderer {
    private final float[] corners = new float[8];
    private final float[] vertices = new float[20];
    private final Color color = new Color();
    private boolean premultipliedAlpha;

    public void setPremultipliedAlpha(boolean premultipliedAlpha) {
        this.premultipliedAlpha = premultipliedAlpha;
    }

    /**
     * Draws every region shown, tinted by the skeleton's, the slot's and the attachment's colour and
     * by the batch colour. Bounding boxes are not drawn.
     */
    public void draw(Batch batch, Skeleton skeleton) {
        Color batchColor = batch.getColor();
        for (Slot slot : skeleton.drawOrder) {
            Attachment attachment = slot.attachment;
            if (!(attachment instanceof RegionAttachment)) continue;
            RegionAttachment region = (RegionAttachment) attachment;
            TextureRegion texture = region.getRegion();
            if (texture == null) continue;
            region.computeWorldVertices(slot.bone, corners, 0, 2);
            color.set(skeleton.color).mul(slot.color).mul(region.getColor()).mul(batchColor);
            if (premultipliedAlpha) {
                color.r *= color.a;
                color.g *= color.a;
                color.b *= color.a;
            }
            float packed = color.toFloatBits();
            // Corners: bottom left, top left, top right, bottom right.
            float[] u = {texture.getU(), texture.getU(), texture.getU2(), texture.getU2()};
            float[] v = {texture.getV2(), texture.getV(), texture.getV(), texture.getV2()};
            for (int i = 0; i < 4; i++) {
                vertices[i * 5] = corners[i * 2];
                vertices[i * 5 + 1] = corners[i * 2 + 1];
                vertices[i * 5 + 2] = packed;
                vertices[i * 5 + 3] = u[i];
                vertices[i * 5 + 4] = v[i];
            }
            batch.draw(texture.getTexture(), vertices, 0, 20);
        }
    }
}
