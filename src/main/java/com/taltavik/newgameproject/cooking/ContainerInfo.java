package com.taltavik.newgameproject.cooking;

import com.badlogic.gdx.utils.JsonValue;
import com.taltavik.platform.PlatformService;

/**
 * info about a single container, read from json
 */
public class ContainerInfo {
    public String containerName;
    /**
     * all possible bone names of this container
     */
    public String[] boneNames;
    public int levelCount;//count of levels of this container
    /**
     * count of slots in each level
     */
    public int[] slotCounts;
    /**
     * bone names for each level
     */
    public String[] levelBones;
    /**
     * timer bone for levels, may be null
     */
    public String[] levelTimerBones;
    /**
     * animation ids for each level
     */
    public int[] animationIds;

    /**
     * cooking and burning time for each level
     */
    public float[] cookingTimes, burningTimes;

    /**
     * level at which each container level unlocks, 1 by default
     */
    public int[] unlockLevels;

    /**
     * draw order slot for each level, may be null
     */
    public String[] drawOrderSlots;


    /**
     * Level keys in the json run from "1" to levelCount and land at index key minus one, so level
     * "2" fills index 1. Every key in that range must exist, and slots, bones and animation are
     * required in each. cookingTime and burningTime default to 0.
     */
    public ContainerInfo(JsonValue cJson) {
        containerName = cJson.name();
        // Split on commas only; spaces around names are kept.
        boneNames = cJson.get("info").get("totalBones").asString().split(",");

        JsonValue levelJson = cJson.get("levels");
        levelCount = levelJson.size;

        slotCounts = new int[levelCount];
        levelBones = new String[levelCount];
        levelTimerBones = new String[levelCount];
        animationIds = new int[levelCount];
        cookingTimes = new float[levelCount];
        burningTimes = new float[levelCount];
        drawOrderSlots = new String[levelCount];
        unlockLevels = new int[levelCount];

        for (int i = 0; i < levelCount; i++) {

            JsonValue currLevelJson = levelJson.get("" + (i + 1));
            // slots is read as text, so it must be integer text or parseInt throws.
            slotCounts[i] = Integer.parseInt(currLevelJson.get("slots").asString());

            levelBones[i] = currLevelJson.get("bones").asString();


            animationIds[i] = PlatformService.stringToId(currLevelJson.get("animation").asString());


            JsonValue cookTimeJson = currLevelJson.get("cookingTime");
            if (cookTimeJson != null) {
                cookingTimes[i] = Float.parseFloat(cookTimeJson.asString());
            }


            JsonValue bonesJson = currLevelJson.get("timerBones");
            if (bonesJson != null) {
                levelTimerBones[i] = bonesJson.asString();
            }

            JsonValue burnTimeJson = currLevelJson.get("burningTime");
            if (burnTimeJson != null) {
                burningTimes[i] = Float.parseFloat(burnTimeJson.asString());
            }

            JsonValue unlockLevelJson = currLevelJson.get("levelToUnlockAt");
            if (unlockLevelJson != null) {
                unlockLevels[i] = unlockLevelJson.asInt();
            } else {
                unlockLevels[i] = 1;
            }


            JsonValue drawOrderJson = currLevelJson.get("drawOrderSlot");
            if (drawOrderJson != null) {
                drawOrderSlots[i] = drawOrderJson.asString();
            }

        }
    }


    /**
     * Identity is the container name alone, so two entries with the same name compare equal
     * whatever their levels. hashCode matches this, and containerName must be non-null.
     */
    @Override
    public boolean equals(Object object) {
        if (object instanceof ContainerInfo) {
            ContainerInfo other = (ContainerInfo)object;
            return containerName.equals(other.containerName);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return containerName.hashCode();
    }
}
