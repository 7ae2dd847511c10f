package com.taltavik.multispine.ri_spine;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.SkeletonData;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.SpineSkeleton;

/**
 * A skeleton the gameplay recorder can log: its {@code path} names the skeleton's files and
 * {@code skeleton} gives the position and scale recorded each frame.
 */
public class SpineSkeletonRI extends SpineSkeleton {
    public SpineSkeletonRI(AnimationEventListener listener, SkeletonResources resources) {
        super(listener, resources);
    }

    public SpineSkeletonRI(AnimationEventListener listener, TextureAtlas atlas, SkeletonData data) {
        super(listener, atlas, data);
    }
}
