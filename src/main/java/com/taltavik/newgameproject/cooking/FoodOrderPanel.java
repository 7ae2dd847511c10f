/*
 * Drives an order panel skeleton that starts hidden in its idle pose. startEntry unhides the panel
 * and plays the entry animation. When entry completes, the panel switches to idle; startExit plays
 * the exit animation, and its completion hides the panel again. isIdle therefore reports true only
 * between a finished entry and the start of an exit, or while a visible panel sits in idle.
 */
package com.taltavik.newgameproject.cooking;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class FoodOrderPanel extends GameObject {

    public static int entryAnimation = PlatformService.stringToId("panelEntry");
    public static int idleAnimation = PlatformService.stringToId("panelIdle");
    public static int exitAnimation = PlatformService.stringToId("panelExit");

    public Bone topBone;
    public Bone bottomBone;
    public Bone barBone;
    public Bone boosterBone;

    public FoodOrderPanel() {
        super(-1);

        // The skeleton data must be loaded before SkeletonAnimation reads
        // BitmapCacher.orderPanelSkeleton.
        BitmapCacher.loadOrderPanelSkeleton();

        animation = new SkeletonAnimation(this, BitmapCacher.orderPanelSkeleton);

        // Bones are looked up once so that other code can read their world positions.
        topBone = animation.spineSkeleton.skeleton.findBone("top");
        bottomBone = animation.spineSkeleton.skeleton.findBone("bottom");
        barBone = animation.spineSkeleton.skeleton.findBone("barBone");
        boosterBone = animation.spineSkeleton.skeleton.findBone("booster");

        animation.setAnimation(idleAnimation, false, -1);

        // The animation is advanced right after construction so the skeleton holds the idle pose
        // before any entry starts.
        animation.update();
        animation.update();

        // Hidden until startEntry; paint draws nothing while hide is set.
        hide = true;
    }

    @Override
    public void resetGameObject() {

    }

    public void startExit() {
        animation.setAnimation(exitAnimation, false, 1);
        animation.update();
    }

    public void startEntry() {
        hide = false;
        animation.setAnimation(entryAnimation, true, 1);
        animation.update();
    }

    public boolean isIdle() {
        // Requires both the idle animation and visibility, so a panel that is hidden but still in
        // idle reports false.
        return animation.currentAnimation == idleAnimation && !hide;
    }

    @Override
    public void animationEvent(int trackIndex, float totalDuration, String eventName) {

    }

    @Override
    public void animationStateComplete(int state) {
        if (state == entryAnimation) {
            animation.setAnimation(idleAnimation, false, -1);
        } else if (state == exitAnimation) {
            // Hiding here, rather than in startExit, lets the exit animation play out before the
            // panel disappears.
            hide = true;
        }
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        if (hide) {
            return;
        }

        SpineSkeleton.render(polygonSpriteBatch, animation.spineSkeleton.skeleton, point);
    }

    @Override
    public void update() {
        animation.update();
    }

    @Override
    public void updateObjectBounds() {
        // Bounds are a fixed 200 by 200 square centred on position, whatever the skeleton's actual
        // size.
        left = position.x - 100;
        right = position.x + 100;
        top = position.y - 100;
        bottom = position.y + 100;
    }

    @Override
    public void delayedUpdate() {

    }
}
