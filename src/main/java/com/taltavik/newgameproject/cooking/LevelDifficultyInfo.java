/*
 * Holds per-level difficulty tuning loaded from JSON. loadDifficulty rebuilds a static list of
 * level ranges and records a default entry. The static getters resolve a level through
 * getInfoForLevel and return that entry's value. When no entry applies, multipliers fall back to 1
 * and additive times fall back to 0, so gameplay is unchanged.
 */
package com.taltavik.newgameproject.cooking;

import com.badlogic.gdx.utils.JsonValue;
import com.taltavik.gamemanager.levels.Level;
import com.taltavik.newgameproject.dynamicConfig.LiveEventManager;
import com.taltavik.platform.ArrayList;

public class LevelDifficultyInfo{
    /**
     * Set from the entry keyed "0"; used when no range matches.
     */
    public static LevelDifficultyInfo defaultInfo;
    public static ArrayList difficultyList;
    /**
     * Read from "applyLevelDifficulty"; when false, every getter returns its neutral value.
     */
    public static boolean applyDifficulty;

    public int minLevel;
    public int maxLevel;
    public float cookingTimeMultiplier = 1f;
    public float burningTimeMultiplier = 1f;
    public float customerWaitTimeMultiplier = 1f;
    public float additionalLevelTime = 0f;
    public float additionalBoosterSpawnTimer = 0f;

    /**
     * Each getter below follows the same pattern: a neutral value when no info applies, otherwise
     * the field from the matched entry.
     */
    public static float getAdditionalBoosterSpawnTimer(Level level){
        LevelDifficultyInfo info = getInfoForLevel(level);
        if(info == null){
            return 0;
        }
        return info.additionalBoosterSpawnTimer;
    }

    public static float getAdditionalLevelTime(Level level){
        LevelDifficultyInfo info = getInfoForLevel(level);
        if(info == null){
            return 0;
        }
        return info.additionalLevelTime;
    }

    public static float getBurningTimeMultiplier(Level level){
        LevelDifficultyInfo info = getInfoForLevel(level);
        if(info == null){
            return 1f;
        }
        return info.burningTimeMultiplier;
    }

    public static float getCookingTimeMultiplier(Level level){
        LevelDifficultyInfo info = getInfoForLevel(level);
        if(info == null){
            return 1f;
        }
        return info.cookingTimeMultiplier;
    }

    public static float getCustomerWaitTimeMultiplier(Level level){
        LevelDifficultyInfo info = getInfoForLevel(level);
        if(info == null){
            return 1f;
        }
        return info.customerWaitTimeMultiplier;
    }

    /**
     * Returns null for a null level, during an active live event, or when difficulty is disabled.
     * Otherwise it returns the first list entry whose inclusive range holds the level number, so
     * with overlapping ranges the earlier JSON entry wins. If nothing matches, it returns
     * defaultInfo, which is null if no "0" entry has ever been loaded.
     */
    public static LevelDifficultyInfo getInfoForLevel(Level level){
        if(level == null || LiveEventManager.isCurrentActive()){
            return null;
        }
        if(!applyDifficulty){
            return null;
        }
        int lvl = level.getNumber();

        // With entries "1-10" and "15", level 7 matches the first entry, while level 12 matches
        // neither and gets defaultInfo.
        for(int i = 0; difficultyList != null && i < difficultyList.size(); i++){
            LevelDifficultyInfo info = (LevelDifficultyInfo)difficultyList.get(i);
            if(lvl >= info.minLevel && lvl <= info.maxLevel){
                return info;
            }
        }
        return defaultInfo;
    }

    /**
     * The list is cleared on each load, but defaultInfo is replaced only when the new data has a
     * "0" key, so an earlier default otherwise stays in place.
     */
    public static void loadDifficulty(JsonValue data) {
        if(difficultyList == null)
            difficultyList = new ArrayList();

        difficultyList.clear();
        applyDifficulty = data.getBoolean("applyLevelDifficulty");

        JsonValue levelDifficulties = data.get("levelDifficulty");
        int size = levelDifficulties.size;

        for(int i = 0; i < size; i++){
            LevelDifficultyInfo info = new LevelDifficultyInfo();
            JsonValue entry = levelDifficulties.get(i);
            // Key is a range "min-max", "0" for the default entry, or a single level
            String levelRange = entry.name;
            if(levelRange.contains("-")){
                // "5-12" gives minLevel 5 and maxLevel 12.
                String[] split = levelRange.split("-");
                info.minLevel = Integer.parseInt(split[0]);
                info.maxLevel = Integer.parseInt(split[1]);
            }else if(levelRange.equals("0")){
                // The default entry keeps minLevel and maxLevel at 0 and is also added to the list
                // below.
                defaultInfo = info;
            }else{
                info.minLevel = Integer.parseInt(levelRange);
                info.maxLevel = info.minLevel;
            }

            info.cookingTimeMultiplier = entry.get("cookingTimeMultiplier").asFloat();
            info.burningTimeMultiplier = entry.get("burningTimeMultiplier").asFloat();
            info.customerWaitTimeMultiplier = entry.get("customerWaitTimeMultiplier").asFloat();
            info.additionalLevelTime = entry.get("additionalLevelTime").asFloat();
            // The JSON key for this field carries a _FirstCustomer suffix.
            info.additionalBoosterSpawnTimer = entry.get("additionalBoosterSpawnTimer_FirstCustomer").asFloat();

            difficultyList.add(info);
        }
    }
}
