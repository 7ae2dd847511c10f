// Stand-in for Spine's runtime, written for this project: only the members its code calls.
package com.esotericsoftware.spine;

import com.badlogic.gdx.utils.ObjectFloatMap;

/**
 * Mix (crossfade) durations between pairs of animations. The stand-in keeps and reports them on the
 * track entry but does not blend poses.
 */
public class AnimationStateData {
    final SkeletonData skeletonData;
    private final ObjectFloatMap<String> mixes = new ObjectFloatMap<>();
    private float defaultMix;

    public AnimationStateData(SkeletonData skeletonData) {
        if (skeletonData == null) throw new IllegalArgumentException("skeletonData cannot be null.");
        this.skeletonData = skeletonData;
    }

    public SkeletonData getSkeletonData() {
        return skeletonData;
    }

    /** @throws IllegalArgumentException when either animation does not exist. */
    public void setMix(String fromName, String toName, float duration) {
        Animation from = skeletonData.findAnimation(fromName);
        if (from == null) throw new IllegalArgumentException("Animation not found: " + fromName);
        Animation to = skeletonData.findAnimation(toName);
        if (to == null) throw new IllegalArgumentException("Animation not found: " + toName);
        setMix(from, to, duration);
    }

    public void setMix(Animation from, Animation to, float duration) {
        mixes.put(from.name + '\n' + to.name, duration);
    }

    /** @return the mix set for the pair, else the default mix. */
    public float getMix(Animation from, Animation to) {
        return mixes.get(from.name + '\n' + to.name, defaultMix);
    }

    public float getDefaultMix() {
        return defaultMix;
    }

    public void setDefaultMix(float defaultMix) {
        this.defaultMix = defaultMix;
    }
}
