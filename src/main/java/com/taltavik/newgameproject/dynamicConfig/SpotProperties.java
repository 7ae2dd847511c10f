/*
 * Parses one placement entry from JSON: a screen name mapped to an integer id, a comma-separated
 * position and scale, and a rotation.
 */
package com.taltavik.newgameproject.dynamicConfig;

import com.badlogic.gdx.utils.JsonValue;

public class SpotProperties {
    public int nameId;
    public float positionX, positionY;
    public float rotation;
    public float scaleX, scaleY;

    /**
     * Expects the keys name, position, scale and rotation. Position and scale are strings such as
     * "120,45", split into x and then y. A missing key or a malformed number makes parsing throw.
     */
    public static SpotProperties parse(JsonValue value) {
        SpotProperties properties = new SpotProperties();
        String name = value.get("name").asString();
        properties.nameId = screenNameToId(name);
        String[] splitPosition = value.get("position").asString().split(",");
        properties.positionX = Float.parseFloat(splitPosition[0]);
        properties.positionY = Float.parseFloat(splitPosition[1]);
        String[] splitScale = value.get("scale").asString().split(",");
        properties.scaleX = Float.parseFloat(splitScale[0]);
        properties.scaleY = Float.parseFloat(splitScale[1]);
        properties.rotation = value.get("rotation").asFloat();
        return properties;
    }

    /**
     * The lookup ignores case, so "Gameplay" gives 500, and any unlisted name gives 999.
     */
    public static int screenNameToId(String screenName) {
        switch (screenName.toLowerCase()) {
            case "menu":
                return 0;
            case "level_select":
                return 505;
            case "character_select":
                return 2;
            case "level_loading":
                return 3;
            case "gameplay":
                return 500;
            case "level_pause":
                return 4;
            case "level_complete":
                return 5;
            case "level_over":
                return 6;
            case "help":
                return 7;
            case "credits":
                return 502;
            default:
                return 999;

        }
    }
}
