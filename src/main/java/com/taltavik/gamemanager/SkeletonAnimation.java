package com.taltavik.gamemanager;

import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.platform.SpineSkeleton;

/**
 * A Spine skeleton as a game object's animation. The skeleton reports to the owner, so its events
 * and completions arrive at the owner's animationEvent and animationStateComplete. update()
 * places the skeleton at the owner's position before advancing it; scale, flip and tint are
 * the owner's to set on the skeleton.
 */
public class SkeletonAnimation extends Animation {
    public SkeletonAnimation(GameObject owner, SkeletonResources resources) {
        this(owner, new SpineSkeleton(owner, resources));
    }

    public SkeletonAnimation(GameObject owner, SpineSkeleton skeleton) {
        gameObject = owner;
        spineSkeleton = skeleton;
        spineSkeleton.setListener(owner);
        follow();
        spineSkeleton.skeleton.updateWorldTransform();
    }

    @Override
    public void setAnimation(int animationId, boolean restart, int loopCount) {
        if (!restart && animationId == currentAnimation && !spineSkeleton.hasError) {
            return;
        }
        this.loopCount = loopCount;
        currentAnimation = animationId;
        currentFrame = 0;
        spineSkeleton.setAnimation(animationId, loopCount);
    }

    @Override
    public void update() {
        follow();
        spineSkeleton.update();
        currentFrame++;
    }

    private void follow() {
        GameObject owner = gameObject;
        if (owner == null || owner.position == null) {
            return;
        }
        spineSkeleton.skeleton.setPosition(owner.position.x, owner.position.y);
    }

    /** Plays the current animation again from its start. */
    public void reset() {
        if (currentAnimation != -1) {
            spineSkeleton.setAnimation(currentAnimation, loopCount);
        }
        currentFrame = 0;
    }

    /** Stops playing: the skeleton keeps its pose and no more events arrive. */
    public void stop() {
        spineSkeleton.state.clearTracks();
    }

    /** Width of the skeleton as laid out in its file, times the owner's scale. */
    @Override
    public float getWidth() {
        return spineSkeleton.skeleton.getData().getWidth() * Math.abs(scaleX());
    }

    @Override
    public float getHeight() {
        return spineSkeleton.skeleton.getData().getHeight() * Math.abs(scaleY());
    }

    private float scaleX() {
        return gameObject == null ? 1f : gameObject.getScaleX();
    }

    private float scaleY() {
        return gameObject == null ? 1f : gameObject.getScaleY();
    }

    @Override
    public void deallocate() {
        if (spineSkeleton != null) {
            spineSkeleton.deallocate();
        }
        super.deallocate();
    }
}
