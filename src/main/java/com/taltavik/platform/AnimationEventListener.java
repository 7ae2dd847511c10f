package com.taltavik.platform;

/**
 * Receives what a {@link SpineSkeleton} reports while it plays. Animation ids are the ids
 * {@link PlatformService#stringToId(String)} gives for the animation names.
 */
public interface AnimationEventListener {
    /** A keyed event of the playing animation was passed: its int value, or without one the animation's id. */
    void animationEventOfSkeleton(int animationId, float time, String eventName);

    /** The animation played all its loops (a looping animation never completes). */
    void animationStateCompleteOfSkeleton(int animationId);

    /** The animation was replaced by another one before it completed. */
    void animationInterruptedOfSkeleton(int animationId, int nextAnimationId);
}
