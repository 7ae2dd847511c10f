/*
 * Tracks a player's progress through a streak of levels defined by a LevelStreakEvent. The
 * constructor turns the event's 1-based milestone keys into 0-based level indices. start() resets
 * the index, marks the streak active and calls prepareLevels(), which fixes one path per streak
 * slot and preloads its bundle. levelPaths stays null until start() runs, so getLevelPath,
 * getMapPath and isLastLevel need that order; nextLevel() advances the levelIndex every getter
 * reads.
 */
package com.taltavik.gamemanager.levels;

import com.taltavik.ext_gamemanager.assetbundles.AssetsBundleManager;
import com.taltavik.newgameproject.dynamicConfig.LevelStreakEvent;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;

public class LevelStreak {
    public boolean active;
    public LevelStreakEvent event;
    public int levelIndex;
    public String[] levelPaths;
    public int[] milestoneIndices;

    public LevelStreak(LevelStreakEvent levelStreakEvent){
        this.event = levelStreakEvent;


        Object[] keys = levelStreakEvent.milestones.getAllKeys();

        milestoneIndices = new int[keys.length];
        for(int i = 0; i < keys.length; i++){
            String str = keys[i] + "";
            // Milestone keys are level numbers as text, so key "3" becomes index 2; a non-numeric
            // key makes parseInt throw out of the constructor.
            int k = Integer.parseInt(str);
            milestoneIndices[i] = k - 1;
        }
    }

    public final void prepareLevels(){
        int length = event.maxStreak;
        levelPaths = new String[length];
        String[] paths;
        for(int i = 0; i < length; i++){
            // Slot i uses entry i of the event's levels, so the event needs at least maxStreak
            // entries.
            paths = event.levels[i];
            if(paths.length == 1){
                //single level
                levelPaths[i] = paths[0];
            }else{
                //level pack: pick a random level from it for this streak launch
                int numOfLevelsInPack = paths.length;
                // A pack gets an index from PlatformService.getRandom with the pack size, picked
                // anew on each start().
                int level = PlatformService.getRandom(numOfLevelsInPack);

                levelPaths[i] = paths[level];
            }

            // Only bundles not yet loaded are queued for preload.
            if(!AssetsBundleManager.isBundleLoaded(levelPaths[i])){
                String levelFPath = levelPaths[i];
                AssetsBundleManager.preloadBundle(levelFPath, false, true);
            }
        }
    }

    public void stop(){
        active = false;
    }

    public int getLevelNumber(){
        return levelIndex + 1;
    }

    public DictionaryKeyValue<String, String> getCurrentMilestone(){
        // Milestones are keyed by level number, so at levelIndex 0 this looks up key "1"; the
        // result is null if that level has no milestone.
        int milestoneID = levelIndex + 1;
        return event.milestones.get(milestoneID + "");
    }

    public ArrayList<DictionaryKeyValue<String,String>> getCollectedMilestones(){
        ArrayList<DictionaryKeyValue<String,String>> milestoneRewards = new ArrayList<DictionaryKeyValue<String, String>>();
        int milestoneId;
        DictionaryKeyValue<String, String> milestone;
        // Runs up to the current level number inclusive, so the current level's milestone counts
        // as collected; levels without a milestone are skipped.
        for(int i = 1; i <= getLevelNumber(); i++){
            milestoneId = i;
            milestone = event.milestones.get(milestoneId + "");
            if(milestone != null){
                milestoneRewards.add(milestone);
            }
        }
        return milestoneRewards;
    }

    public String getMapPath(){
        // The map file is named after the last path segment: "levels/forest" gives
        // "levels/forest/forest.map"; with no slash, lastIndexOf gives -1 and the whole path is
        // used.
        String levelName = this.levelPaths[levelIndex].substring(this.levelPaths[levelIndex].lastIndexOf("/") + 1);
        return this.levelPaths[levelIndex] + "/" + levelName + ".map";
    }

    public String getLevelPath(){
        return levelPaths[levelIndex];
    }

    public int getMaxStreak() {
        return event.maxStreak;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isLastLevel() {
        // levelPaths holds maxStreak slots, so this is true at index maxStreak - 1.
        return levelIndex == levelPaths.length -1;
    }

    public void nextLevel() {
        levelIndex++;
    }

    public void start(){
        active = true;
        levelIndex = 0;
        prepareLevels();
    }
}
