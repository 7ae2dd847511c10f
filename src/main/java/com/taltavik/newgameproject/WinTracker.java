/*
 * Tracks win and lose streaks and turns them into difficulty steps and objective adjustments.
 * levelResults holds one key per level index won during the current win streak, so its size is the
 * streak, and loseStreak counts losses. reset must run first, because it creates levelResults,
 * which hasWinStreak and the adjustment methods read. While LiveEventManager.isCurrentActive()
 * holds, recordWin and recordLoss do nothing, and the adjustments and difficulty are 0.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.levels.Level;
import com.taltavik.newgameproject.dynamicConfig.LiveEventManager;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.riextensions.pushmessage.dynamicConfig.remoteConfig.FirebaseRemoteConfigImpl;

public class WinTracker {
    
    /**
     * Values are only ever 0 and only the keys matter, so winning a level already present does not
     * lengthen the streak.
     */
    public static DictionaryKeyValue<Integer, Integer> levelResults;
    public static int winStreakDifficultyIntervals = 3;
    public static int winObjectiveChangePercent = 10;
    public static int loseStreak;

    public static int loseStreakDifficultyIntervals = 3;
    public static int loseObjectiveChangePercent = 10;

    public static void incrementLoseStreak() {
        loseStreak += 1;
    }
    
    public static void recordWin(Level currentLevel) {
        if (LiveEventManager.isCurrentActive()) {
            return;
        }
        
        // A win after losses ends the lose streak unless it is a second chance, but it does not
        // start a win streak. Only a win with no lose streak is registered.
        if (hasLoseStreak()) {
            if (SecondChanceModifier.isSecondChance(currentLevel)) {
                return;
            }
            loseStreak = 0;
        } else {
            registerLevel(currentLevel);
        }
    }

    public static void reset() {
        levelResults = new DictionaryKeyValue<>();
        loseStreak = 0;
    }

    public static boolean hasLoseStreak() {
        return loseStreak > 0;
    }
    
    /**
     * Values are parsed in order, so one failing entry keeps the earlier assignments and leaves
     * the rest at their previous values.
     */
    public static void loadConfig() {
        try {
            winObjectiveChangePercent = Integer.parseInt(FirebaseRemoteConfigImpl.getString("winObjectiveChangePercent"));
            winStreakDifficultyIntervals = Integer.parseInt(FirebaseRemoteConfigImpl.getString("winStreakDifficultyIntervals"));

            loseObjectiveChangePercent = Integer.parseInt(FirebaseRemoteConfigImpl.getString("loseObjectiveChangePercent"));
            loseStreakDifficultyIntervals = Integer.parseInt(FirebaseRemoteConfigImpl.getString("loseStreakDifficultyIntervals"));
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    public static boolean hasWinStreak() {
        return levelResults.size() > 0;
    }
    
    public static void registerLevel(Level level) {
        if (levelResults.get(level.getIndex()) != null) {
            return;
        }
        
        // A level won on a second chance does not extend the win streak.
        if (SecondChanceModifier.isSecondChance(level)) {
            return;
        }
        
        levelResults.put(level.getIndex(), 0);
    }
    
    public static void recordLoss(Level level) {
        if (LiveEventManager.isCurrentActive()) {
            return;
        }
        
        // A loss during a win streak calls levelResults.clear() and leaves loseStreak alone. Only
        // without a win streak does the lose streak grow.
        if (hasWinStreak()) {
            levelResults.clear();
        } else {
            incrementLoseStreak();
        }
    }
    
    public static void drawDebug(PolygonSpriteBatch g) {
        if (LiveEventManager.isCurrentActive()) {
            return;
        }
        
        if (!Debug.debugMode) {
            return;
        }

        Bitmap.drawText(g, "difficulty: " + getDifficulty(),
                GameManager.screenWidth * 0.30f, GameManager.screenHeight * 0.15f);
        Bitmap.drawText(g, "win streak: " + levelResults.size(),
                GameManager.screenWidth * 0.30f, GameManager.screenHeight * 0.17f);
        Bitmap.drawText(g, "lose streak: " + loseStreak,
                GameManager.screenWidth * 0.30f, GameManager.screenHeight * 0.19f);
    }
    
    /**
     * This method and getLoseAdjustment both report whichever streak holds, checking the win
     * streak first. The sign of the result, not the method called, tells which streak it comes
     * from.
     */
    public static int getWinAdjustment(float baseValue) {
        if (LiveEventManager.isCurrentActive()) {
            return 0;
        }
        return computeAdjustment(baseValue);
    }
    
    public static int getLoseAdjustment(float baseValue) {
        if (LiveEventManager.isCurrentActive()) {
            return 0;
        }
        return computeAdjustment(baseValue);
    }

    public static int computeAdjustment(float baseValue) {
        int streak;
        int intervals;
        int percent;
        if (hasWinStreak()) {
            streak = levelResults.size();
            intervals = winStreakDifficultyIntervals;
            percent = winObjectiveChangePercent;
        } else if (hasLoseStreak()) {
            streak = loseStreak;
            intervals = -loseStreakDifficultyIntervals;
            percent = loseObjectiveChangePercent;
        } else {
            return 0;
            
        }
        // Integer division counts whole intervals. A win streak of 7, intervals 3, percent 10 and
        // baseValue 200 give 7/3 = 2, then 10*2/100 = 0.2, so the result is 40. A lose streak of 4
        // with intervals -3 gives 4/-3 = -1, so the result is -20. A zero interval throws
        // ArithmeticException.
        return (int) (baseValue * (percent * (streak / intervals) / 100f));
    }
    
    public static int getDifficulty() {
        if (LiveEventManager.isCurrentActive()) {
            return 0;
        }
        
        if (hasWinStreak()) {
            return levelResults.size() / winStreakDifficultyIntervals;
        }
        
        if (hasLoseStreak()) {
            // Negation comes before the division, and Java truncates toward zero, so loseStreak 4
            // with intervals 3 gives -4/3 = -1.
            return -loseStreak / loseStreakDifficultyIntervals;
        }
        
        return 0;
    }

}
