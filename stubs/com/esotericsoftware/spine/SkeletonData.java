// Stand-in for Spine's runtime, written for this project: only the members its code calls.
package com.esotericsoftware.spine;

import com.badlogic.gdx.utils.Array;

/** Everything read from one skeleton file, shared by all Skeleton instances made from it. */
public class SkeletonData {
    String name;
    float width, height;
    final Array<BoneData> bones = new Array<>();
    final Array<SlotData> slots = new Array<>();
    final Array<EventData> events = new Array<>();
    final Array<Animation> animations = new Array<>();
    Skin defaultSkin;

    public String getName() {
        return name;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public Array<BoneData> getBones() {
        return bones;
    }

    /** @return the bone data with that name, or null. */
    public BoneData findBone(String boneName) {
        for (int n = 0; n < bones.size; n++) {
            BoneData bone = bones.get(n);
            if (bone.name.equals(boneName)) return bone;
        }
        return null;
    }

    public Array<SlotData> getSlots() {
        return slots;
    }

    /** @return the slot data with that name, or null. */
    public SlotData findSlot(String slotName) {
        for (int n = 0; n < slots.size; n++) {
            SlotData slot = slots.get(n);
            if (slot.name.equals(slotName)) return slot;
        }
        return null;
    }

    public Skin getDefaultSkin() {
        return defaultSkin;
    }

    public Array<EventData> getEvents() {
        return events;
    }

    /** @return the event data with that name, or null. */
    public EventData findEvent(String eventName) {
        for (int n = 0; n < events.size; n++) {
            EventData event = events.get(n);
            if (event.name.equals(eventName)) return event;
        }
        return null;
    }

    public Array<Animation> getAnimations() {
        return animations;
    }

    /** @return the animation with that name, or null. */
    public Animation findAnimation(String animationName) {
        for (int n = 0; n < animations.size; n++) {
            Animation animation = animations.get(n);
            if (animation.name.equals(animationName)) return animation;
        }
        return null;
    }

    @Override
    public String toString() {
        return name;
    }
}
