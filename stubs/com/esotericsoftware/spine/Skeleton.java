// Stand-in for Spine's runtime, written for this project: only the members its code calls.
package com.esotericsoftware.spine;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.attachments.Attachment;

/**
 * One posed instance of a {@link SkeletonData}: its bones, its slots with their attachments, a
 * position, a flip and a colour. Call {@link #updateWorldTransform()} after changing bones or the
 * position and before reading world values or drawing.
 */
public class Skeleton {
    final SkeletonData data;
    final Array<Bone> bones;
    final Array<Slot> slots;
    final Array<Slot> drawOrder;
    final Color color = new Color(1, 1, 1, 1);
    float x, y;
    boolean flipX, flipY;

    public Skeleton(SkeletonData data) {
        if (data == null) throw new IllegalArgumentException("data cannot be null.");
        this.data = data;
        bones = new Array<>(data.bones.size);
        for (int n = 0; n < data.bones.size; n++) {
            BoneData boneData = data.bones.get(n);
            Bone parent = boneData.parent == null ? null : bones.get(boneData.parent.index);
            Bone bone = new Bone(boneData, this, parent);
            if (parent != null) parent.children.add(bone);
            bones.add(bone);
        }
        slots = new Array<>(data.slots.size);
        for (int n = 0; n < data.slots.size; n++) {
            SlotData slotData = data.slots.get(n);
            slots.add(new Slot(slotData, bones.get(slotData.boneData.index)));
        }
        drawOrder = new Array<>(slots);
        updateWorldTransform();
    }

    /** Bones are stored parents first, so one pass updates every world transform. */
    public void updateWorldTransform() {
        for (int n = 0; n < bones.size; n++) {
            Bone bone = bones.get(n);
            bone.updateWorldTransform();
        }
    }

    public void setToSetupPose() {
        setBonesToSetupPose();
        setSlotsToSetupPose();
    }

    public void setBonesToSetupPose() {
        for (int n = 0; n < bones.size; n++) {
            Bone bone = bones.get(n);
            bone.setToSetupPose();
        }
    }

    public void setSlotsToSetupPose() {
        drawOrder.clear();
        drawOrder.addAll(slots);
        for (int n = 0; n < slots.size; n++) {
            Slot slot = slots.get(n);
            slot.setToSetupPose();
        }
    }

    public SkeletonData getData() {
        return data;
    }

    public Array<Bone> getBones() {
        return bones;
    }

    public Bone getRootBone() {
        return bones.size == 0 ? null : bones.first();
    }

    /** @return the bone with that name, or null. */
    public Bone findBone(String boneName) {
        for (int n = 0; n < bones.size; n++) {
            Bone bone = bones.get(n);
            if (bone.data.name.equals(boneName)) return bone;
        }
        return null;
    }

    public Array<Slot> getSlots() {
        return slots;
    }

    public Array<Slot> getDrawOrder() {
        return drawOrder;
    }

    /** @return the slot with that name, or null. */
    public Slot findSlot(String slotName) {
        for (int n = 0; n < slots.size; n++) {
            Slot slot = slots.get(n);
            if (slot.data.name.equals(slotName)) return slot;
        }
        return null;
    }

    /** @return the attachment of that name for the named slot in the default skin, or null. */
    public Attachment getAttachment(String slotName, String attachmentName) {
        SlotData slot = data.findSlot(slotName);
        return slot == null ? null : getAttachment(slot.index, attachmentName);
    }

    /** @return the attachment of that name for the slot at that index in the default skin, or null. */
    public Attachment getAttachment(int slotIndex, String attachmentName) {
        Skin skin = data.defaultSkin;
        return skin == null ? null : skin.getAttachment(slotIndex, attachmentName);
    }

    /**
     * Shows the named attachment in the named slot; a null name empties the slot.
     * @throws IllegalArgumentException when the slot or the attachment does not exist.
     */
    public void setAttachment(String slotName, String attachmentName) {
        Slot slot = findSlot(slotName);
        if (slot == null) throw new IllegalArgumentException("Slot not found: " + slotName);
        Attachment attachment = null;
        if (attachmentName != null) {
            attachment = getAttachment(slot.data.index, attachmentName);
            if (attachment == null) {
                throw new IllegalArgumentException("Attachment not found: " + attachmentName + ", for slot: " + slotName);
            }
        }
        slot.setAttachment(attachment);
    }

    public Color getColor() {
        return color;
    }

    /** Tints everything the skeleton draws. */
    public void setColor(Color color) {
        this.color.set(color);
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public boolean getFlipX() {
        return flipX;
    }

    /** Mirrors the skeleton horizontally around its position. */
    public void setFlipX(boolean flipX) {
        this.flipX = flipX;
    }

    public boolean getFlipY() {
        return flipY;
    }

    public void setFlipY(boolean flipY) {
        this.flipY = flipY;
    }

    public void setFlip(boolean flipX, boolean flipY) {
        this.flipX = flipX;
        this.flipY = flipY;
    }

    @Override
    public String toString() {
        return data.name;
    }
}
