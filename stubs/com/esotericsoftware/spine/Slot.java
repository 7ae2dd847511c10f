// Stand-in for Spine's runtime, written for this project: only the members its code calls.
package com.esotericsoftware.spine;

import com.badlogic.gdx.graphics.Color;
import com.esotericsoftware.spine.attachments.Attachment;

/** A slot on a bone: shows one attachment (or none) with a colour. */
public class Slot {
    final SlotData data;
    final Bone bone;
    final Color color = new Color();
    Attachment attachment;

    public Slot(SlotData data, Bone bone) {
        this.data = data;
        this.bone = bone;
        setToSetupPose();
    }

    public SlotData getData() {
        return data;
    }

    public Bone getBone() {
        return bone;
    }

    public Skeleton getSkeleton() {
        return bone.skeleton;
    }

    public Color getColor() {
        return color;
    }

    public Attachment getAttachment() {
        return attachment;
    }

    /** Shows the attachment in this slot; null shows nothing. */
    public void setAttachment(Attachment attachment) {
        this.attachment = attachment;
    }

    /** Back to the setup colour and the setup attachment from the skeleton's skin. */
    public void setToSetupPose() {
        color.set(data.color);
        attachment = data.attachmentName == null ? null
                : bone.skeleton.getAttachment(data.index, data.attachmentName);
    }

    @Override
    public String toString() {
        return data.name;
    }
}
