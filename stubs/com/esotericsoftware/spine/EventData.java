// Stand-in for Spine's runtime, written for this project: only the members its code calls.
package com.esotericsoftware.spine;

/** A named event with its int and string values, declared once in the skeleton file. */
public class EventData {
    final String name;
    int intValue;
    String stringValue = "";

    public EventData(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getString() {
        return stringValue;
    }

    @Override
    public String toString() {
        return name;
    }
}
