/*
 * Maps level numbers to second-chance thresholds read from JSON. load rebuilds levels from the
 * children of a JSON value, each named by one level or by a range and holding
 * secondChanceThreshold. getThreshold returns the threshold of the first entry that covers the
 * level, or defaultThreshold when none does. All state is static.
 */
package com.taltavik.gamemanager.levels;

import com.badlogic.gdx.utils.JsonValue;

import com.taltavik.platform.ArrayList;

public class SecondChanceThreshold {
    public static ArrayList<SCTEachLevel> levels;
    public static float defaultThreshold = 0.9f;
    public static JsonValue levelConfig;
    public static void load(JsonValue levelsJson) {
        levels = new ArrayList<>();

        int length = levelsJson.size;
        for (int i = 0; i < length; i++) {
            JsonValue level = levelsJson.get(i);
            String levelNumber =level.name;
            // A name such as 5-10 gives startLevel 5 and endLevel 10, both inclusive. A name that
            // is not a number or a range makes Integer.parseInt throw out of load.
            if (levelNumber.contains("-")) {
                SCTEachLevel levelInt = new SCTEachLevel();
                String[] startEnd = levelNumber.split("-");
                int startLevel = Integer.parseInt(startEnd[0]);
                int endLevel = Integer.parseInt(startEnd[1]);
                levelInt.startLevel = startLevel;
                levelInt.endLevel = endLevel;
                levelInt.threshold = level.get("secondChanceThreshold").asFloat();
                levels.add((levelInt));
                continue;
            }

            int levelInt = Integer.parseInt(levelNumber);

            SCTEachLevel levelConfig = new SCTEachLevel();
            levelConfig.startLevel =levelInt;
            levelConfig.endLevel =levelInt;
            levelConfig.threshold = level.get("secondChanceThreshold").asFloat();
            levels.add( levelConfig);

        }
    }

    public static float getThreshold(int level) {
        // Entries are scanned in JSON order, so with overlapping ranges the earlier one wins. A
        // level that no entry covers gets defaultThreshold, 0.9 unless changed.
        for (int i = 0; i < levels.size(); i++) {
            SCTEachLevel l = levels.get(i);
            if (level >= l.startLevel && level <= l.endLevel) {
                return l.threshold;
            }
        }
        return defaultThreshold;
    }

    public static void reload() {
        // load never assigns levelConfig, so it has to be set before reload is called.
        load(levelConfig);
    }


    public static class SCTEachLevel {
        public int startLevel;
        public int endLevel;
        public float threshold;
    }
}
