package com.taltavik.gamemanager.levels;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.taltavik.RIRecorder.RIGamePlayRecorder;
import com.taltavik.newgameproject.Game;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Storage;
import org.json.JSONObject;

/**
 * The list of levels, the level being played and how far the player has unlocked.
 * Level indexes are 0-based; level numbers (index + 1) are what the player sees. The player has
 * unlocked levels 1 to {@link #getUnlockedLevel()}, kept in Storage under {@value #UNLOCKED_KEY}.
 * <p>
 * A level's settings come from {@link #levelInfoJson} (the remote "levelInfo" value): an object
 * whose keys are level numbers ("7") or 1-based ranges ("1-10"), each holding the fields
 * {@link Level#parseFields} reads. A level without an entry gets plain defaults
 * ("Mission n", "LEVEL n", area 1).
 */
public class LevelInfo {
    public static final String UNLOCKED_KEY = "unlocked_level";

    /** The loaded levels, in index order (filled by JSONLevelInfoReader). */
    public static ArrayList<Level> levels = new ArrayList<>();
    /** Per-level settings; null when none were received. */
    public static JsonValue levelInfoJson;
    /** The mode being played; null (or id 1001) is the main game, whose saved keys have no suffix. */
    public static GameMode currentGameMode;

    private static final LevelInfo instance = new LevelInfo();
    /** Levels asked for before they were in {@link #levels}, by index. */
    private static final DictionaryKeyValue<Integer, Level> extraLevels = new DictionaryKeyValue<>();
    private static int currentIndex;
    private static int unlockedLevel = 1;
    private static boolean levelRunning;

    public static LevelInfo getInstance() {
        return instance;
    }

    /**
     * Reads how far the player has unlocked (at least firstLevelNumber) and makes the last
     * unlocked level the current one.
     */
    public static void initialize(int firstLevelNumber) {
        if (levels == null) {
            levels = new ArrayList<>();
        }
        unlockedLevel = Math.max(firstLevelNumber, Integer.parseInt(Storage.get(UNLOCKED_KEY, "" + firstLevelNumber)));
        currentIndex = unlockedLevel - 1;
        levelRunning = false;
    }

    /** Makes sure the level data is there before anything reads it. */
    public static void loadLevelInfo() {
        if (levels == null) {
            initialize(1);
        }
    }

    // ---- current level -------------------------------------------------------------------------

    /** Selects the level to play by index. */
    public static void setLevel(int index) {
        currentIndex = Math.max(0, index);
        levelRunning = false;
    }

    /** The number (index + 1) of the current level. */
    public static int getLevel() {
        return currentIndex + 1;
    }

    public static Level getCurrentLevel() {
        return getLevel(currentIndex);
    }

    /** Called once the current level's map has loaded. */
    public static void onLevelLoaded() {
        levelRunning = true;
        RIGamePlayRecorder.recordLevelStart(getCurrentLevel().getMapPath(), getCurrentLevel().getDisplayName(), currentIndex);
    }

    public static boolean isLevelRunning() {
        return levelRunning;
    }

    // ---- levels --------------------------------------------------------------------------------

    /** The level with the index: from the list, or else built once from its settings. */
    public static Level getLevel(int index) {
        if (levels != null) {
            for (int i = 0; i < levels.size(); i++) {
                Level level = levels.get(i);
                if (level.index == index) {
                    return level;
                }
            }
        }
        Level level = extraLevels.get(index);
        if (level == null) {
            level = Level.fromJson(index, getLevelJson(index));
            extraLevels.put(index, level);
        }
        return level;
    }

    /** The loaded levels by index. */
    public static DictionaryKeyValue<Integer, Level> getLevelMap() {
        DictionaryKeyValue<Integer, Level> map = new DictionaryKeyValue<>();
        for (int i = 0; levels != null && i < levels.size(); i++) {
            Level level = levels.get(i);
            map.put(level.index, level);
        }
        return map;
    }

    /** The highest loaded index, or -1 without levels. */
    public static int getLastLevelIndex() {
        int last = -1;
        for (int i = 0; levels != null && i < levels.size(); i++) {
            last = Math.max(last, levels.get(i).index);
        }
        return last;
    }

    /**
     * The settings of the level with the index: the entry for its number, else the first range
     * that holds it, else the defaults.
     */
    public static JsonValue getLevelJson(int index) {
        int number = index + 1;
        if (levelInfoJson != null) {
            JsonValue exact = levelInfoJson.get("" + number);
            if (exact != null) {
                return exact;
            }
            for (JsonValue entry = levelInfoJson.child; entry != null; entry = entry.next) {
                String key = entry.name;
                if (key == null || !key.contains("-")) {
                    continue;
                }
                String[] range = key.split("-");
                try {
                    int first = Integer.parseInt(range[0].trim());
                    int last = Integer.parseInt(range[1].trim());
                    if (number >= first && number <= last) {
                        return entry;
                    }
                } catch (RuntimeException e) {
                    // not a range of numbers
                }
            }
        }
        return new JsonReader().parse("{\"name\":\"Mission " + number + "\",\"displayName\":\"LEVEL " + number
                + "\",\"area\":\"1\",\"Mission\":\"" + number + "\"}");
    }

    /** Fills the level again from the settings. */
    public static void loadLevel(JsonValue levelJson, Level level) {
        Level.parseInto(levelJson, level);
    }

    /**
     * Applies level times from {"<level number>": "mm:ss", ...} to the loaded levels; levels not
     * listed keep theirs.
     */
    public static void loadFromJson(JSONObject levelTimes) {
        if (levelTimes == null) {
            return;
        }
        for (int i = 0; levels != null && i < levels.size(); i++) {
            Level level = levels.get(i);
            String key = "" + level.getNumber();
            if (levelTimes.has(key)) {
                level.levelTime = Level.parseLevelTime(levelTimes.get(key).toString());
            }
        }
    }

    /**
     * The level's key, which names its map and asset bundle: "maps/episode1/area01/mission7" for
     * area 1, mission 7. The balanced variant lives in "maps/episode1_balanced/...".
     */
    public static String getLevelKey(Level level, boolean balanced) {
        String episode = balanced ? "episode1_balanced" : "episode1";
        return "maps/" + episode + "/area" + String.format("%02d", level.area) + "/mission" + level.getMission();
    }

    /** The map file of the level: its key plus ".map". */
    public static String getMapPath(Level level, boolean balanced) {
        return getLevelKey(level, balanced) + ".map";
    }

    /** A short fingerprint of the loaded level list (their keys), for analytics. */
    public static String getChecksum() {
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        for (int i = 0; levels != null && i < levels.size(); i++) {
            String key = levels.get(i).getLevelKey();
            if (key != null) {
                crc.update(key.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            }
        }
        return Long.toHexString(crc.getValue());
    }

    /** Level maps use the images already loaded; there is no per-level atlas to build. */
    public static void createAtlas() {
    }

    // ---- unlocking -----------------------------------------------------------------------------

    /** The number of the highest unlocked level. */
    public static int getUnlockedLevel() {
        return unlockedLevel;
    }

    public static boolean isLocked(int index) {
        return index + 1 > unlockedLevel;
    }

    /** Unlocks every level up to and including the index, and saves it. */
    public static void unlockLevel(int index) {
        if (index + 1 > unlockedLevel) {
            unlockedLevel = index + 1;
            Storage.save(UNLOCKED_KEY, "" + unlockedLevel);
        }
        refreshUnlockStatus();
    }

    /** The best rank stored for the level; 0 before the level was cleared. */
    public static int getBestRank(Level level) {
        return Integer.parseInt(Storage.get("best_rank_" + level.getIndex(), "0"));
    }

    public static void setBestRank(Level level, int rank) {
        Storage.save("best_rank_" + level.getIndex(), "" + rank);
    }

    /** Brings every loaded level's enabled flag in line with the unlocked level. */
    public static void refreshUnlockStatus() {
        for (int i = 0; levels != null && i < levels.size(); i++) {
            Level level = levels.get(i);
            level.setEnabled(!isLocked(level.index) || !Game.isProduction);
        }
    }

    // ---- prices --------------------------------------------------------------------------------

    /** The booster's price in the current level, else in the game's booster cost table, else 0. */
    public int getBoosterPrice(String boosterName) {
        Level level = getCurrentLevel();
        // A level whose JSON names no costs takes the game's table instead of its 500 fallback.
        if (level != null && Game.boosterCostJson != null && !getLevelJson(level.index).has("boosterCost")) {
            level.setBoosterCosts(Game.boosterCostJson);
        }
        if (level != null && level.boosterCost != null && level.boosterCost.has(boosterName)) {
            return level.boosterCost.getInt(boosterName);
        }
        if (Game.boosterCostJson != null && Game.boosterCostJson.has(boosterName)) {
            return Game.boosterCostJson.getInt(boosterName);
        }
        return 0;
    }

    /** A mode of play other than the main game; PlayerInventory keeps its gadget counts apart. */
    public static class GameMode {
        public int id;
    }
}
