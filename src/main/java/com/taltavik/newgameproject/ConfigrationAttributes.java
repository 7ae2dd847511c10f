package com.taltavik.newgameproject;

import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.LoadResources;

/**
 * The "key,value" lines of a game object's config CSV. Values are strings; the power-up timings
 * are also kept parsed (0 when the file does not give them).
 */
public class ConfigrationAttributes {
    public DictionaryKeyValue<String, String> attributes;
    /** Seconds a dropped power-up stays, and then blinks before it goes. */
    public float powerUpStayTime, powerUpBlinkTime;
    /** Animation id of the bullet impact effect ("bulletImpactVFX"), 0 when not given. */
    public int bulletImpactVFX;
    /** An enemy's death blasts: effect names ("a,b"), the final blast's name (null when not given), and their size step. */
    public String dieBlastList, dieBlastName;
    public float dieBlastSizeRate;
    /** Whether an enemy spawns at a random screen side (a map attribute may override it). */
    public boolean isRandomSpawn;
    /** Offset of an enemy's attack range centre. */
    public float rangeCenterOffset;

    public ConfigrationAttributes(String path) {
        attributes = LoadResources.loadConfig(path);
        powerUpStayTime = number("powerUpStayTime");
        powerUpBlinkTime = number("powerUpBlinkTime");
        String impact = attributes.get("bulletImpactVFX");
        bulletImpactVFX = impact == null ? 0 : com.taltavik.platform.PlatformService.stringToId(impact);
        dieBlastList = attributes.get("dieBlastList");
        dieBlastName = attributes.get("dieBlastName");
        dieBlastSizeRate = number("dieBlastSizeRate");
        isRandomSpawn = Boolean.parseBoolean(attributes.get("isRandomSpawn"));
        rangeCenterOffset = number("rangeCenterOffset");
    }

    private float number(String key) {
        String value = attributes.get(key);
        return value == null ? 0 : Float.parseFloat(value);
    }

    public void deallocate() {
        attributes.clear();
    }
}
