/*
 * Runtime progress of one timed live event, built from its CookingChefLiveEventInfo. The
 * constructor reloads status, level position, score, losses and per-milestone claim flags from
 * Storage under keys prefixed with the event id, then picks one level path per streak slot.
 * Gameplay drives it through updateScore after a level (which also advances the level),
 * recordLoss, onGameEvent and claimMilestones. activate and restoreAssets switch the event's asset
 * replacements in DynamicAssetReplacer on and off. saveValue writes only when the config enables
 * saveProgress, while loadValue always reads.
 */
package com.taltavik.newgameproject.dynamicConfig;

import com.taltavik.gamemanager.levels.LevelInfo;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.LinkedDictionaryKeyValue;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.analytics.AnalyticsManager;

public class CookingChefLiveEvent {
    public CookingChefLiveEventInfo info;

    public int eventStatus;
    public int currentLevelIndex;
    public int latestLevelIndex;
    public int currentScore;
    public int currentLosses;
    public int previousScore;
    public int milestonesClaimed;
    public boolean leaderboardRewardCollected;
    public String pendingName;
    public int pendingIndex;
    public String[] levelPaths;
    public DictionaryKeyValue<Integer, Boolean> milestoneStates;
    public int lastMilestone;

    public CookingChefLiveEvent(CookingChefLiveEventInfo eventInfo) {
        this.info = eventInfo;
        // Keys come from a linked dictionary, so iteration follows config order, and lastMilestone
        // ends up as the last key in that order, which need not be the largest.
        Object[] milestones = eventInfo.milestoneRewards.getAllKeys();
        milestoneStates = new LinkedDictionaryKeyValue();
        for (int i = 0; i < milestones.length; i++) {
            int milestone = Integer.parseInt("" + milestones[i]);
            // Each claim flag is stored under "<eventId>_milestone_<n>" and defaults to unclaimed.
            boolean claimed = Boolean.parseBoolean(loadValue("milestone_" + milestone, "false"));
            milestoneStates.put(milestone, claimed);
            if (i == milestones.length - 1) {
                lastMilestone = milestone;
            }
        }
        eventStatus = Integer.parseInt(loadValue("eventStatus", "" + DynamicEventClient.STATUS_DEFAULT));
        currentLevelIndex = Integer.parseInt(loadValue("currentEventLevelIndex", "0"));
        latestLevelIndex = Integer.parseInt(loadValue("latestLevelIndex", "0"));
        currentScore = Integer.parseInt(loadValue("currentScore", "0"));
        currentLosses = Integer.parseInt(loadValue("currentNoOfLosses", "0"));
        milestonesClaimed = Integer.parseInt(loadValue("milestonesClaimed", "0"));
        previousScore = Integer.parseInt(loadValue("previousScore", "0"));
        leaderboardRewardCollected = Boolean.parseBoolean(loadValue("leaderboardRewardCollected", "false"));
        chooseLevelPaths();
    }

    public boolean isAvailable() {
        return isStarted() && isLevelUnlocked();
    }

    public final void chooseLevelPaths() {
        // Slot i reads info.levels[i], so levels needs at least maxStreak rows.
        levelPaths = new String[info.maxStreak];
        for (int i = 0; i < info.maxStreak; i++) {
            String[] commaSeparateLevel = info.levels[i];
            if (commaSeparateLevel.length == 1) {
                levelPaths[i] = commaSeparateLevel[0];
            } else {
                // A slot with several candidates gets a random one. The choice is not stored, so a
                // new instance can pick a different level.
                int index = PlatformService.getRandom(commaSeparateLevel.length);
                levelPaths[i] = commaSeparateLevel[index];
            }
        }
        for (int i = 0; i < info.maxStreak; i++) {
        }
    }

    public void setCurrentLevelIndex(int index) {
        // Takes a 1-based level number, so setCurrentLevelIndex(3) stores 2.
        currentLevelIndex = index - 1; //0 based index
        saveValue("currentEventLevelIndex", "" + currentLevelIndex);
    }

    public void savePreviousScore() {
        previousScore = getCurrentScore();
        saveValue("previousScore", "" + previousScore);
    }

    /**
     * endEvent and finishEvent do the same steps: they remove the asset replacements, persist
     * STATUS_FINISHED and clear the event state in DynamicEventClient.
     */
    public void endEvent() {
        restoreAssets();
        eventStatus = DynamicEventClient.STATUS_FINISHED;
        saveValue("eventStatus", "" + eventStatus);
        DynamicEventClient.getInstance().clearEventState(info);
    }

    public void finishEvent() {
        restoreAssets();
        eventStatus = DynamicEventClient.STATUS_FINISHED;
        saveValue("eventStatus", "" + eventStatus);
        DynamicEventClient.getInstance().clearEventState(info);
    }

    public boolean isLevelUnlocked() {
        // A lastUnlockedLevel of -1 means no requirement. Otherwise the player's unlocked level
        // must reach it, unless all levels are unlocked.
        return info.lastUnlockedLevel == -1 || Game.unlockAllLevels || info.lastUnlockedLevel <= LevelInfo.getUnlockedLevel();
    }

    public boolean isStarted() {
        // The comparison is strict, so at exactly startTime the event has not started yet.
        return (PlatformService.getCurrentTime() > info.startTime);
    }

    public boolean isEndTimePassed() {
        return (PlatformService.getCurrentTime() > info.endTime);
    }

    /** The event is over: its end time passed or it was finished. */
    public boolean isFinished() {
        return isEndTimePassed() || eventStatus == DynamicEventClient.STATUS_FINISHED;
    }

    public void setPendingName(String n) {
        pendingName = n;
    }

    /**
     * Stores STATUS_STOPPED; only activate sets STATUS_ACTIVE.
     */
    public void markEventStarted() {
        restoreAssets();
        int eventStatus = DynamicEventClient.STATUS_STOPPED;
        this.eventStatus = eventStatus;
        saveValue("eventStatus", "" + eventStatus);
    }

    public boolean isActive() {
        return eventStatus == DynamicEventClient.STATUS_ACTIVE;
    }

    public void setPendingIndex(int pendingIndex) {
        this.pendingIndex = pendingIndex;
    }

    public void updateScore() {
        int scoreUpdate = 0;
        // The objective picks the increment. It is coins collected this level, 1 for a level
        // cleared with no deaths, 1 for any cleared level (both only when canProgressLevel
        // allows), or the hit count. Other objectives add 0 but still save and advance the level.
        switch (info.objective) {
            case "coinsCollected":
                scoreUpdate = ScoreManager.getCoinsCollected();
                break;
            case "noBurnLevels":
                if (ScoreManager.getDeathCount() == 0 && canProgressLevel()) {
                    scoreUpdate = 1;
                }
                break;
            case "levelsToComplete":
                if (canProgressLevel()) {
                    scoreUpdate = 1;
                }
                break;
            case "specialItemsEarned":
                scoreUpdate = ScoreManager.getHitCount();
                break;
        }
        currentScore += scoreUpdate;
        saveValue("currentScore", "" + currentScore);
        advanceLevel();
    }

    /**
     * With alternate level select and no looping, only the furthest level reached earns progress,
     * and replaying an earlier level returns false.
     */
    public final boolean canProgressLevel() {
        if (!info.useAlternateLevelSelect) return true;
        if (info.loopingLevel) return true;
        return currentLevelIndex == latestLevelIndex;
    }

    public void recordLoss() {
        currentLosses += 1;
        saveValue("currentNoOfLosses", "" + currentLosses);
    }

    public void setLeaderboardRewardCollected() {
        leaderboardRewardCollected = true;
        saveValue("leaderboardRewardCollected", "true");
    }

    /**
     * These objectives count in-level events one at a time. The new total reaches Storage only
     * when updateScore next saves currentScore.
     */
    public void onGameEvent(String eventName) {
        if (info.objective.equals("customersToServe") && eventName.equals("customerServed")) {
            currentScore += 1;
        } else if (info.objective.equals("combos") && eventName.equals("comboDone")) {
            currentScore += 1;
        }
    }

    public void resetLevelAttempts() {
        currentLosses = 0;
        saveValue("currentNoOfLosses", "" + currentLosses);
    }

    public boolean isCountGoalReached() {
        // Leaderboard events never report a count goal. Otherwise only the customersToServe and
        // combos objectives do, once the score reaches lastMilestone.
        if (info.leaderboardUrl != null) return false;

        if (currentScore >= lastMilestone) {
            if (info.objective.equals("customersToServe")) {
                return true;
            } else if (info.objective.equals("combos")) {
                return true;
            }
        }
        return false;
    }

    public boolean isDishBurnCounted(String eventName) {
        if (info.leaderboardUrl != null) return false;
        if (info.objective.equals("noBurnLevels") && eventName.equals("dishBurned")) {
            return true;
        }
        return false;
    }

    public void advanceLevel() {
        // Looping events wrap from the last level back to index 0; in all other cases the index
        // keeps growing. latestLevelIndex goes up by one whenever the current index passes it, so
        // current 3 with latest 2 makes latest 3.
        if (info.loopingLevel && isLastLevel()) {
            currentLevelIndex = 0;
        } else {
            currentLevelIndex++;
        }
        saveValue("currentEventLevelIndex", "" + currentLevelIndex);
        if (currentLevelIndex > latestLevelIndex) {
            latestLevelIndex++;
            saveValue("latestLevelIndex", "" + latestLevelIndex);
        }
    }

    public boolean isLossLimitReached() {
        // A lossesAllowed of 0 or less means there is no loss limit.
        return info.lossesAllowed > 0 && currentLosses >= info.lossesAllowed;
    }

    public boolean isLastLevel() {
        return currentLevelIndex == levelPaths.length - 1;
    }

    public boolean allMilestonesClaimed() {
        // Also returns true when there are no milestones at all.
        Object[] milestones = milestoneStates.getAllKeys();
        for (int i = 0; i < milestones.length; i++) {
            Integer milestone = (Integer) milestones[i];
            boolean claimed = milestoneStates.get(milestone);
            if (!claimed) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the reward of the milestone just before the first unclaimed one: with 10 claimed and
     * 20 unclaimed it returns the reward for 10. When all are claimed it returns the reward of the
     * last milestone.
     */
    public DictionaryKeyValue getNextMilestoneReward() {
        Integer lastMilestone = null;
        Iterator<Integer> milestones = milestoneStates.keys();
        while (milestones.hasNext()) {
            Integer milestone = milestones.next();
            boolean claimed = milestoneStates.get(milestone);
            if (!claimed) {
                return (DictionaryKeyValue) info.milestoneRewards.get("" + lastMilestone);
            }
            lastMilestone = milestone;
        }
        return (DictionaryKeyValue) info.milestoneRewards.get("" + lastMilestone);
    }

    /**
     * Claims every milestone the score has reached but not yet claimed, saving and logging each
     * one, and returns only the reward of the last one claimed in config order. With milestones
     * 10, 20 and 30 all unclaimed, a score of 25 claims 10 and 20 and returns the reward for 20.
     * With nothing new to claim it returns null.
     */
    public DictionaryKeyValue claimMilestones() {
        Integer lastMilestone = null;
        ArrayList<Integer> milestonesRewarded = new ArrayList<>();
        Object[] milestones = milestoneStates.getAllKeys();
        for (int i = 0; i < milestones.length; i++) {
            Integer milestone = (Integer) milestones[i];
            if (currentScore >= milestone && !milestoneStates.get(milestone)) {
                milestoneStates.put(milestone, true);
                milestonesRewarded.add(milestone);

                saveValue("milestone_" + milestone, "true");
                lastMilestone = milestone;
                logMilestone(info, milestone);
            }
        }
        if (lastMilestone != null) {
            return (DictionaryKeyValue) info.milestoneRewards.get("" + lastMilestone);
        }

        return null;
    }

    public final void logMilestone(CookingChefLiveEventInfo info, Integer milestone) {
        // Analytics failures are printed and swallowed, so claiming still completes.
        try {
            com.taltavik.riextensions.utilities.DictionaryKeyValue param = new com.taltavik.riextensions.utilities.DictionaryKeyValue();
            param.put("eventName", info.eventId);
            param.put("milestoneName", "" + milestone);
            AnalyticsManager.logEvent("liveEvent_milstoneComplete", param, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveValue(String key, String value) {
        // Without saveProgress, progress lives only in memory, and the next instance reloads the
        // stored or default values.
        if (!info.saveProgress) return;
        Storage.save(info.eventId + "_" + key, value);
    }

    public String loadValue(String key, String defValue) {
        return Storage.get(info.eventId + "_" + key, defValue);
    }

    public void activate() {
        replaceAssets();
        // The active status is not saved, so a reloaded instance goes back to its stored status.
        eventStatus = DynamicEventClient.STATUS_ACTIVE;
    }

    /**
     * Registers each original-to-replacement pair, and restoreAssets later removes the same
     * original keys.
     */
    public final void replaceAssets() {
        Iterator<String> assetsToReplace = info.assetReplacements.keys();
        while (assetsToReplace.hasNext()) {
            String originalAsset = assetsToReplace.next();
            String replacement = (String) info.assetReplacements.get(originalAsset);
            DynamicAssetReplacer.addAssetMapping(originalAsset, replacement);
        }
    }

    public final void restoreAssets() {
        Iterator<String> savedAssets = info.assetReplacements.keys();
        while (savedAssets.hasNext()) {
            String originalAsset = savedAssets.next();
            DynamicAssetReplacer.removeAssetMapping(originalAsset);
        }
    }

    public String getCurrentLevelPath() {
        return levelPaths[currentLevelIndex];
    }

    public int getLevelCount() {
        return info.maxStreak;
    }

    public String getMapPath() {
        String levelName = levelPaths[currentLevelIndex];
        // The map file sits inside the level folder and is named after its last path segment, so
        // "levels/ev/kitchen1" gives "levels/ev/kitchen1/kitchen1.map". A path with no slash uses
        // the whole string as the name.
        levelName = levelName.substring(levelName.lastIndexOf("/") + 1);
        return levelPaths[currentLevelIndex] + "/" + levelName + ".map";
    }

    public int getMaxLeaderboardRank() {
        // Starts at 3, so the result is never below 3 even when configured ranks are lower or
        // absent.
        int maxRank = 3;
        Iterator<String> rankRewards = info.leaderboardRewards.keys();
        while (rankRewards.hasNext()) {
            Integer rank = Integer.parseInt(rankRewards.next());
            if (rank > maxRank) {
                maxRank = rank;
            }
        }
        return maxRank;
    }

    /**
     * Returns the first rank bracket, in config order, whose rank is at least index. With ranks
     * "1", "3" and "10", index 2 gets the "3" reward and index 11 gets null.
     */
    public DictionaryKeyValue getLeaderboardReward(int index) {
        Iterator<String> rankRewards = info.leaderboardRewards.keys();

        while (rankRewards.hasNext()) {
            String rank = rankRewards.next();
            if (index <= Integer.parseInt(rank)) {
                return (DictionaryKeyValue) info.leaderboardRewards.get(rank);
            }
        }
        return null;
    }

    public int getCurrentScore() {
        return currentScore;
    }

    public int getLastMilestone() {
        return lastMilestone;
    }

    @Override
    public String toString() {
        return info.eventId;
    }

}
