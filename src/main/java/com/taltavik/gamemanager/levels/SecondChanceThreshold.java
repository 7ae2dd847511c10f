package com.taltavik.gamemanager.levels;

import c.b.a.w.r;

import com.taltavik.platform.ArrayList;

public class SecondChanceThreshold {
    public static ArrayList<SCTEachLevel> levels;
    public static float defaultThreshold = 0.9f;
    public static r levelConfig;
    /**
     * Each entry name is either one level number or an inclusive range "start-end". Both become an
     * SCTEachLevel. A name that is not a number throws NumberFormatException out of load. Every
     * entry needs secondChanceThreshold.
     */
    public static void load(r levelsJson) {
        levels = new ArrayList<>();

        int length = levelsJson.j;
        for (int i = 0; i < length; i++) {
            r level = levelsJson.get(i);
            String levelNumber =level.e;
            if (levelNumber.contains("-")) {
                SCTEachLevel levelInt = new SCTEachLevel();
                String[] startEnd = levelNumber.split("-");
                int startLevel = Integer.parseInt(startEnd[0]);
                int endLevel = Integer.parseInt(startEnd[1]);
                levelInt.startLevel = startLevel;
                levelInt.endLevel = endLevel;
                levelInt.threshold = level.a("secondChanceThreshold").d();
                levels.a((levelInt));
                continue;
            }

            int levelInt = Integer.parseInt(levelNumber);

            SCTEachLevel levelConfig = new SCTEachLevel();
            levelConfig.startLevel =levelInt;
            levelConfig.endLevel =levelInt;
            levelConfig.threshold = level.a("secondChanceThreshold").d();
            levels.a( levelConfig);

        }
    }

    /**
     * Entries are checked in file order, and the first range containing level wins. No match gives
     * defaultThreshold, 0.9. load must run first, since levels starts null.
     */
    public static float getThreshold(int level) {
        for (int i = 0; i < levels.d(); i++) {
            SCTEachLevel l = levels.a(i);
            if (level >= l.startLevel && level <= l.endLevel) {
                return l.threshold;
            }
        }
        return defaultThreshold;
    }

    public static void reload() {
        load(levelConfig);
    }


    public static class SCTEachLevel {
        public int startLevel;
        public int endLevel;
        public float threshold;
    }
}
