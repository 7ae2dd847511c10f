// Stand-in for Spine's runtime, written for this project: only the members its code calls.
package com.esotericsoftware.spine;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.esotericsoftware.spine.attachments.Attachment;

/** Attachments by slot index and name. The stand-in reads only the "default" skin. */
public class Skin {
    final String name;
    private final ObjectMap<String, Attachment> attachments = new ObjectMap<>();

    public Skin(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void addAttachment(int slotIndex, String name, Attachment attachment) {
        attachments.put(slotIndex + ":" + name, attachment);
    }

    public Attachment getAttachment(int slotIndex, String name) {
        return attachments.get(slotIndex + ":" + name);
    }

    /** Adds every attachment of the slot to the array. */
    public void findAttachmentsForSlot(int slotIndex, Array<Attachment> found) {
        for (ObjectMap.Entry<String, Attachment> entry : attachments) {
            if (entry.key.startsWith(slotIndex + ":")) found.add(entry.value);
        }
    }

    @Override
    public String toString() {
        return name;
    }
}
