package com.taltavik.gamemanager;

import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.SpriteFrame;

/**
 * What a {@link GameObject} shows: either a Spine skeleton ({@link SkeletonAnimation}, which fills
 * spineSkeleton) or frames of sprites (FrameAnimation, which fills frames). Animation ids are
 * the ids PlatformService gives the animation names (for frames, the row index).
 */
public abstract class Animation {
    /** The object the animation belongs to and reports to. */
    public GameObject gameObject;
    /** Sprite frames per animation row, for frame animations. */
    public SpriteFrame[][] frames;
    public int currentAnimation = -1;
    public int currentFrame;
    /** Loops asked for by the last setAnimation of a skeleton animation (-1 for ever). */
    public int loopCount = -1;
    /** The skeleton, for Spine animations. */
    public SpineSkeleton spineSkeleton;

    /**
     * Starts the animation, loopCount times (-1 for ever). When restart is false and the same
     * animation is already playing, it carries on.
     */
    public abstract void setAnimation(int animationId, boolean restart, int loopCount);

    /** Advances one frame. */
    public abstract void update();

    /** Advances the given number of frames. */
    public void update(int frames) {
        for (int i = 0; i < frames; i++) {
            update();
        }
    }

    /** Stops playing; the current frame stays. */
    public void stop() {
    }

    /** Plays the current animation again from its first frame. */
    public void reset() {
        currentFrame = 0;
    }

    public abstract float getWidth();

    public abstract float getHeight();

    public void deallocate() {
        gameObject = null;
        frames = null;
        spineSkeleton = null;
    }
}
