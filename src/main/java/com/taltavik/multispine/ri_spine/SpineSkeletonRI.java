package com.taltavik.multispine.ri_spine;

import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;

/**
 * A skeleton the gameplay recorder can log, the base of the game's SpineSkeleton: its {@code path}
 * names the skeleton's files and {@code skeleton} gives the position and scale recorded each frame.
 */
public abstract class SpineSkeletonRI {
    public Skeleton skeleton;
    public AnimationState state;
    /** Id of the animation last set, -1 before any. */
    public int currentAnimation = -1;
    /** The skeleton's folder followed by "skeleton"; empty for data handed in directly. */
    public String path = "";
    /** The scale its files were read at. */
    public float scale = 1;

    /** The Spine skeleton of a SpineSkeletonRI: drawing is handed only this, the recorder its owner. */
    public static class OwnedSkeleton extends Skeleton {
        public final SpineSkeletonRI owner;

        public OwnedSkeleton(SkeletonData data, SpineSkeletonRI owner) {
            super(data);
            this.owner = owner;
        }
    }
}
