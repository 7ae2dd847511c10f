// Stand-in for Spine's runtime, written for this project: only the members its code calls.
package com.esotericsoftware.spine.attachments;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.esotericsoftware.spine.Bone;

/**
 * A texture region drawn as a quad: width x height, centred on (x, y) in the bone's space, turned by
 * rotation and scaled.
 */
public class RegionAttachment extends Attachment {
    private TextureRegion region;
    private String path;
    private float x, y, rotation, scaleX = 1, scaleY = 1, width, height;
    private final Color color = new Color(1, 1, 1, 1);

    public RegionAttachment(String name) {
        super(name);
    }

    /**
     * Writes the four corners in world space (bottom left, top left, top right, bottom right),
     * each pair stride floats apart from offset.
     */
    public void computeWorldVertices(Bone bone, float[] worldVertices, int offset, int stride) {
        float cos = MathUtils.cosDeg(rotation), sin = MathUtils.sinDeg(rotation);
        float hw = width * scaleX / 2, hh = height * scaleY / 2;
        float[] lx = {-hw, -hw, hw, hw}, ly = {-hh, hh, hh, -hh};
        float a = bone.getA(), b = bone.getB(), c = bone.getC(), d = bone.getD();
        for (int i = 0; i < 4; i++) {
            float px = x + lx[i] * cos - ly[i] * sin;
            float py = y + lx[i] * sin + ly[i] * cos;
            worldVertices[offset] = a * px + b * py + bone.getWorldX();
            worldVertices[offset + 1] = c * px + d * py + bone.getWorldY();
            offset += stride;
        }
    }

    public TextureRegion getRegion() {
        return region;
    }

    public void setRegion(TextureRegion region) {
        this.region = region;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Color getColor() {
        return color;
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

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }
}
