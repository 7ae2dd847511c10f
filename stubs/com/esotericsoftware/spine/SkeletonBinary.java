// Stand-in for Spine's runtime, written for this project: only the members its code calls.
package com.esotericsoftware.spine;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

/**
 * The stand-in has no binary skeleton format: a ".skel" file holds the same JSON form that
 * {@link SkeletonJson} reads, and this class reads it the same way.
 */
public class SkeletonBinary {
    private final SkeletonJson json;

    public SkeletonBinary(TextureAtlas atlas) {
        json = new SkeletonJson(atlas);
    }

    public float getScale() {
        return json.getScale();
    }

    public void setScale(float scale) {
        json.setScale(scale);
    }

    public SkeletonData readSkeletonData(FileHandle file) {
        return json.readSkeletonData(file);
    }
}
