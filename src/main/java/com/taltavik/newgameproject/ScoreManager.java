/*
 * Holds the level's score, counters, coin wallet and timers as static state shared across the
 * game, and reports currency movements to analytics. reset clears level state before a level
 * loads. startLevelTimer builds the level timer and an optional bonus timer. tickTimers advances
 * them while no screen is open, and the player checks level completion when the level timer
 * completes. The coin total is read from Storage in initialize and written back by setTotalCoins.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.levels.LevelInfo;
import com.taltavik.newgameproject.cooking.LevelDifficultyInfo;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;

public class ScoreManager {

    public static int points;
    public static int bonusPoints;
    public static Timer levelTimer;
    public static Timer bonusTimer;
    public static int hitCount;
    public static int totalCoins;
    public static int coinsCollected;
    public static int comboCount;
    public static int kills;
    public static boolean timerRunning;
    public static int deathCount;


    public static void initialize() {
        // Does not clear comboCount, bonusPoints or bonusTimer; reset follows with resetCounters,
        // and levelTimer is a Timer(1) placeholder until startLevelTimer replaces it.
        points = 0;
        levelTimer = new Timer(1);
        hitCount = 0;
        kills = 0;
        coinsCollected = 0;
        timerRunning = false;
        // The wallet is kept across sessions in Storage as a decimal string, defaulting to 0.
        totalCoins = Integer.parseInt(Storage.get("TotalCoinsCollected", "0"));
        deathCount = 0;
    }

    /** Clears the level's timers and counters before a level loads. */
    public static void reset() {
        initialize();
        resetCounters();
    }

    /** Takes coins from the player's wallet. */
    public static void spendCoins(int amount) {
        // Goes through setTotalCoins so the new total is saved at once.
        setTotalCoins(getTotalCoins() - amount);
    }

    public static void onObjectEvent(GameObject gameObject, Entity entity) {
    }

    public static void addPoints(int val) {
        points += val;
    }

    public static void addBonusPoints(int amount) {
        bonusPoints += amount;
    }

    public static int getBonusPoints() {
        return bonusPoints;
    }


    public static void sendCoinSink(String ingameItem, int count, String place) {
        try {
            // randomLevel is only added for a current level. A generated level gives its map path
            // from the last "mission" on, without ".map", so a path ending in mission12.map gives
            // mission12. A path without "mission" makes substring throw; the inner catch drops
            // randomLevel and the event is still logged.
            DictionaryKeyValue map = new DictionaryKeyValue();
            map.put("place", ingameItem);
            map.put("level", place);
            try {
                if (LevelInfo.getCurrentLevel() != null) {
                    if (LevelInfo.getCurrentLevel().generated) {
                        String temp = LevelInfo.getCurrentLevel().getMapPath();
                        temp = temp.substring(temp.lastIndexOf("mission"));
                        temp = temp.replace(".map", "");
                        map.put("randomLevel", temp);
                    } else {
                        map.put("randomLevel", "NA");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            map.put("count", (count + ""));
            map.put("currencyName", "Regular");
            AnalyticsManager.logEvent("currencySink", map, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendCurrencySource(String currencyHolder, int count) {
        try {
            DictionaryKeyValue map = new DictionaryKeyValue();
            String currencySourceType = currencyHolder;
            map.put("place", currencySourceType);
            map.put("count", count + "");

            // Without a current level the event is attributed to LEVEL 1 and carries no
            // randomLevel entry.
            String levelCurrencyGainedOn = LevelInfo.getCurrentLevel() == null ? "LEVEL 1" : LevelInfo.getCurrentLevel().getName();
            try {
                if (LevelInfo.getCurrentLevel() != null) {
                    if (LevelInfo.getCurrentLevel().generated) {
                        String temp = LevelInfo.getCurrentLevel().getMapPath();
                        temp = temp.substring(temp.lastIndexOf("mission"));
                        temp = temp.replace(".map", "");
                        map.put("randomLevel", temp);
                    } else {
                        map.put("randomLevel", "NA");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            map.put("level", levelCurrencyGainedOn);
            map.put("currencyName", "Regular");
            AnalyticsManager.logEvent("currencySource", map, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int getHitCount() {
        return hitCount;
    }

    public static int getDeathCount() {
        return deathCount;
    }

    public static int getKillCount() {
        return kills;
    }

    public static int getComboCount() {
        return comboCount;
    }

    public static int getRemainingTime() {
        // A bonus timer, once created, takes precedence even after it has finished; the result is
        // truncated, so duration 60 and elapsed 12.7 give 47.
        if (bonusTimer != null) {
            return (int) (bonusTimer.getDuration() - bonusTimer.getElapsedTime());
        }
        return (int) (levelTimer.getDuration() - levelTimer.getElapsedTime());
    }


    public static int getTotalCoins() {
        return totalCoins;
    }

    public static int getCoinsCollected() {
        return coinsCollected;
    }

    public static void incrementDeaths() {
        deathCount++;
    }

    public static void incrementKills() {
        kills++;
    }

    public static void incrementCombo() {
        comboCount++;
    }

    public static void incrementCoins() {
        coinsCollected++;
    }

    public static void incrementHits() {
        hitCount++;
    }

    public static void resetCounters() {
        points = 0;
        comboCount = 0;
        ComboManager.reset();
        bonusPoints = 0;
        kills = 0;
        coinsCollected = 0;

    }

    public static boolean isTimerRunning() {
        return timerRunning;
    }

    public static void updateLevelTimer() {
        // Levels with a bonus timer skip this; otherwise the level timer is activated,
        // non-looping, unless the level time is 0.
        if (LevelInfo.getCurrentLevel().hasBonusTimer()) return;
        float time = LevelInfo.getCurrentLevel() == null ? levelTimer.getDuration() : LevelInfo.getCurrentLevel().getLevelTime();
        if (levelTimer != null && time != 0) {
            levelTimer.activate();
            levelTimer.setLooping(false);
        }

    }

    public static void tickTimers() {
        ComboManager.update();

        // Timers only advance while no screen is shown over gameplay; a finished bonus timer is
        // stopped and sets timerRunning.
        if (ViewGameplay.currentScreen == null) {
            if (bonusTimer != null && bonusTimer.update()) {
                timerRunning = true;
                bonusTimer.stop();
            }
            if (levelTimer != null && levelTimer.update()) {
                ViewGameplay.getPlayer().checkLevelComplete(false);
            }
        }
    }

    public static void startLevelTimer() {
        timerRunning = false;
        // Level time is the level's own time plus the difficulty's extra time; bonusTimer is
        // cleared on every start, and a new one starts active when the level has a bonus timer.
        float time = LevelInfo.getCurrentLevel().getLevelTime() + LevelDifficultyInfo.getAdditionalLevelTime(LevelInfo.getCurrentLevel());
        levelTimer = new Timer(time);
        bonusTimer = null;
        if (LevelInfo.getCurrentLevel().hasBonusTimer()) {
            bonusTimer = new Timer(LevelInfo.getCurrentLevel().getBonusTime());
            bonusTimer.activate();
        }
    }

    public static void onLevelExit() {
    }

    public static void drawCombo(PolygonSpriteBatch polygonSpriteBatch) {
        ComboManager.paint(polygonSpriteBatch);
    }

    public static void setBonusPoints(int bonusPoints) {
        ScoreManager.bonusPoints = bonusPoints;
    }

    public static void setTotalCoins(int amount) {
        totalCoins = amount;
        // Persists on every change, so spendCoins writes to Storage immediately.
        Storage.save("TotalCoinsCollected", getTotalCoins() + "");
    }

    public static class AccuracyTracker {

    }
}
