// Stand-in for Spine's runtime, written for this project: only the members its code calls.
package com.esotericsoftware.spine;

/** A named event with default values, declared once in the skeleton file. */
public class EventData {
    final String name;
    int intValue;
    float floatValue;
    String stringValue = "";

    public EventData(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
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
        return name;
    }
}
