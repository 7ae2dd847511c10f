/*
 * Wraps one booster in its own Spine skeleton that loops the booster's glow animation. Callers set
 * position and scale, then call updateTransform each frame before draw, so the skeleton renders at
 * the new place.
 */
package com.taltavik.newgameproject.cooking;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class ActiveBooster implements AnimationEventListener{

    public SpineSkeleton skeleton;
    public Booster booster;
    public Point position;
    public float scale;
    public int glowAnimationId;

    public ActiveBooster(Booster booster, SkeletonResources boosterButtonSkeleton) {

        this.booster = booster;
        skeleton = new SpineSkeleton(this, boosterButtonSkeleton);

        // The glow animation is found by the booster's name plus "_glow", so each booster needs a
        // matching animation in the button skeleton.
        glowAnimationId = PlatformService.stringToId(booster.name + "_glow");
        skeleton.setAnimation(glowAnimationId, true);

        position = new Point();
    }

    public void updateTransform() {
        skeleton.skeleton.setX(position.x);
        skeleton.skeleton.setY(position.y);
        // scale is a float that starts at 0, so a button whose scale was never set is drawn at
        // zero size.
        skeleton.skeleton.getRootBone().setScale(scale);

        skeleton.update();
    }

    @Override
    public String toString() {
        return booster.name + " BUTTON";
    }

    @Override
    public void animationEventOfSkeleton(int trackIndex, float time, String eventsName) {

    }

    @Override
    public void animationInterruptedOfSkeleton(int animID, int loopCount) {

    }

    @Override
    public void animationStateCompleteOfSkeleton(int animID) {

    }

    public void draw(PolygonSpriteBatch c) {
        SpineSkeleton.render(c, skeleton.skeleton);
    }
}
