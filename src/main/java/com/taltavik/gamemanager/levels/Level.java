/*
 * Holds one game level's settings, built from a JSON entry in one of two ways: fromJson runs
 * parseFields through parseInto, while createMission builds a numbered mission from a JSON object
 * and copies the level key of a given template level. Both paths apply the same defaults: missing
 * numbers become 0, a missing booster-cost table becomes a fixed five-entry table, and a level
 * with neither a coin nor a dish goal gets a coin goal of 100. After parsing, enabled comes from
 * LevelInfo's lock state, except outside production where every level is enabled. Two area/mission
 * pairs also have their rect scale forced to 1.5.
 */
package com.taltavik.gamemanager.levels;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.taltavik.newgameproject.Game;

/**
 * Represents a level of the game and the settings read from its JSON entry.
 */
public class Level {
    /**
     * Set to true only by createMission, for levels built from a mission number rather than a full
     * level entry.
     */
    public boolean generated;

    public int[] stars = new int[4];
    public String name;
    public String areaText;
    public String chapter;
    public String mission;
    public String displayName;

    public String analyticsName;
    /**
     * Defaults to 2, and the JSON key updateRectScale overrides it; fromJson and createMission
     * then force 1.5 for area 2 mission 5 and for area 3 mission 1.
     */
    public float rectScale = 2;
    public boolean enabled;
    /**
     * Best time in seconds, -999 when no best time is set.
     */
    public float bestTime = -999;
    public int staminaRequired = 1;
    /**
     * Zero-based level index.
     */
    public int index;
    /**
     * Denotes if the level is completed
     */
    public boolean completed;
    /**
     * Coin and dish targets. When both parse as 0 the parsers set priceGoal to 100, and a
     * successful setBestTime zeroes both.
     */
    public float priceGoal, dishesToServe;
    /**
     Level time.
     */
    public float levelTime;
    public boolean premium;
    public String levelKey;
    public boolean isBossLevel;
    public boolean lastMission;
    public String rifleRecommended1;
    public String rifleRecommended2;
    public String meleeRecommended;
    public String pistolRecommended;
    public String customerSet;
    public String customerSetName;
    public String levelNote;
    public String lastLevelFlag;
    public String extraInfo;
    public int riflePower;
    public int meleePower;
    public int pistolPower;
    public int bonusPower;
    public boolean removeDeco;
    public MODE mode;
    public int area;
    /**
     * Maps a booster name to an integer cost. It is read from the level JSON or, when that is
     * absent, from a default table that prices noBurn, instantCook, drone, doubleWaitTime and
     * doubleCoins at 500 each.
     */
    public JsonValue boosterCost;
    /** Extra seconds granted after the level time runs out; 0 when the level has no bonus timer. */
    public float bonusTime;
    /** Upper bounds of the goals after the win/lose adjustments (no bound unless the JSON sets one). */
    public float maxCoinGoal = Float.MAX_VALUE, maxDishGoal = Float.MAX_VALUE;
    /** Special condition code shown in the level pop-up (11, 22, 33); 0 for none. */
    public int specialCondition;
    /** Booster id the level's tutorial hands out; 0 for none. */
    public int tutorialBoosterId;
    public String objectiveTutorialText;

    public String getAnalyticsName() {
        return analyticsName;
    }

    public Level(int index) {
        this.index = index;

    }

    /**
     * The name must be a key of the table, since JsonValue.get returns null for a missing key and
     * asInt is then called on that null.
     */
    public int getBoosterCost(String s) {
        return boosterCost.get(s).asInt();
    }

    /**
     * levelNumber becomes the zero-based index as given. The enabled and rect-scale adjustments
     * run after parseInto, so they override whatever the JSON set.
     */
    public static Level fromJson(int levelNumber, JsonValue level) {

        Level l = new Level(levelNumber);

        parseInto(level, l);

        l.enabled = !LevelInfo.isLocked(l.index);
        if(!Game.isProduction)
        {
            l.enabled = true;
        }
        // Area and mission are compared as text, ignoring case, so they must match the JSON
        // strings exactly; for example "02" would not match "2".
        if (l.getArea().equalsIgnoreCase("2") && l.getMission().equalsIgnoreCase("5")){
            l.rectScale = 1.5f;
        }
        else if (l.getArea().equalsIgnoreCase("3") && l.getMission().equalsIgnoreCase("1")){
            l.rectScale = 1.5f;
        }
        return l;

    }
    /**
     * Builds mission number from o. The index is number - 1, so getNumber returns number, and the
     * names come from it: number 7 gives "Mission 7" and "LEVEL 7". Only levelKey is taken from
     * the template l. Unlike parseFields, it reads no bonus time, goal caps, special condition or
     * tutorial fields, so those keep their defaults.
     */
    public static Level createMission(int number, JsonValue o,Level l) {
        Level level=new Level(number-1);
        level.generated = true;
        level.name = "Mission "+number;
        level.displayName = "LEVEL "+number;
        level.analyticsName = "LEVEL "+number;
        level.chapter = "1";
        level.areaText=o.getString("area");
        level.area=Integer.parseInt(level.areaText);
        // Areas 5 and above are premium, and setEnabled then ignores calls on them; the parsers
        // only ever set premium to true.
        if(level.area>=5)
            level.premium = true;
        level.mission=number+"";
        level.mode=MODE.NORMAL;
        // In debug mode a level needs no stamina, whatever the JSON says.
        level.staminaRequired = Integer.parseInt(o.getString("staminaRequired", "0"));
        if (Game.isDebugMode)
            level.staminaRequired = 0;
        if(o.has("updateRectScale"))
            level.rectScale=Float.parseFloat(o.getString("updateRectScale"));
        level.riflePower=Integer.parseInt(o.getString("riflePower", "0"));
        level.removeDeco = o.has("removeDeco");
        level.pistolPower=Integer.parseInt(o.getString("pistolPower", "0"));
        level.meleePower=Integer.parseInt(o.getString("meleePower", "0"));
        level.meleeRecommended = o.getString("meleeRecommended", "0");
        level.pistolRecommended = o.getString("pistolRecommended", "0");
        level.rifleRecommended1 = o.getString("rifleRecommended1", "0");
        level.rifleRecommended2 = o.getString("rifleRecommended2", "0");
        level.isBossLevel = Boolean.parseBoolean(o.getString("isBossLevel", "false"));
        level.lastMission = Boolean.parseBoolean(o.getString("lastMission", "false"));
        level.levelKey=l.levelKey;
        level.priceGoal = Float.parseFloat(o.getString("priceGoal", "0"));
        level.dishesToServe = Float.parseFloat(o.getString("dishesToServe", "0"));
        level.levelTime = parseLevelTime(o.getString("levelTime", "00:00"));
        level.customerSet = o.getString("customerSet", "---");
        level.boosterCost = o.get("boosterCost");
        if (level.boosterCost == null)
            level.boosterCost = new JsonReader().parse("{\n"
                    + "\t\"noBurn\": 500,\n"
                    + "\t\"instantCook\": 500,\n"
                    + "\t\"drone\": 500,\n"
                    + "\t\"doubleWaitTime\": 500,\n"
                    + "\t\"doubleCoins\": 500\n"
                    + "}");
        // A level with no goal at all still gets one: 100 coins.
        if (level.priceGoal == 0 && level.dishesToServe == 0) {
            level.priceGoal = 100;
        }
        level.enabled = !LevelInfo.isLocked(level.index);
        if(!Game.isProduction)
        {
            level.enabled = true;
        }
        if (level.getArea().equalsIgnoreCase("2") && level.getMission().equalsIgnoreCase("5")){
            level.rectScale = 1.5f;
        }
        else if (level.getArea().equalsIgnoreCase("3") && level.getMission().equalsIgnoreCase("1")){
            level.rectScale = 1.5f;
        }
        return level;
    }

    /**
     * Converts "m:ss" text to seconds: "02:30" splits into 2 and 30, giving 2*60+30 = 150. Text
     * without a colon returns 0, and the "00:00" default also gives 0, both meaning no time limit.
     * Only the first two parts are read, and a non-numeric part throws NumberFormatException,
     * which setBestTime catches.
     */
    public static float parseLevelTime(String levelTime) {
        if (!levelTime.contains(":")) {
            return 0;
        }

        String t[] = levelTime.split(":");
        String min = t[0];
        String sec = t[1];

        return Integer.parseInt(min) * 60 + Integer.parseInt(sec);
    }

    /**
     * Parses with balancedLevel set to false.
     */
    public static void parseInto(JsonValue levelJson, Level level) {
        parseFields(levelJson, level, false);
    }

    /**
     * Overwrites every parsed field of level from levelJson, and balancedLevel is only passed on
     * to LevelInfo.getLevelKey. The keys name, displayName, area and Mission are read without
     * defaults, so if one is missing getString throws. area must also be an integer string.
     */
    public static void parseFields(JsonValue levelJson, Level level, boolean balancedLevel) {

        level.name = levelJson.getString("name");
        level.displayName = levelJson.getString("displayName");
        // Falls back to the display name when the JSON has no analyticsName.
        level.analyticsName = levelJson.getString("analyticsName", null);
        if (level.analyticsName == null)
            level.analyticsName = level.displayName;
        level.chapter = "1";
        level.areaText=levelJson.getString("area");
        level.area=Integer.parseInt(level.areaText);
        if(level.area>=5)
            level.premium = true;
        level.mission=levelJson.getString("Mission");
        level.mode=MODE.NORMAL;
        level.staminaRequired = Integer.parseInt(levelJson.getString("staminaRequired", "0"));
        if (Game.isDebugMode)
            level.staminaRequired = 0;
        if(levelJson.has("updateRectScale"))
            level.rectScale=Float.parseFloat(levelJson.getString("updateRectScale"));
        level.riflePower=Integer.parseInt(levelJson.getString("riflePower", "0"));
        level.removeDeco = levelJson.has("removeDeco");
        level.pistolPower=Integer.parseInt(levelJson.getString("pistolPower", "0"));
        level.meleePower=Integer.parseInt(levelJson.getString("meleePower", "0"));
        level.meleeRecommended = levelJson.getString("meleeRecommended", "0");
        level.pistolRecommended = levelJson.getString("pistolRecommended", "0");
        level.rifleRecommended1 = levelJson.getString("rifleRecommended1", "0");
        level.rifleRecommended2 = levelJson.getString("rifleRecommended2", "0");
        level.isBossLevel = Boolean.parseBoolean(levelJson.getString("isBossLevel", "false"));
        level.lastMission = Boolean.parseBoolean(levelJson.getString("lastMission", "false"));
        // getLevelKey is called after name, area and mission are already set on level.
        level.levelKey = LevelInfo.getLevelKey(level, balancedLevel);
        level.priceGoal = Float.parseFloat(levelJson.getString("priceGoal", "0"));
        level.dishesToServe = Float.parseFloat(levelJson.getString("dishesToServe", "0"));
        level.levelTime = parseLevelTime(levelJson.getString("levelTime", "00:00"));
        level.customerSet = levelJson.getString("customerSet", "---");
        level.boosterCost = levelJson.get("boosterCost");
        if (level.boosterCost == null)
            level.boosterCost = new JsonReader().parse("{\n"
                    + "\t\"noBurn\": 500,\n"
                    + "\t\"instantCook\": 500,\n"
                    + "\t\"drone\": 500,\n"
                    + "\t\"doubleWaitTime\": 500,\n"
                    + "\t\"doubleCoins\": 500\n"
                    + "}");
        if (level.priceGoal == 0 && level.dishesToServe == 0) {
            level.priceGoal = 100;
        }
        level.bonusTime = levelJson.getFloat("bonusTime", 0);
        // The JSON keys maxPriceGoal and maxDishesToServe feed maxCoinGoal and maxDishGoal; when a
        // key is absent the goal has no cap.
        level.maxCoinGoal = levelJson.getFloat("maxPriceGoal", Float.MAX_VALUE);
        level.maxDishGoal = levelJson.getFloat("maxDishesToServe", Float.MAX_VALUE);
        level.specialCondition = levelJson.getInt("specialCondition", 0);
        level.tutorialBoosterId = levelJson.getInt("tutorialBoosterId", 0);
        level.objectiveTutorialText = levelJson.getString("objectiveTutorialText", null);
    }

    public String getArea() {
        return areaText;
    }

    /**
     * Gets the level display name
     */
    public String getDisplayName() {
        return displayName;
    }

    public String getChapter() {
        return chapter;
    }

    public float getBestTime() {
        return bestTime;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Returns the level number, which is the index plus one.
     */
    public int getNumber() {
        return index + 1;
    }

    public float getLevelTime() {
        return levelTime;
    }

    /** True when the level runs against the clock. */
    public boolean isTimeBased() {
        // A levelTime of 0, from "00:00" or from text without a colon, means the level is not
        // timed.
        return levelTime > 0;
    }

    public boolean hasBonusTimer() {
        return bonusTime > 0;
    }

    public float getBonusTime() {
        return bonusTime;
    }

    public int getSpecialCondition() {
        return specialCondition;
    }

    /** The level's map file: its key plus ".map". */
    public String getMapPath() {
        return levelKey + ".map";
    }



    public String getMission() {
        return mission;
    }

    public String getName() {
        return name;
    }

    public String getLevelKey() {
        return levelKey;
    }

    public boolean isCompleted() {
        return completed;
    }

    public boolean hasBestTime() {
        // Compares exactly against -999, the value setBestTime stores when parsing fails.
        return bestTime != -999;
    }

    public void setBoosterCosts(JsonValue boosterCosts) {
        this.boosterCost = boosterCosts;
    }

    @Override
    public String toString() {
        // Both parsers always set chapter to "1", so this gives, for example, "1-LEVEL 7".
        return (chapter + "-" + getDisplayName());
    }

    /**
     * Parses value like parseLevelTime, so "01:05" becomes 65, and then clears both goals and the
     * level time; after a successful call, isTimeBased returns false. On any parse exception
     * bestTime goes back to -999 and the goals are left as they were.
     */
    public void setBestTime(String value) {
        try {
            this.bestTime = parseLevelTime(value);
            dishesToServe = 0;
            priceGoal = 0;
            levelTime = 0;
        } catch (Exception e) {
            this.bestTime = -999;
            e.printStackTrace();
        }
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public void setEnabled(boolean b) {
        // Premium levels keep whatever enabled value parsing gave them.
        if (premium)
            return;
        this.enabled = b;
    }
    public enum MODE {
        NORMAL;

        /**
         * Returns a new array on each call, so callers may change it.
         */
        public static MODE[] allModes() {
            return new MODE[]{
                    NORMAL
            };
        }
    }
}
