package com.taltavik.gamemanager.decorations;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;

/**
 * A loaded Spine skeleton: its texture atlas and skeleton data, shared by every SpineSkeleton made
 * from it. A folder holds skeleton.json and skeleton.atlas (with its image); the folder may be
 * given with or without a trailing '/' and with '\' separators.
 */
public class SkeletonResources {
    public TextureAtlas atlas;
    public SkeletonData skeletonData;
    /** The folder the skeleton was read from, ending in '/'; null for data handed in directly. */
    public String resourceInfo;
    public float scale = 1f;

    public SkeletonResources(String folder, float scale) {
        String dir = folder.replace('\\', '/');
        if (!dir.isEmpty() && !dir.endsWith("/")) {
            dir = dir + "/";
        }
        this.resourceInfo = dir;
        this.scale = scale;
        atlas = new TextureAtlas(Gdx.files.internal(dir + "skeleton.atlas"));
        SkeletonJson json = new SkeletonJson(atlas);
        json.setScale(scale);
        skeletonData = json.readSkeletonData(Gdx.files.internal(dir + "skeleton.json"));
    }

    public SkeletonResources(TextureAtlas atlas, SkeletonData skeletonData) {
        this.atlas = atlas;
        this.skeletonData = skeletonData;
    }

    /** Frees the atlas textures; skeletons made from these resources must not be drawn after this. */
    public void dispose() {
        if (atlas != null) {
            atlas.dispose();
        }
        atlas = null;
        skeletonData = null;
    }
}
