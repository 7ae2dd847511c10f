/*
 * Builds additive effects on the shared additive VFX skeleton: the constructor hands
 * BitmapCacher.additiveVfxSkeleton to VFX and sets the additive flag, and each createAdditiveVFX
 * overload builds one and registers it through addToMap. The overloads layer on each other: the
 * shortest uses angle 0, scale 1 and no flip, the tinted form adds colour, draw scale and a bone,
 * and the draw-order form wraps the tinted one. initAdditiveVFXPool is the step that loads the
 * skeleton.
 */
package com.taltavik.newgameproject;

import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.Entity;
import com.taltavik.platform.PlatformService;

/** A VFX of the additive skeleton, drawn with additive blending (glows, smoke, combo flashes). */
public class AdditiveVFX extends VFX {
    /**
     * Ids of the additive skeleton's animations, made from their names by stringToId, so each
     * string must match an animation name.
     */
    public static final int BUTTON_PRESS = PlatformService.stringToId("press");
    public static final int BUTTON_RELEASE = PlatformService.stringToId("release");
    public static final int SMOKE = PlatformService.stringToId("smoke");
    public static final int COMBO_A = PlatformService.stringToId("comboA");
    public static final int COMBO_B = PlatformService.stringToId("comboB");
    public static final int COMBO_C = PlatformService.stringToId("comboC");

    public AdditiveVFX(int animationId, float x, float y, int loopCount, float angle, float scale, boolean flipX, Entity caller) {
        super(BitmapCacher.additiveVfxSkeleton, animationId, x, y, loopCount, angle, scale, flipX, caller);
        additive = true;
    }

    /** Loads the additive VFX skeleton. */
    public static void initAdditiveVFXPool() {
        BitmapCacher.loadAdditiveVfxSkeleton(false);
    }

    public static AdditiveVFX createAdditiveVFX(int animationId, float x, float y, int loopCount, Entity caller) {
        return addToMap(new AdditiveVFX(animationId, x, y, loopCount, 0, 1, false, caller));
    }

    public static AdditiveVFX createAdditiveVFX(int animationId, com.taltavik.gamemanager.Point pos, boolean moveWithEntity, int loopCount, float angle, float scale, boolean flipX, Entity caller) {
        // moveWithEntity is not read here; only pos.x and pos.y are copied, so later changes to
        // pos do not move the effect.
        return addToMap(new AdditiveVFX(animationId, pos.x, pos.y, loopCount, angle, scale, flipX, caller));
    }

    /**
     * The full form: tint r, g, b, a (0..1) and the draw scale; with followBone set the effect
     * stays on the bone.
     */
    public static AdditiveVFX createAdditiveVFX(int animationId, float x, float y, boolean moveWithEntity, int loopCount, float angle, float scale, boolean flipX,
                                                float r, float g, float b, float a, float drawScale, Entity caller, boolean followBone, Bone bone) {
        // The two scales multiply: scale 2 with drawScale 0.5 gives the VFX a scale of 1.
        AdditiveVFX vfx = new AdditiveVFX(animationId, x, y, loopCount, angle, scale * drawScale, flipX, caller);
        // The tint goes on the skeleton's colour, so it covers the whole effect.
        vfx.animation.spineSkeleton.skeleton.getColor().set(r, g, b, a);
        // Either flag attaches the bone; with both false followBone is left untouched, and a null
        // bone is stored as given.
        if (followBone || moveWithEntity) {
            vfx.followBone = bone;
        }
        return addToMap(vfx);
    }

    /** The full form, painted at the given draw order. */
    public static AdditiveVFX createAdditiveVFX(int animationId, float x, float y, boolean moveWithEntity, int loopCount, float angle, float scale, boolean flipX,
                                                float r, float g, float b, float a, float drawScale, Entity caller, boolean followBone, Bone bone, int drawOrder) {
        AdditiveVFX vfx = createAdditiveVFX(animationId, x, y, moveWithEntity, loopCount, angle, scale, flipX, r, g, b, a, drawScale, caller, followBone, bone);
        // Set after the tinted overload has already added the effect to the map.
        vfx.drawOrder = drawOrder;
        return vfx;
    }
}
