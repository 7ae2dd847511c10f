// Stand-in for Spine's runtime, written for this project: only the members its code calls.
package com.esotericsoftware.spine;

import com.badlogic.gdx.utils.Array;

/**
 * A named animation with a duration, event keys and bone scale keys. The stand-in has no other bone
 * or slot timelines: applying an animation poses the scaled bones and reports the events passed.
 */
public class Animation {
    final String name;
    final Array<Event> events;
    float duration;
    /** Bone scale keys sorted by time; applying poses each bone with its last key passed. */
    final Array<ScaleKey> scaleKeys = new Array<>();

    static final class ScaleKey {
        final String bone;
        final float time, x, y;

        ScaleKey(String bone, float time, float x, float y) {
            this.bone = bone;
            this.time = time;
            this.x = x;
            this.y = y;
        }
    }

    /** @param events event keys sorted by time */
    public Animation(String name, Array<Event> events, float duration) {
        if (name == null) throw new IllegalArgumentException("name cannot be null.");
        this.name = name;
        this.events = events;
        this.duration = duration;
    }

    /**
     * Adds to firedEvents the events whose time is after lastTime and at or before time. When
     * looping, both times wrap at the duration, and a wrap also fires the events from the end of
     * the previous pass and those at the start. A lastTime of -1 includes events at time 0.
     */
    public void apply(Skeleton skeleton, float lastTime, float time, boolean loop, Array<Event> firedEvents) {
        float at = loop && duration > 0 ? time % duration : time;
        for (ScaleKey key : scaleKeys) {
            Bone bone = skeleton.findBone(key.bone);
            if (bone != null && key.time <= at) {
                bone.setScaleX(key.x);
                bone.setScaleY(key.y);
            }
        }
        if (firedEvents == null || events.size == 0) return;
        if (loop && duration > 0) {
            time %= duration;
            if (lastTime > 0) lastTime %= duration;
        }
        if (lastTime > time) {
            fire(lastTime, Float.MAX_VALUE, firedEvents);
            lastTime = -1f;
        }
        fire(lastTime, time, firedEvents);
    }

    private void fire(float lastTime, float time, Array<Event> firedEvents) {
        for (Event event : events) {
            if (event.time > lastTime && event.time <= time) firedEvents.add(event);
        }
    }

    public String getName() {
        return name;
    }

    public float getDuration() {
        return duration;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public Array<Event> getEvents() {
        return events;
    }

    @Override
    public String toString() {
        return name;
    }
}
