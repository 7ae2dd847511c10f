// Stand-in for Spine's runtime, written for this project: only the members its code calls.
package com.esotericsoftware.spine;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.SerializationException;
import com.esotericsoftware.spine.attachments.Attachment;
import com.esotericsoftware.spine.attachments.BoundingBoxAttachment;
import com.esotericsoftware.spine.attachments.RegionAttachment;

/**
 * Reads a skeleton from a small subset of Spine's JSON form: "skeleton" (width, height), "bones"
 * (parents first), "slots", the "default" skin with "region" and "boundingbox" attachments, "events"
 * and "animations" whose only keys are "events", bone "scale" timelines and a "duration" (the
 * stand-in's addition; without it the duration is the last event's time). Region attachments take their texture region from the
 * atlas by "path", else by the attachment's name. Lengths are multiplied by the scale.
 */
public class SkeletonJson {
    private final TextureAtlas atlas;
    private float scale = 1;

    public SkeletonJson(TextureAtlas atlas) {
        this.atlas = atlas;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    /** @throws SerializationException when the file cannot be read or names something missing. */
    public SkeletonData readSkeletonData(FileHandle file) {
        if (file == null) throw new IllegalArgumentException("file cannot be null.");
        try {
            return read(new JsonReader().parse(file), file.nameWithoutExtension());
        } catch (SerializationException ex) {
            throw ex;
        } catch (RuntimeException ex) {
            throw new SerializationException("Error reading skeleton file: " + file, ex);
        }
    }

    private SkeletonData read(JsonValue root, String name) {
        SkeletonData data = new SkeletonData();
        data.name = name;
        JsonValue skeletonMap = root.get("skeleton");
        if (skeletonMap != null) {
            data.width = skeletonMap.getFloat("width", 0) * scale;
            data.height = skeletonMap.getFloat("height", 0) * scale;
        }

        for (JsonValue boneMap = child(root, "bones"); boneMap != null; boneMap = boneMap.next) {
            BoneData parent = null;
            String parentName = boneMap.getString("parent", null);
            if (parentName != null) {
                parent = data.findBone(parentName);
                if (parent == null) throw new SerializationException("Parent bone not found: " + parentName);
            }
            // Unlike Spine's own reader, which also reads a bone's "length", "shearX" and
            // "shearY", this stub reads only position, rotation and scale, so those keys are
            // ignored here.
            BoneData bone = new BoneData(data.bones.size, boneMap.getString("name"), parent);
            bone.x = boneMap.getFloat("x", 0) * scale;
            bone.y = boneMap.getFloat("y", 0) * scale;
            bone.rotation = boneMap.getFloat("rotation", 0);
            bone.scaleX = boneMap.getFloat("scaleX", 1);
            bone.scaleY = boneMap.getFloat("scaleY", 1);
            data.bones.add(bone);
        }

        for (JsonValue slotMap = child(root, "slots"); slotMap != null; slotMap = slotMap.next) {
            String boneName = slotMap.getString("bone");
            BoneData bone = data.findBone(boneName);
            if (bone == null) throw new SerializationException("Slot bone not found: " + boneName);
            SlotData slot = new SlotData(data.slots.size, slotMap.getString("name"), bone);
            // Spine's own reader also reads a slot's "blend" mode and "dark" colour; this stub
            // reads only "color" and "attachment" and ignores the rest.
            String color = slotMap.getString("color", null);
            if (color != null) slot.color.set(Color.valueOf(color));
            slot.attachmentName = slotMap.getString("attachment", null);
            data.slots.add(slot);
        }

        Skin skin = new Skin("default");
        data.defaultSkin = skin;
        JsonValue skinMap = root.has("skins") ? root.get("skins").get("default") : null;
        for (JsonValue slotEntry = skinMap == null ? null : skinMap.child; slotEntry != null; slotEntry = slotEntry.next) {
            SlotData slot = data.findSlot(slotEntry.name);
            if (slot == null) throw new SerializationException("Skin slot not found: " + slotEntry.name);
            for (JsonValue entry = slotEntry.child; entry != null; entry = entry.next) {
                skin.addAttachment(slot.index, entry.name, readAttachment(entry));
            }
        }

        for (JsonValue eventMap = child(root, "events"); eventMap != null; eventMap = eventMap.next) {
            EventData event = new EventData(eventMap.name);
            // Spine's own reader also fills the event's float value from "float"; this stub reads
            // only "int" and "string".
            event.intValue = eventMap.getInt("int", 0);
            event.stringValue = eventMap.getString("string", "");
            data.events.add(event);
        }

        for (JsonValue animationMap = child(root, "animations"); animationMap != null; animationMap = animationMap.next) {
            Array<Event> events = new Array<>();
            float duration = 0;
            for (JsonValue eventMap = child(animationMap, "events"); eventMap != null; eventMap = eventMap.next) {
                String eventName = eventMap.getString("name");
                EventData eventData = data.findEvent(eventName);
                if (eventData == null) throw new SerializationException("Event not found: " + eventName);
                Event event = new Event(eventMap.getFloat("time", 0), eventData);
                events.add(event);
                duration = Math.max(duration, event.time);
            }
            events.sort((a, b) -> Float.compare(a.time, b.time));
            duration = animationMap.getFloat("duration", duration);
            Animation animation = new Animation(animationMap.name, events, duration);
            // Bone "scale" timelines: keys {time, x, y}, held until the next key.
            for (JsonValue boneMap = child(animationMap, "bones"); boneMap != null; boneMap = boneMap.next) {
                for (JsonValue key = child(boneMap, "scale"); key != null; key = key.next) {
                    animation.scaleKeys.add(new Animation.ScaleKey(boneMap.name, key.getFloat("time", 0), key.getFloat("x", 1), key.getFloat("y", 1)));
                }
            }
            animation.scaleKeys.sort((a, b) -> Float.compare(a.time, b.time));
            data.animations.add(animation);
        }
        return data;
    }

    private Attachment readAttachment(JsonValue map) {
        String name = map.getString("name", map.name);
        String type = map.getString("type", "region");
        if (type.equals("boundingbox")) {
            BoundingBoxAttachment box = new BoundingBoxAttachment(name);
            float[] vertices = map.require("vertices").asFloatArray();
            for (int i = 0; i < vertices.length; i++) vertices[i] *= scale;
            box.setVertices(vertices);
            return box;
        }
        if (!type.equals("region")) throw new SerializationException("Unknown attachment type: " + type);
        RegionAttachment region = new RegionAttachment(name);
        String path = map.getString("path", name);
        region.setPath(path);
        region.setX(map.getFloat("x", 0) * scale);
        region.setY(map.getFloat("y", 0) * scale);
        region.setRotation(map.getFloat("rotation", 0));
        region.setScaleX(map.getFloat("scaleX", 1));
        region.setScaleY(map.getFloat("scaleY", 1));
        region.setWidth(map.getFloat("width", 32) * scale);
        region.setHeight(map.getFloat("height", 32) * scale);
        String color = map.getString("color", null);
        if (color != null) region.getColor().set(Color.valueOf(color));
        TextureRegion textureRegion = atlas.findRegion(path);
        if (textureRegion == null) throw new SerializationException("Region not found in atlas: " + path);
        region.setRegion(textureRegion);
        return region;
    }

    private static JsonValue child(JsonValue map, String name) {
        JsonValue value = map.get(name);
        return value == null ? null : value.child;
    }
}
