/*
 * Replays its red animation whenever the skeleton reports a completed animation, then marks itself
 * as not playing.
 */
package com.taltavik.newgameproject;

import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.SpineSkeleton;

public class ScreenRedEffect implements AnimationEventListener {

    public SpineSkeleton skeleton;
    public int animationTrack;
    public boolean isPlaying = false;

    private void playRedAnimation() {
        this.skeleton.setAnimation(animationTrack, 1);

    }

    @Override
    public void animationEventOfSkeleton(int animationIndex, float time, String eventName) {
    }

    @Override
    public void animationStateCompleteOfSkeleton(int animationIndex) {
        // The track is set again before isPlaying is cleared.
        playRedAnimation();
        isPlaying = false;
    }

    @Override
    public void animationInterruptedOfSkeleton(int animationIndex, int trackIndex) {

    }
}
