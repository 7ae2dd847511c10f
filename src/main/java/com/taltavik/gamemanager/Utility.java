package com.taltavik.gamemanager;

import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Animation;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.SpineSkeleton;

/**
 * Static helpers: interpolation, angles (in degrees), text splitting and the conversion between
 * screen and game (world) coordinates, which differ by the camera position.
 */
public final class Utility {

    private Utility() {
    }

    // ---- numbers -------------------------------------------------------------------------------

    /** Moves t of the way from a to b: lerp(0, 100, 0.1f) is 10. */
    public static float lerp(float a, float b, float t) {
        return a + (b - a) * t;
    }

    /** Keeps value within min..max; the bounds come first. */
    public static float clamp(float min, float max, float value) {
        return Math.max(min, Math.min(max, value));
    }

    public static long clamp(long min, long max, long value) {
        return Math.max(min, Math.min(max, value));
    }

    /** Moves current toward target by at most maxStep, without passing it. */
    public static float moveTowards(float current, float target, float maxStep) {
        if (Math.abs(target - current) <= maxStep) {
            return target;
        }
        return current + Math.signum(target - current) * maxStep;
    }

    /** Takes friction off the speed's size, stopping at 0: decelerate(-5, 2) is -3. */
    public static float decelerate(float speed, float friction) {
        float size = Math.max(0, Math.abs(speed) - friction);
        return Math.signum(speed) * size;
    }

    /** -1, 0 or 1. */
    public static int getSign(float value) {
        return value > 0 ? 1 : value < 0 ? -1 : 0;
    }

    /** The ground height for a point at height y over a polygon edge at polyHeight: the edge. */
    public static float resolveHeight(float polyHeight, float y) {
        return polyHeight;
    }

    /** The smallest of the whole numbers in the texts; 0 for an empty array. */
    public static int getMinValue(String[] values) {
        if (values.length == 0) {
            return 0;
        }
        int min = Integer.MAX_VALUE;
        for (String value : values) {
            min = Math.min(min, Integer.parseInt(value.trim()));
        }
        return min;
    }

    /** Groups the digits of a whole number in threes: "1234567" becomes "1,234,567". */
    public static String formatNumber(String number) {
        String sign = number.startsWith("-") ? "-" : "";
        String digits = sign.isEmpty() ? number : number.substring(1);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0 && (digits.length() - i) % 3 == 0) {
                out.append(',');
            }
            out.append(digits.charAt(i));
        }
        return sign + out;
    }

    // ---- geometry (degrees) --------------------------------------------------------------------

    public static float sin(float degrees) {
        return (float) Math.sin(Math.toRadians(degrees));
    }

    public static float cos(float degrees) {
        return (float) Math.cos(Math.toRadians(degrees));
    }

    public static float distance(float x1, float y1, float x2, float y2) {
        float dx = x2 - x1;
        float dy = y2 - y1;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    public static float distance(Point a, Point b) {
        return distance(a.x, a.y, b.x, b.y);
    }

    /** The direction of the vector (x, y) in degrees, 0 along +x, counter-clockwise. */
    public static float angleOfVector(float x, float y) {
        return (float) Math.toDegrees(Math.atan2(y, x));
    }

    /** The direction from (x1, y1) to (x2, y2) in degrees. */
    public static float angleBetween(float x1, float y1, float x2, float y2) {
        return angleOfVector(x2 - x1, y2 - y1);
    }

    public static float angleBetween(Point from, Point to) {
        return angleBetween(from.x, from.y, to.x, to.y);
    }

    /** The same angle within 0 (inclusive) to 360 (exclusive): -90 becomes 270. */
    public static float normalizeAngle(float degrees) {
        float a = degrees % 360;
        return a < 0 ? a + 360 : a;
    }

    /** Moves t of the way from angle a to angle b along the shorter way round. */
    public static float lerpAngle(float a, float b, float t) {
        float diff = normalizeAngle(b - a);
        if (diff > 180) {
            diff -= 360;
        }
        return a + diff * t;
    }

    /** x of the point (px, py) rotated by degrees about (cx, cy). */
    public static float getRotatedX(float cx, float cy, float px, float py, float degrees) {
        return getRotatedX(cx, cy, px, py, sin(degrees), cos(degrees));
    }

    public static float getRotatedY(float cx, float cy, float px, float py, float degrees) {
        return getRotatedY(cx, cy, px, py, sin(degrees), cos(degrees));
    }

    /** x of the point (px, py) rotated about (cx, cy) by the angle with the given sine and cosine. */
    public static float getRotatedX(float cx, float cy, float px, float py, float sin, float cos) {
        return cx + (px - cx) * cos - (py - cy) * sin;
    }

    public static float getRotatedY(float cx, float cy, float px, float py, float sin, float cos) {
        return cy + (px - cx) * sin + (py - cy) * cos;
    }

    /** True when the entity's bounds overlap the rect. */
    public static boolean isInsideRect(Entity entity, Rect rect) {
        return entity.right >= rect.left && entity.left <= rect.right
                && entity.bottom >= rect.top && entity.top <= rect.bottom;
    }

    // ---- screen and game coordinates -----------------------------------------------------------

    /** Game x of the screen x, given the camera position. */
    public static float toGameX(float screenX) {
        return screenX + CameraController.getPosX();
    }

    public static float toGameY(float screenY) {
        return screenY + CameraController.getPosY();
    }

    /** Screen x of the game x, given the camera position. */
    public static float worldToScreenX(float x) {
        return x - CameraController.getPosX();
    }

    public static float worldToScreenY(float y) {
        return y - CameraController.getPosY();
    }

    // ---- text ----------------------------------------------------------------------------------

    /**
     * Splits at every occurrence of the separator, taken literally (not as a pattern), so
     * splitString("a|b", "|") gives "a" and "b". Empty parts are kept.
     */
    public static String[] splitString(String text, String separator) {
        java.util.List<String> parts = new java.util.ArrayList<>();
        int start = 0;
        int index;
        while ((index = text.indexOf(separator, start)) >= 0) {
            parts.add(text.substring(start, index));
            start = index + separator.length();
        }
        parts.add(text.substring(start));
        return parts.toArray(new String[0]);
    }

    /** Like {@link #splitString(String, String)}, also adding the parts to the list. */
    public static String[] splitString(String text, String separator, ArrayList<Object> out) {
        String[] parts = splitString(text, separator);
        for (String part : parts) {
            out.add(part);
        }
        return parts;
    }

    /**
     * Splits each "key:value" line at its first separator into a dictionary, key and value
     * trimmed; a line without the separator is skipped. Used for the blocks of .map files.
     */
    public static DictionaryKeyValue<String, String> toDictionary(String[] lines, String separator) {
        DictionaryKeyValue<String, String> dictionary = new DictionaryKeyValue<>();
        for (String line : lines) {
            int index = line.indexOf(separator);
            if (index >= 0) {
                dictionary.put(line.substring(0, index).trim(), line.substring(index + separator.length()).trim());
            }
        }
        return dictionary;
    }

    /**
     * Comma-separated numbers, brackets and spaces ignored: "(0, 0, 10, 5)" gives {0, 0, 10, 5}.
     */
    public static float[] toFloats(String text) {
        String[] parts = text.replace("(", "").replace(")", "").split(",");
        float[] numbers = new float[parts.length];
        for (int i = 0; i < parts.length; i++) {
            numbers[i] = Float.parseFloat(parts[i].trim());
        }
        return numbers;
    }

    /**
     * The pieces of a "(x,y),(x,y)" list split at "),(" become one {x, y} row each (see
     * {@link #toFloats(String)}).
     */
    public static float[][] toPoints(String[] pieces) {
        float[][] points = new float[pieces.length][];
        for (int i = 0; i < pieces.length; i++) {
            points[i] = toFloats(pieces[i]);
        }
        return points;
    }

    /** Normalises a resource path used as a key: backslashes become '/', no leading '/'. */
    public static String formatPath(String path) {
        String p = path.replace('\\', '/');
        while (p.contains("//")) {
            p = p.replace("//", "/");
        }
        return p.startsWith("/") ? p.substring(1) : p;
    }

    public static boolean contains(String text, String part) {
        return text != null && text.contains(part);
    }

    public static boolean arrayContains(String[] array, String value) {
        return indexOf(array, value) >= 0;
    }

    /**
     * Position of the first element equal to value, or holding it as its first comma-separated
     * field (an action with arguments: "create,fries" is found by "create"), or -1.
     */
    public static int indexOf(String[] array, String value) {
        if (array == null) {
            return -1;
        }
        for (int i = 0; i < array.length; i++) {
            if (array[i] != null && (array[i].equals(value) || array[i].startsWith(value + ","))) {
                return i;
            }
        }
        return -1;
    }

    public static ArrayList<Character> toCharacterList(char[] chars) {
        ArrayList<Character> list = new ArrayList<>(chars.length);
        for (char c : chars) {
            list.add(c);
        }
        return list;
    }

    /** Names of the skeleton's animations that contain the text, in the skeleton's order. */
    public static ArrayList<String> getAnimationNamesContaining(String text, SpineSkeleton spine) {
        ArrayList<String> names = new ArrayList<>();
        Array<Animation> animations = spine.skeleton.getData().getAnimations();
        for (Animation animation : animations) {
            if (animation.getName().contains(text)) {
                names.add(animation.getName());
            }
        }
        return names;
    }
}
