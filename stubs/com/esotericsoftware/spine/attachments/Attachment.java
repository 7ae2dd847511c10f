// Stand-in for Spine's runtime, written for this project: only the members its code calls.
package com.esotericsoftware.spine.attachments;

/** Something a slot can show: a textured region or a bounding box. */
public abstract class Attachment {
    final String name;

    public Attachment(String name) {
        if (name == null) throw new IllegalArgumentException("name cannot be null.");
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
