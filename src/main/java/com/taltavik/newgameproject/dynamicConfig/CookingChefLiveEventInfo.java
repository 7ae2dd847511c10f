/*
 * Parsed configuration for one live event, read from a JsonValue. parseConfig copies each optional
 * key into a field with its own default and builds several tables: milestone and leaderboard
 * rewards from "key|value" strings, the asset replacement map, and the candidate level lists. The
 * constructor then runs decrementLaunchCount, which relies on the parsed launch count and expire
 * time and saves the reduced count through DynamicEventClient. Any exception during parsing stops
 * it at that point, leaves later fields at their defaults and marks the event invalid.
 */
package com.taltavik.newgameproject.dynamicConfig;

import com.badlogic.gdx.utils.JsonValue;
import com.taltavik.newgameproject.shop.Time;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.LinkedDictionaryKeyValue;
import com.taltavik.platform.PlatformService;

import java.util.Iterator;

public class CookingChefLiveEventInfo extends DynamicEvent {

    public String[] objectiveMessages;
    public String[] infoPanelMessages;

    public boolean showSticker;
    public boolean expired;
    public boolean preloadLevel = true;

    public String eventId;

    /**
     * Kept so decrementLaunchCount can write the new count back into this same tree before saving.
     */
    public JsonValue json;
    public int maxLaunchCount;
    public int minLaunchCount;
    public long expireTime;
    public long startTime;
    public long endTime;
    public SpotProperties spots;
    public String objective;
    public float specialItemProbability;
    /** Share of a level's customers marked special (0: none). */
    public float specialCustomerPercent;
    /** Customers keep the skins their level names instead of random ones. */
    public boolean keepOriginalSkins;

    public boolean saveProgress;
    public int lossesAllowed;
    public boolean useCustomersFromMap;
    public boolean useAlternateLevelSelect;
    public boolean loopingLevel;
    public String leaderboardUrl;
    public int lastUnlockedLevel;
    public boolean showEndTime;
    public int delay;
    public int coinsForContinue;
    public int maxStreak;

    public DictionaryKeyValue<String, String> assets;
    /**
     * Maps original asset paths to replacement paths, both using forward slashes.
     */
    public DictionaryKeyValue assetReplacements;
    /**
     * Maps milestone scores, as strings, to dictionaries of reward key and amount, kept in config
     * order.
     */
    public LinkedDictionaryKeyValue milestoneRewards;
    public LinkedDictionaryKeyValue leaderboardRewards;
    /**
     * One row of candidate level paths per streak slot; a non-array JSON entry leaves its row
     * null.
     */
    public String[][] levels;

    /**
     * Set when parseConfig throws, so decrementLaunchCount then leaves valid unset.
     */
    private boolean parseFailed;

    public CookingChefLiveEventInfo(JsonValue val) {
        json = val;
        milestoneRewards = new LinkedDictionaryKeyValue();
        leaderboardRewards = new LinkedDictionaryKeyValue();
        // The reward and replacement tables must exist before parseConfig fills them.
        assetReplacements = new DictionaryKeyValue();
        parseConfig();
        // Must run after parsing because it reads maxLaunchCount and expireTime. When both are
        // positive, each construction uses up one launch, so a stored count of 3 becomes 2 and is
        // saved.
        decrementLaunchCount();
        expired = false;
    }

    /**
     * Only acts when both maximum launch count and expire time are positive. It writes the
     * decremented count back into the JSON, saves the config, and marks the event valid unless
     * parsing failed.
     * Exceptions are ignored.
     */
    public void decrementLaunchCount() {
        try {
            if (maxLaunchCount > 0 && expireTime > 0) {
                maxLaunchCount = maxLaunchCount - 1;
                json.get("maximum_launch_count").set("" + maxLaunchCount);
                DynamicEventClient.getInstance().saveEventJson();
                if (!parseFailed) {
                    valid = true;
                }
            }
        } catch (Exception e) {

        }
    }

    public final void parseConfig() {
        parseFailed = false;
        try {
            if (json.has("eventID")) {
                eventId = json.get("eventID").asString();
            }
            if (json.has("expire_time")) {
                expireTime = json.getLong("expire_time");
            }
            if (json.has("start_time")) {
                startTime = json.getLong("start_time");
            } else {
                // Without start_time, the event counts as started from the moment it is parsed.
                startTime = PlatformService.getCurrentTime(); //current time
            }
            if (json.has("lossesAllowed")) {
                lossesAllowed = json.getInt("lossesAllowed");
            }
            if (json.has("showSticker")) {
                showSticker = json.getBoolean("showSticker");
            } else {
                showSticker = true;
            }
            if (json.has("lastUnlockedLevel")) {
                lastUnlockedLevel = json.getInt("lastUnlockedLevel");
            } else {
                // -1 means no unlocked-level requirement.
                lastUnlockedLevel = -1;
            }

            if (json.has("end_Time")) {
                endTime = json.getLong("end_Time");
            } else {
                // expireTime is parsed earlier, so this fallback gets its final value.
                endTime = expireTime;
            }

            if (json.has("coinsForContinue")) {
                coinsForContinue = json.getInt("coinsForContinue");
            }
            if (json.has("delay")) {
                delay = json.getInt("delay");
            }
            if (json.has("maximum_launch_count")) {
                maxLaunchCount = json.getInt("maximum_launch_count");
            }

            if (json.has("specialItemProbability")) {
                specialItemProbability = json.getFloat("specialItemProbability");
            }

            if (json.has("specialCustomerPercent")) {
                specialCustomerPercent = json.getFloat("specialCustomerPercent");
            }
            if (json.has("keepOriginalSkins")) {
                keepOriginalSkins = json.getBoolean("keepOriginalSkins");
            }

            if (json.has("saveProgress")) {
                saveProgress = json.getBoolean("saveProgress");
            }

            if (json.has("preloadLevel")) {
                preloadLevel = json.getBoolean("preloadLevel");
            }

            if (json.has("loopingLevel")) {
                loopingLevel = json.getBoolean("loopingLevel");
            }

            if (json.has("showEndTime")) {
                showEndTime = json.getBoolean("showEndTime");
            } else {
                showEndTime = true;
            }
            if (json.has("leaderboardURL")) {
                leaderboardUrl = json.getString("leaderboardURL");
            }

            if (json.has("objectiveMessage")) {
                objectiveMessages = json.get("objectiveMessage").asStringArray();
            }

            if (json.has("infoPanelMessage")) {
                infoPanelMessages = json.get("infoPanelMessage").asStringArray();
            } else {
                // Depends on objectiveMessage being parsed just above; if both keys are absent
                // this stays null.
                infoPanelMessages = objectiveMessages;
            }
            if (json.has("objective")) {
                objective = json.getString("objective");
            }
            if (json.has("minimum_launch_count")) {
                minLaunchCount = json.getInt("minimum_launch_count");
            }
            if (json.has("spots")) {
                spots = SpotProperties.parse(json.get("spots"));
            }
            if (json.has("useCustomersFromMap")) {
                useCustomersFromMap = json.getBoolean("useCustomersFromMap");
            }
            if (json.has("assetsToReplace")) {
                JsonValue assetReplace = json.get("assetsToReplace");
                if (assetReplace != null) {
                    JsonValue.JsonIterator arrayIterator = assetReplace.iterator();

                    while (arrayIterator.hasNext()) {
                        JsonValue entry = arrayIterator.next();
                        String[] parts = entry.asStringArray();
                        // Each entry is a two-element array of original and replacement.
                        // Backslashes become forward slashes so both spellings map to one key.
                        parts[0] = parts[0].replace('\\', '/');
                        parts[1] = parts[1].replace('\\', '/');
                        assetReplacements.put(parts[0], parts[1]);
                    }
                }
            }
            if (json.has("useAlternateLevelSelect")) {
                useAlternateLevelSelect = json.getBoolean("useAlternateLevelSelect");
            }

            String[] levelStrs;
            if (json.has("levels")) {
                JsonValue levelsJson = json.get("levels");
                Iterator<JsonValue> levelIterator = levelsJson.iterator();
                int index = 0;
                // The array is sized from the JSON, and index advances for every entry, so rows
                // keep their JSON positions even when an entry is skipped.
                levels = new String[levelsJson.size][];
                while (levelIterator.hasNext()) {
                    JsonValue level = levelIterator.next();
                    if (level != null && level.isArray()) {
                        levelStrs = level.asStringArray();
                        levels[index] = levelStrs;
                    }
                    index++;
                }
            }

            if (json.has("maximum_streak")) {
                maxStreak = json.getInt("maximum_streak");
            }

            if (json.has("milestoneRewards")) {
                Iterator<JsonValue> milestones = json.get("milestoneRewards").iterator();
                while (milestones.hasNext()) {
                    JsonValue milestoneJson = milestones.next();
                    if (milestoneJson != null && milestoneJson.has("milestone") && milestoneJson.has("reward")) {
                        String milestone = milestoneJson.getString("milestone");
                        String[] rewards = milestoneJson.get("reward").asStringArray();
                        DictionaryKeyValue rewardsData = new DictionaryKeyValue();
                        for (String reward : rewards) {
                            // Reward strings are split on the pipe, so "coins|100" maps coins to
                            // 100. An entry without a pipe throws and ends parsing.
                            String[] split = reward.split("\\|");
                            rewardsData.put(split[0], split[1]);
                        }
                        milestoneRewards.put(milestone, rewardsData);
                    }
                }
            }

            if (json.has("leaderboardRewards")) {
                Iterator<JsonValue> rankRewards = json.get("leaderboardRewards").iterator();
                while (rankRewards.hasNext()) {
                    JsonValue rankRewardJson = rankRewards.next();
                    if (rankRewardJson != null && rankRewardJson.has("leaderboardRank") && rankRewardJson.has("reward")) {
                        // Rank keys stay strings here; CookingChefLiveEvent parses them as
                        // integers when it looks up rewards.
                        String rank = rankRewardJson.getString("leaderboardRank");
                        String[] rewards = rankRewardJson.get("reward").asStringArray();
                        DictionaryKeyValue rewardsData = new DictionaryKeyValue();
                        for (String reward : rewards) {
                            String[] split = reward.split("\\|");
                            rewardsData.put(split[0], split[1]);
                        }
                        leaderboardRewards.put(rank, rewardsData);
                    }
                }
            }

            if (json.has("assets")) {
                assets = new DictionaryKeyValue();
                Iterator<JsonValue> assetsJson = json.get("assets").iterator();
                while (assetsJson.hasNext()) {
                    JsonValue asset = assetsJson.next();
                    // Each child of "assets" maps its JSON key name to its string value.
                    String name = asset.name;
                    String location = asset.asString();
                    assets.put(name, location);
                }
            }
        } catch (Exception e) {
            // Clears the inherited valid flag and records the failure; fields set before the
            // exception keep their values.
            valid = false;
            parseFailed = true;
        }
    }


    public boolean isExpired() {
        long curTime = PlatformService.getCurrentTime();
        if ((curTime > expireTime)) {
            // Once set, expired stays true, since nothing after the constructor clears it.
            expired = true;
            return true;
        }
        return false;
    }

    public String getRemainingTimeText() {
        // Uses the same clock as isExpired, and once the expire time has passed it returns "0"
        // instead of a negative duration.
        long remainingTime = expireTime - PlatformService.getCurrentTime();
        if (remainingTime > 0) {
            return Time.formatTime(remainingTime);
        }
        return "0";
    }


    public boolean hasLeaderboard() {
        return leaderboardUrl != null;
    }
}
