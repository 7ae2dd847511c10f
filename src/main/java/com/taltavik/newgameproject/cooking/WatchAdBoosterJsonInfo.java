/*
 * Static ad-booster settings loaded from jsonFiles/adConfig.json: spawn and wait timers, the level
 * ranges where boosters appear, and one weight per booster id. parseAdConfig fills levelRanges and
 * probabilities, so it must run before isLevelInSpawnRange or pickRandomBooster, which read those
 * lists without null checks. pickRandomBooster does a weighted draw among boosters that are not
 * active, writing each candidate's roll range into its entry before findBoosterForRoll looks it
 * up. loadExperiment sets the experiment name, variant and adType used to gate the analytics in
 * WatchADBooster.
 */
package com.taltavik.newgameproject.cooking;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.taltavik.newgameproject.views.ViewLevelSelect;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.PlatformService;

public class WatchAdBoosterJsonInfo {
    public static float firstCustomerSpawnTimer;
    public static float spawnTimer;
    public static float waitTimer;
    public static int firstSpawnLevel;
    public static ArrayList levelRanges;
    public static ArrayList probabilities;
    public static boolean showWatchAdBoosters = true;
    public static boolean showInLiveEvent = false;

    public static String experimentName = "boosterAd_sam_sep21";
    public static String variant = "base";
    public static String adType = "boosterAd";

    /**
     * Parses a "min-max" string such as "10-20"; any value that contains "max", such as "30-max",
     * runs from 30 up to ViewLevelSelect.levelCount.
     */
    public static class LevelRange{
        public int maxLevel;
        public int minLevel;
        public LevelRange(JsonValue jsonValue) {
            String value = jsonValue.asString();
            if(value.contains("max"))
            {
                minLevel = Integer.parseInt(value.split("-")[0]);
                maxLevel = ViewLevelSelect.levelCount;
            }
            else
            {
                String[] parts = value.split("-");
                minLevel = Integer.parseInt(parts[0]);
                maxLevel = Integer.parseInt(parts[1]);
            }
        }
    }

    public static class WatchAdProbabilities{
        public int rangeStart;
        public int rangeEnd;
        public int weight;
        public int boosterId;
        public WatchAdProbabilities(JsonValue jsonValue) {
            // The JSON key names the booster and its integer value is the booster's weight.
            boosterId = PlatformService.stringToId(jsonValue.name);
            weight = jsonValue.asInt();
        }
    }

    public static void loadProbabilities(JsonValue jsonValue)
    {
        probabilities = new ArrayList();
        for(int i=0;i < jsonValue.size;i++)
        {
            JsonValue json = jsonValue.get(i);
            WatchAdProbabilities watchAdProbability = new WatchAdProbabilities(json);
            probabilities.add(watchAdProbability);
        }
    }

    public static int pickRandomBooster()
    {
        ArrayList candidates = new ArrayList();
        for(int i=0;i < probabilities.size();i++) {
            WatchAdProbabilities watchAdProbabilities = (WatchAdProbabilities) probabilities.get(i);
            if(!BoosterManager.isBoosterActive(watchAdProbabilities.boosterId))
                candidates.add(watchAdProbabilities);
        }

        // Returns -1 when every configured booster is already active; a single candidate is
        // returned without a roll.
        if(candidates.size() == 0)
            return -1;
        if(candidates.size() == 1)
            return ((WatchAdProbabilities) candidates.get(0)).boosterId;

        WatchAdProbabilities previous = null;
        int total = 0;
        for(int i=0;i < candidates.size();i++)
        {
            WatchAdProbabilities current = (WatchAdProbabilities) candidates.get(i);
            if(previous == null)
            {
                current.rangeStart = 1;
            }
            else
            {
                current.rangeStart = previous.rangeEnd + 1;
            }

            // Ranges are inclusive and each covers weight + 1 values, e.g. weights 3 and 5 give
            // 1..4 and 5..10 with total 10.
            current.rangeEnd = current.rangeStart + current.weight;

            if(i == candidates.size() - 1)
                total = current.rangeEnd;

            previous = current;
        }

        // The roll is drawn with bounds 1 and total + 1 and then mapped to the candidate whose
        // range holds it.
        int roll = PlatformService.randomInt(1, total + 1);
        return findBoosterForRoll(candidates, roll);
    }

    public static int findBoosterForRoll(ArrayList candidates, int roll)
    {
        for(int i=0;i < candidates.size();i++) {
            WatchAdProbabilities watchAdProbabilities = (WatchAdProbabilities) candidates.get(i);
            if(roll >= watchAdProbabilities.rangeStart && roll <= watchAdProbabilities.rangeEnd)
            {
                return watchAdProbabilities.boosterId;
            }
        }
        // A roll outside every range falls back to the first candidate.
        WatchAdProbabilities watchAdProbabilities = (WatchAdProbabilities) candidates.get(0);
        return watchAdProbabilities.boosterId;
    }

    public static boolean isLevelInSpawnRange(int i) {
        for(int j=0;j < levelRanges.size();j++)
        {
            LevelRange levelRange = (LevelRange) levelRanges.get(j);
            // Bounds are inclusive, and an empty range list never matches.
            if(i >= levelRange.minLevel && i <= levelRange.maxLevel)
            {
                return true;
            }
        }
        return false;
    }

    public static void loadConfig()
    {
        JsonReader jsonReader = new JsonReader();
        JsonValue jsonValue = jsonReader.parse(Gdx.files.internal("jsonFiles/adConfig.json"));
        parseAdConfig(jsonValue);
    }

    public static void loadExperiment(JsonValue jsonValue)
    {
        experimentName = jsonValue.get("experiment_name").asString();
        variant = jsonValue.get("variant").asString();
        String[] parts = experimentName.split("_");
        // adType is the text before the first underscore, e.g. "boosterAd_test" gives "boosterAd".
        adType = parts[0];
    }

    public static void parseAdConfig(JsonValue jsonValue) {
        JsonValue adConfig = jsonValue.get("adConfig");
        showWatchAdBoosters = adConfig.get("showWatchADBoosters").asBoolean();
        firstCustomerSpawnTimer = adConfig.get("spawnTimer_FirstCustomer").asFloat();
        showInLiveEvent = adConfig.get("showInLiveEvent").asBoolean();
        spawnTimer = adConfig.get("spawnTimer").asFloat();
        waitTimer = adConfig.get("waitTimer").asFloat();
        levelRanges = new ArrayList();
        JsonValue levels = adConfig.get("levelsToSpawn");
        for(int i=0;i < levels.size;i++)
        {
            JsonValue level = levels.get(i);
            LevelRange levelRange = new LevelRange(level);
            levelRanges.add(levelRange);
            // Only the first range sets firstSpawnLevel, so the JSON order of levelsToSpawn
            // decides which level shows the tutorial.
            if(i == 0)
                firstSpawnLevel = levelRange.minLevel;
        }

        loadProbabilities(adConfig.get("probabilities"));

        // Difficulty settings are read from the same adConfig object.
        LevelDifficultyInfo.loadDifficulty(adConfig);
    }
}
