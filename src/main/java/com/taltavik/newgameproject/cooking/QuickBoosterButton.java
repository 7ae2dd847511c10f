/*
 * Drives one booster button whose Spine skeleton follows a bone of another skeleton. syncTransform
 * copies that bone's world position and scale each frame, and draw renders the button, the booster
 * count and, during a press or release, an additive effect skeleton. A press plays the press
 * animation, which switches to the looping selected animation when it completes, and the effect
 * animations clear the pressed and releasing flags when they finish. refreshState picks selected
 * or normal from booster.selected, and use applies the booster and notifies the view.
 */
package com.taltavik.newgameproject.cooking;

import com.esotericsoftware.spine.Bone;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.gamemanager.levels.Level;
import com.taltavik.newgameproject.AdditiveVFX;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.screens.ScreenLevelPopUp;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class QuickBoosterButton implements AnimationEventListener {
    public Booster booster;
    public SpineSkeleton skeleton;

    public int pressAnimationId;
    public int selectedAnimationId;
    public boolean pressed;
    public boolean releasing;
    public SpineSkeleton effectSkeleton;
    public int normalAnimationId;
    public CollisionSpine collision;

    public int stars;
    public Bone plusBone;
    public Bone transform;

    public static int lockedInGameId = PlatformService.stringToId("locked_ingame");
    public static int lockedLevelStartId = PlatformService.stringToId("locked_levelStart");

    public GameView view;

    public QuickBoosterButton(Bone bone, Booster booster, SkeletonResources boosterButtonSkeleton) {
        this.transform = bone;
        this.booster = booster;

        skeleton = new SpineSkeleton(this, boosterButtonSkeleton);
        effectSkeleton = new SpineSkeleton(this, BitmapCacher.additiveVfxSkeleton);
        collision = new CollisionSpine(skeleton.skeleton);

        // The booster's id doubles as its normal animation id. The press and selected animations
        // are found by the booster's name plus "Press" or "Selected".
        normalAnimationId = booster.id;
        pressAnimationId = PlatformService.stringToId(booster.name + "Press");
        selectedAnimationId = PlatformService.stringToId(booster.name + "Selected");

        plusBone = skeleton.skeleton.findBone("plus");
        refreshState();
    }

    public boolean hitTest(float x, float y) {
        String collisionResult = collision.getCollisionTag(x, y);
        // Any non-empty collision tag under the point counts as a hit.
        return !collisionResult.equals("");
    }

    public void playPress() {
        // isLocked returns booster.selected, so a booster that is already selected ignores further
        // presses.
        if (isLocked()) return;

        skeleton.setAnimation(pressAnimationId, false);
        effectSkeleton.setAnimation(AdditiveVFX.BUTTON_PRESS, false);
        pressed = true;
        releasing = false;
    }

    public void playRelease() {
        effectSkeleton.setAnimation(AdditiveVFX.BUTTON_RELEASE, false);
        releasing = true;
        // The main skeleton keeps its current animation here; only the effect and the stars count
        // change.
        stars = 0;
    }

    public void playNormal() {
        skeleton.setAnimation(normalAnimationId, true);
        updateGreenButton();
    }

    @Override
    public void animationStateCompleteOfSkeleton(int animID) {
        // Only the press animation hands over to the selected loop. The normal animation returns
        // only through playNormal or refreshState.
        if (animID == pressAnimationId) {
            skeleton.setAnimation(selectedAnimationId, true);
        }
        if (animID == AdditiveVFX.BUTTON_PRESS) {
            pressed = false;
        }
        if (animID == AdditiveVFX.BUTTON_RELEASE) {
            releasing = false;
        }
    }

    @Override
    public void animationInterruptedOfSkeleton(int animID, int loopCount) {

    }

    @Override
    public void animationEventOfSkeleton(int trackIndex, float time, String eventName) {

        // Only events on track 10 re-read booster.selected and reset the animation.
        if (trackIndex == 10) {
            refreshState();
        }
    }

    public void draw(PolygonSpriteBatch c) {
        SpineSkeleton.render(c, skeleton.skeleton);
        collision.paint(c, Point.ZERO);

        // The count is drawn only while the normal animation is current and the count is nonzero,
        // at the plus bone and scaled to 2.5 times that bone's world scale.
        if (skeleton.currentAnimation == normalAnimationId && booster.count != 0) {
            Game.fontDefault.drawString(c, booster.count + "", plusBone.getWorldX(), plusBone.getWorldY(), plusBone.getWorldScaleX() * 2.5f);
        }

        if (pressed || releasing) {
            // The blended render sits between reading c.getBlendSrcFunc() and c.getBlendDstFunc() and passing them back
            // through c.setBlendFunction, so later draws get the same values.
            int x = c.getBlendSrcFunc();
            int y = c.getBlendDstFunc();

            SpineSkeleton.render(c, effectSkeleton.skeleton, true);

            c.setBlendFunction(x, y);
        }
    }

    public void use() {
        // With no view set, the booster is still activated and applied; only the notification is
        // skipped.
        booster.activate();
        booster.apply();
        if (view != null) {
            view.onBoosterUsed(booster.id, this);
        }
    }

    public boolean isLocked() {
        return booster.selected;
    }

    /**
     * Unlike isLocked, this checks whether one of the two locked animations is the one showing.
     */
    public boolean isLockedState() {
        return skeleton.currentAnimation == lockedInGameId || skeleton.currentAnimation == lockedLevelStartId;
    }

    /**
     * Most other methods read booster or skeleton, so the button cannot be used after this.
     */
    public void deallocate() {
        booster = null;
        plusBone = null;
        if (skeleton != null) {
            skeleton.deallocate();

        }
        skeleton = null;

        if (collision != null) {
            collision.deallocate();
        }
        collision = null;

        transform = null;
        view = null;

        if (effectSkeleton != null) {
            effectSkeleton.deallocate();
        }

    }

    public boolean isSelected() {
        return skeleton.currentAnimation == selectedAnimationId;
    }

    public void syncTransform() {

        skeleton.skeleton.setX(transform.getWorldX());
        skeleton.skeleton.setY(transform.getWorldY());
        skeleton.skeleton.getRootBone().setScale(transform.getWorldScaleX());
        skeleton.update();
        // collision is updated after the skeleton so that hitTest sees the current pose.
        collision.update();

        // The effect skeleton moves only while a press or release effect is playing, and it takes
        // no scale.
        if (pressed || releasing) {
            effectSkeleton.skeleton.setX(transform.getWorldX());
            effectSkeleton.skeleton.setY(transform.getWorldY());
            effectSkeleton.update();
        }
    }

    @Override
    public String toString() {
        return booster.name + " BUTTON";
    }

    public final void updateGreenButton() {
        // A count of 0 clears the greenButton slot's attachment; any other count shows it.
        if (booster.count == 0) {
            skeleton.skeleton.setAttachment("greenButton", null);
        } else {
            skeleton.skeleton.setAttachment("greenButton", "greenButton");
        }
    }

    public void refreshState() {
        if (booster.selected) {
            skeleton.setAnimation(selectedAnimationId, true);
        } else {
            skeleton.setAnimation(normalAnimationId, true);
        }
        skeleton.update();
        updateGreenButton();
    }

    public void initState(Level choosenLevel, ScreenLevelPopUp popUp) {
        // Example: a cost of 0 shows a locked animation, while a cost of 2 stores 2 in stars and
        // shows selected or normal according to booster.selected.
        stars = choosenLevel.getBoosterCost(booster.name);
        if (stars == 0) {
            showLockState(popUp);
        } else {
            refreshState();
        }
    }

    public void showLockState(ScreenLevelPopUp popUp) {
        // A null popUp picks the in-game locked animation; any popUp picks the level-start one.
        if (popUp == null) {
            skeleton.setAnimation(lockedInGameId, true);
        } else {
            skeleton.setAnimation(lockedLevelStartId, true);
        }
    }
}
