package com.taltavik.platform;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationState.TrackEntry;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.taltavik.debug.Debug;
import com.taltavik.ext_gamemanager.ExtensionGDX;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.multispine.ri_spine.SpineSkeletonRI;

/**
 * One Spine skeleton with its animation state. Animations are chosen by the ids that
 * {@link PlatformService#stringToId(String)} gives their names, and play on track 0. The skeleton
 * is flipped on y, because the game's world and screen coordinates grow downwards; bone world
 * positions and bounding boxes are therefore in game coordinates.
 */
public class SpineSkeleton extends SpineSkeletonRI {
    /** Time one {@link #update()} advances the animation by, before the time scale. */
    public static final float FRAME_TIME = 1f / 60f;

    private static SkeletonRenderer renderer;

    public AnimationEventListener listener;
    /** Set when the last requested animation does not exist in the skeleton. */
    public boolean hasError;
    /** Set by a recording player: update() then applies the pose without advancing time. */
    public boolean playbackMode;
    /** The folder the resources were read from (SkeletonResources.resourceInfo). */
    public String resourceInfo;

    private int loopsLeft;

    public SpineSkeleton(AnimationEventListener listener, SkeletonResources resources) {
        this(listener, resources.atlas, resources.skeletonData);
        if (resources.resourceInfo != null) {
            path = resources.resourceInfo + "skeleton";
        }
        scale = resources.scale;
        resourceInfo = resources.resourceInfo;
    }

    public SpineSkeleton(AnimationEventListener listener, TextureAtlas atlas, SkeletonData data) {
        this.listener = listener;
        skeleton = new OwnedSkeleton(data, this);
        skeleton.setFlipY(true);
        state = new AnimationState(new AnimationStateData(data));
        skeleton.updateWorldTransform();
        // Its animations' names get their ids, so that an id from another run (a recording) finds its name.
        for (Animation animation : data.getAnimations()) {
            PlatformService.stringToId(animation.getName());
        }
    }

    public void setListener(AnimationEventListener listener) {
        this.listener = listener;
    }

    /** Plays the animation once, or over and over when loop is set. */
    public void setAnimation(int animationId, boolean loop) {
        setAnimation(animationId, loop ? -1 : 1);
    }

    /**
     * Plays the animation the given number of times; -1 (or 0) repeats it for ever. The listener
     * hears the completion once, after the last loop.
     */
    public void setAnimation(int animationId, int loops) {
        String name = PlatformService.idToString(animationId);
        Animation animation = name == null ? null : skeleton.getData().findAnimation(name);
        if (animation == null) {
            hasError = true;
            Debug.printError("SpineSkeleton: no animation " + name + " in " + skeleton);
            return;
        }
        hasError = false;
        TrackEntry old = state.getCurrent(0);
        int oldId = currentAnimation;
        boolean interrupted = old != null && (old.getLoop() || !old.isComplete());
        currentAnimation = animationId;
        loopsLeft = loops <= 0 ? -1 : loops;
        TrackEntry entry = state.setAnimation(0, animation, loopsLeft != 1);
        entry.setListener(new EntryListener(animationId));
        if (interrupted && listener != null) {
            listener.animationInterruptedOfSkeleton(oldId, animationId);
        }
    }

    public void setAnimationByName(String animationName, boolean loop) {
        setAnimation(PlatformService.stringToId(animationName), loop);
    }

    public void setAnimationByName(String animationName, int loops) {
        setAnimation(PlatformService.stringToId(animationName), loops);
    }

    /** A click on the named slot plays the skeleton's animation of the same name, if it has one. */
    public void onSlotClicked(String slotName, boolean loop) {
        if (skeleton.getData().findAnimation(slotName) != null) {
            setAnimationByName(slotName, loop);
        }
    }

    public String getCurrentAnimationName() {
        TrackEntry entry = state.getCurrent(0);
        return entry == null ? "" : entry.getAnimation().getName();
    }

    /** Duration in seconds of the current animation, 0 without one. */
    public float getAnimationDuration() {
        TrackEntry entry = state.getCurrent(0);
        return entry == null ? 0 : entry.getAnimation().getDuration();
    }

    /** Moves the current animation to the given time in seconds. */
    public void setAnimationTime(float time) {
        TrackEntry entry = state.getCurrent(0);
        if (entry != null) {
            entry.setTrackTime(time);
        }
    }

    public void setTimeScale(float timeScale) {
        state.setTimeScale(timeScale);
    }

    /** Cross-fade time in seconds from one animation to the other. */
    public void setMixDuration(int fromAnimationId, int toAnimationId, float duration) {
        SkeletonData data = skeleton.getData();
        Animation from = data.findAnimation(PlatformService.idToString(fromAnimationId));
        Animation to = data.findAnimation(PlatformService.idToString(toAnimationId));
        if (from != null && to != null) {
            state.getData().setMix(from, to, duration);
        }
    }

    /** Advances the animation by one frame, reports its events and completion, and poses the bones. */
    public void update() {
        state.update(playbackMode ? 0 : FRAME_TIME);
        state.apply(skeleton);
        skeleton.updateWorldTransform();
    }

    public void deallocate() {
        state.clearTracks();
        listener = null;
    }

    private final class EntryListener extends AnimationState.AnimationStateAdapter {
        final int animationId;

        EntryListener(int animationId) {
            this.animationId = animationId;
        }

        @Override
        public void event(TrackEntry entry, Event event) {
            if (listener != null) {
                // The event's int (a prompt's 808, a splash's 10), else the id of the animation that fired it.
                listener.animationEventOfSkeleton(event.getInt() != 0 ? event.getInt() : animationId, event.getTime(), event.getData().getName());
            }
        }

        @Override
        public void complete(TrackEntry entry) {
            if (state.getCurrent(0) != entry || loopsLeft < 0) {
                return;
            }
            loopsLeft--;
            if (loopsLeft > 0) {
                return;
            }
            if (entry.getLoop()) {
                // The last loop is done: hold the final pose.
                entry.setLoop(false);
                entry.setTrackTime(entry.getAnimationEnd());
            }
            if (listener != null) {
                listener.animationStateCompleteOfSkeleton(animationId);
            }
        }
    }

    // ---- drawing ----------------------------------------------------------------------------

    private static SkeletonRenderer renderer() {
        if (renderer == null) {
            renderer = new SkeletonRenderer();
        }
        return renderer;
    }

    /** Draws the skeleton where its bones are. */
    public static void render(PolygonSpriteBatch batch, Skeleton skeleton) {
        render(batch, skeleton, Point.ZERO, false);
    }

    /** Draws the skeleton shifted by minus the camera position, as the world is drawn. */
    public static void render(PolygonSpriteBatch batch, Skeleton skeleton, Point camera) {
        render(batch, skeleton, camera, false);
    }

    /** Draws the skeleton, with additive blending when additive is set. */
    public static void render(PolygonSpriteBatch batch, Skeleton skeleton, boolean additive) {
        render(batch, skeleton, Point.ZERO, additive);
    }

    public static void render(PolygonSpriteBatch batch, Skeleton skeleton, Point camera, boolean additive) {
        int src = batch.getBlendSrcFunc();
        int dst = batch.getBlendDstFunc();
        if (additive) {
            batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
        }
        boolean shifted = camera != null && (camera.x != 0 || camera.y != 0);
        float x = skeleton.getX();
        float y = skeleton.getY();
        if (shifted) {
            skeleton.setPosition(x - camera.x, y - camera.y);
            skeleton.updateWorldTransform();
        }
        renderer().draw(batch, skeleton);
        // The recorder logs the skeleton as drawn (the game client hands it on while recording).
        if (skeleton instanceof OwnedSkeleton) {
            ExtensionGDX.gameClient.recordSkeleton(((OwnedSkeleton) skeleton).owner);
        }
        if (shifted) {
            skeleton.setPosition(x, y);
            skeleton.updateWorldTransform();
        }
        if (additive) {
            batch.setBlendFunction(src, dst);
        }
    }
}
