/*
 * Keeps one current tutorial hand through a static instance: showAt flags any current hand for
 * removal, builds a new one at the point playing the looping double-tap animation, and adds it to
 * the map. removeInstance and onDestroy both clear the reference, so isActive turns false as soon
 * as the hand is flagged or destroyed.
 */
package com.taltavik.newgameproject.cooking;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

/**
 * The tutorial hand that shows the player to double-tap a food nobody ordered, to throw it away.
 * Only one shows at a time.
 */
public class DoubleTapTutorial extends GameObject {
    public static int doubleTapAnim = PlatformService.stringToId("doubleTap");
    public static int tapAnimationId = PlatformService.stringToId("tap");
    private static DoubleTapTutorial instance;

    private DoubleTapTutorial(Point at) {
        super(367);
        position.set(at.x, at.y);
        animation = new SkeletonAnimation(this, BitmapCacher.tutorialHandSkeleton);
        animation.setAnimation(doubleTapAnim, true, -1);
        // A high draw order keeps the hand above objects with a lower draw order.
        drawOrder = 1000;
    }

    /** Shows the hand at the point, replacing one already shown. */
    public static DoubleTapTutorial showAt(Point at) {
        removeInstance();
        instance = new DoubleTapTutorial(at);
        PolygonMap.getInstance().addGameObject(instance);
        return instance;
    }

    public static boolean isActive() {
        // An instance already flagged for removal counts as gone, even before the map destroys it.
        return instance != null && !instance.shouldRemove();
    }

    public static void removeInstance() {
        if (instance != null) instance.setRemove(true);
        instance = null;
    }

    @Override
    public void update() {
        animation.update();
    }

    @Override
    public void paint(PolygonSpriteBatch batch, Point offset) {
        SpineSkeleton.render(batch, animation.spineSkeleton.skeleton, offset);
    }

    @Override
    public void onDestroy() {
        // The check stops an old hand, destroyed after showAt replaced it, from clearing the new
        // hand's reference.
        if (instance == this) instance = null;
        super.onDestroy();
    }

    @Override
    public void delayedUpdate() {
    }

    @Override
    public void resetGameObject() {
    }

    @Override
    public void animationEvent(int animationId, float time, String eventName) {
    }

    @Override
    public void animationStateComplete(int animationId) {
    }
}
