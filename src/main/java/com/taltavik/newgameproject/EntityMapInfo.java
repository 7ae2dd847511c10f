package com.taltavik.newgameproject;

import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;

/**
 * What the level map says about one entity: its name and type, coordinates {x, y, z}, size,
 * scale, colour {r, g, b, a} (0..1), rotation, bounds offsets {left, top, right, bottom} from its
 * position, its images and its string attributes.
 */
public class EntityMapInfo {
    public String name = "";
    public String type = "";
    public float[] coordinates = new float[3];
    public float[] size = new float[3];
    public float[] scale = {1f, 1f, 1f};
    public float[] color = {1f, 1f, 1f, 1f};
    public float rotation;
    public float[] bounds;
    /** {offsetX, offsetY, width, height} of a trigger box, when the map gives one. */
    public float[] boundingBox;
    public Bitmap[] images;
    public DictionaryKeyValue<String, String> attributes = new DictionaryKeyValue<>();

    /** Resets every value to its default: origin, unit scale, white, no attributes. */
    public void init() {
        name = "";
        type = "";
        coordinates = new float[3];
        size = new float[3];
        scale = new float[]{1f, 1f, 1f};
        color = new float[]{1f, 1f, 1f, 1f};
        rotation = 0;
        bounds = null;
        boundingBox = null;
        images = null;
        attributes = new DictionaryKeyValue<>();
    }

    public void init(String name, float[] coordinates, float[] size, float[] scale, float[] color, DictionaryKeyValue<String, String> attributes) {
        init();
        this.name = name;
        this.coordinates = coordinates;
        this.size = size;
        this.scale = scale;
        this.color = color;
        this.attributes = attributes;
    }

    /**
     * Fills the record from one block of a .map file, whose keys are name, type, position
     * ("x,y,z"), size, scale, color, rotation, bounds ("left,top,right,bottom"), boundingBox,
     * image (file names separated by ',', looked up under imageFolder when it is not null) and
     * attributes ("key=value;key=value").
     */
    public void init(String imageFolder, DictionaryKeyValue<String, String> block) {
        init();
        name = text(block, "name", "");
        type = text(block, "type", "");
        coordinates = numbers(block.get("position"), coordinates, 3);
        size = numbers(block.get("size"), size, 3);
        scale = numbers(block.get("scale"), scale, 3);
        color = numbers(block.get("color"), color, 4);
        rotation = Float.parseFloat(text(block, "rotation", "0"));
        bounds = numbers(block.get("bounds"), null, 4);
        boundingBox = numbers(block.get("boundingBox"), null, 4);
        String image = block.get("image");
        if (image != null && !image.trim().isEmpty()) {
            String[] files = image.split(",");
            images = new Bitmap[files.length];
            for (int i = 0; i < files.length; i++) {
                String file = files[i].trim();
                images[i] = new Bitmap(imageFolder == null ? file : imageFolder + "/" + file);
            }
        }
        String attributeText = block.get("attributes");
        if (attributeText != null) {
            for (String pair : attributeText.split(";")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    attributes.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                }
            }
        }
    }

    private static String text(DictionaryKeyValue<String, String> block, String key, String fallback) {
        String value = block.get(key);
        return value == null ? fallback : value.trim();
    }

    /** Comma-separated numbers (brackets ignored), padded with the fallback's values. */
    private static float[] numbers(String text, float[] fallback, int length) {
        if (text == null || text.trim().isEmpty()) {
            return fallback;
        }
        String[] parts = text.replace("(", "").replace(")", "").replace("[", "").replace("]", "").split(",");
        float[] result = new float[Math.max(length, parts.length)];
        for (int i = 0; i < result.length; i++) {
            if (i < parts.length && !parts[i].trim().isEmpty()) {
                result[i] = Float.parseFloat(parts[i].trim());
            } else if (fallback != null && i < fallback.length) {
                result[i] = fallback[i];
            }
        }
        return result;
    }
}
