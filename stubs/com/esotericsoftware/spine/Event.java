// Stand-in for Spine's runtime, written for this project: only the members its code calls.
package com.esotericsoftware.spine;

/** An event key of an animation: its time in the animation and its values. */
public class Event {
    final float time;
    final EventData data;
    int intValue;
    float floatValue;
    String stringValue;

    public Event(float time, EventData data) {
        this.time = time;
        this.data = data;
        intValue = data.intValue;
        floatValue = data.floatValue;
        stringValue = data.stringValue;
    }

    public EventData getData() {
        return data;
    }

    public float getTime() {
        return time;
    }

    public int getInt() {
        return intValue;
    }

    public void setInt(int intValue) {
        this.intValue = intValue;
    }

    public float getFloat() {
        return floatValue;
    }

    public void setFloat(float floatValue) {
        this.floatValue = floatValue;
    }

    public String getString() {
        return stringValue;
    }

    public void setString(String stringValue) {
        this.stringValue = stringValue;
    }

    @Override
    public String toString() {
        return data.name;
    }
}
