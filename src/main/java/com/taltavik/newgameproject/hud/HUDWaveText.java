/*
 * Drives a wave banner built on a Spine skeleton by reacting to animation completion callbacks.
 * When "enter" finishes, the idle animation loops and the timer starts; when "exit" finishes, the
 * banner becomes inactive. skeleton and timer must be set before the enter animation completes.
 */
package com.taltavik.newgameproject.hud;

import com.taltavik.gamemanager.Timer;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class HUDWaveText implements AnimationEventListener {
    /**
     * Ids made from the animation names, matched against the ids passed to the callbacks.
     */
    public final static int enterAnimation = PlatformService.stringToId("enter"), exitAnimation = PlatformService.stringToId("exit"),
            idleAnimation = PlatformService.stringToId("idle");

    public SpineSkeleton skeleton;
    public boolean active = false;
    public Timer timer;

    @Override
    public void animationStateCompleteOfSkeleton(int animationID) {
        // Other completions, including idle loops, change nothing.
        if(animationID == enterAnimation){
            skeleton.setAnimation(idleAnimation, true);
            timer.activate();
        } else if(animationID == exitAnimation){
            active = false;
        }
    }

    @Override
    public void animationEventOfSkeleton(int animationID, float spineTrackID, String message) {

    }

    @Override
    public void animationInterruptedOfSkeleton(int track, int animationID) {

    }

    public void deallocate(){

    }
}
