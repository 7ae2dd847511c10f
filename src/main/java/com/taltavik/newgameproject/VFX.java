/*
 * createVFX builds an effect on the shared vfxSkeleton, so initVFXPool must have loaded that
 * skeleton first. addToMap adds the effect only when a PolygonMap exists; otherwise it is returned
 * unattached. The constructor sets place, rotation, scale and draw order and starts the animation.
 * When the animation state completes, the effect marks itself for removal, and an AdditiveVFX with
 * a caller reports back. update moves the effect to followBone, when one is set, before advancing
 * the animation.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

/**
 * A one-shot Spine effect: plays an animation of the VFX skeleton at a place (or on a bone of
 * the caller) and leaves the map once its loops are done.
 */
public class VFX extends GameObject {
    public static final int SMALL_BLAST = PlatformService.stringToId("smallBlast");
    protected boolean additive;
    /** Bone the effect follows, or null. */
    protected Bone followBone;
    /** The entity that started the effect (told when an additive one completes), or null. */
    protected Entity caller;

    public VFX(SkeletonResources resources, int animationId, float x, float y, int loopCount, float angle, float scale, boolean flipX, Entity caller) {
        super(8999);
        this.caller = caller;
        position.set(x, y);
        rotation = angle;
        // A negative x scale mirrors the effect: scale 2 with flipX gives (-2, 2).
        setScale(flipX ? -scale : scale, scale);
        // Draws one step above the caller, or at 0 with no caller.
        drawOrder = caller == null ? 0 : caller.drawOrder + 1;
        // A GUI effect follows its caller; paint then uses Point.ZERO so the camera offset does
        // not shift it.
        isGUIEntity = caller != null && caller.isGUIEntity;
        keepAlive = true;
        animation = new SkeletonAnimation(this, resources);
        // The root bone takes the same scale so the skeleton renders at the effect's size and
        // flip.
        animation.spineSkeleton.skeleton.getRootBone().setScale(getScaleX(), getScaleY());
        animation.setAnimation(animationId, true, loopCount);
    }

    /** Loads the VFX skeleton. */
    public static void initVFXPool() {
        BitmapCacher.loadVfxSkeleton(false);
    }

    public static VFX createVFX(int animationId, float x, float y, int loopCount, Entity caller) {
        return addToMap(new VFX(BitmapCacher.vfxSkeleton, animationId, x, y, loopCount, 0, 1, false, caller));
    }

    /**
     * The generic return keeps the subclass type for callers such as DieExplosions, which pass a
     * new VFX straight in.
     */
    protected static <T extends VFX> T addToMap(T vfx) {
        if (PolygonMap.getInstance() != null) {
            PolygonMap.getInstance().addEntity(vfx);
        }
        return vfx;
    }

    @Override
    public void update() {
        if (followBone != null) {
            position.set(followBone.getWorldX(), followBone.getWorldY());
        }
        animation.update();
    }

    @Override
    public void paint(PolygonSpriteBatch batch, Point cameraOffset) {
        if (!hide) {
            SpineSkeleton.render(batch, animation.spineSkeleton.skeleton, isGUIEntity ? Point.ZERO : cameraOffset, additive);
        }
    }

    @Override
    public void animationStateComplete(int animationId) {
        setRemove(true);
        // Removal is flagged first; only AdditiveVFX instances with a caller notify it, passing
        // the finished animation id.
        if (this instanceof AdditiveVFX && caller != null) {
            caller.onAdditiveVFXComplete((AdditiveVFX) this, animationId);
        }
    }

    @Override
    public void animationEvent(int animationId, float time, String eventName) {
    }

    @Override
    public void delayedUpdate() {
    }

    @Override
    public void resetGameObject() {
    }
}
