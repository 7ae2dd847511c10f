package com.taltavik.gamemanager.decorations;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.taltavik.ext_gamemanager.assetbundles.AssetsBundleManager;

/**
 * A loaded Spine skeleton: its texture atlas and skeleton data, shared by every SpineSkeleton made
 * from it. A folder holds skeleton.json and skeleton.atlas (with its image); the folder may be
 * given with or without a trailing '/' and with '\' separators. A downloaded asset bundle's folder
 * is read from where it was extracted (AssetsBundleManager.getFileHandle), else the shipped one.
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
        atlas = new TextureAtlas(AssetsBundleManager.getFileHandle(dir + "skeleton.atlas"));
        SkeletonJson json = new SkeletonJson(atlas);
        json.setScale(scale);
        skeletonData = json.readSkeletonData(AssetsBundleManager.getFileHandle(dir + "skeleton.json"));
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
