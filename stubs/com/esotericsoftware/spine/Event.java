// Stand-in for Spine's runtime, written for this project: only the members its code calls.
package com.esotericsoftware.spine;

/** An event key of an animation: its time in the animation and the event it fires. */
public class Event {
    final float time;
    final EventData data;

    public Event(float time, EventData data) {
        this.time = time;
        this.data = data;
    }

    public EventData getData() {
        return data;
    }

    public float getTime() {
        return time;
    }

    public int getInt() {
        return data.intValue;
    }

    @Override
    public String toString() {
        return data.name;
    }
}
