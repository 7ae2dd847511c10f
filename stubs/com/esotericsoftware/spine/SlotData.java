// Stand-in for Spine's runtime, written for this project: only the members its code calls.
package com.esotericsoftware.spine;

import com.badlogic.gdx.graphics.Color;

/** Setup state of a slot: its bone, its colour and the attachment it shows first. */
public class SlotData {
    final int index;
    final String name;
    final BoneData boneData;
    final Color color = new Color(1, 1, 1, 1);
    String attachmentName;

    public SlotData(int index, String name, BoneData boneData) {
        this.index = index;
        this.name = name;
        this.boneData = boneData;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public BoneData getBoneData() {
        return boneData;
    }

    public Color getColor() {
        return color;
    }

    public String getAttachmentName() {
        return attachmentName;
    }

    @Override
    public String toString() {
        return name;
    }
}
