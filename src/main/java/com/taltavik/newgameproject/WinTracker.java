package com.taltavik.newgameproject;

import c.b.a.s.s.e_2;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.levels.Level;
import com.taltavik.newgameproject.dynamicConfig.LiveEventManager;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.riextensions.pushmessage.dynamicConfig.remoteConfig.FirebaseRemoteConfigImpl;

/**
 * The win streak is the set of won level ids in levelResults, and the lose streak is a counter;
 * only one grows at a time. reset() must run before use, since levelResults starts null.
 */
public class WinTracker {
    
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
        if (LiveEventManager.d()) {
            return;
        }
        
        // A win while losing clears the lose streak, except on a second chance, where the streak
        // stays. A win with no lose streak registers the level.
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
    
    public static void loadConfig() {
        try {
            // The first failing key stops the rest, which keep their previous values.
            winObjectiveChangePercent = Integer.parseInt(FirebaseRemoteConfigImpl.c("winObjectiveChangePercent"));
            winStreakDifficultyIntervals = Integer.parseInt(FirebaseRemoteConfigImpl.c("winStreakDifficultyIntervals"));

            loseObjectiveChangePercent = Integer.parseInt(FirebaseRemoteConfigImpl.c("loseObjectiveChangePercent"));
            loseStreakDifficultyIntervals = Integer.parseInt(FirebaseRemoteConfigImpl.c("loseStreakDifficultyIntervals"));
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    public static boolean hasWinStreak() {
        return levelResults.g() > 0;
    }
    
    public static void registerLevel(Level level) {
        // Each level id counts once, so replaying a won level does not lengthen the streak.
        // Second-chance wins never count.
        if (levelResults.b(level.e()) != null) {
            return;
        }
        
        if (SecondChanceModifier.isSecondChance(level)) {
            return;
        }
        
        levelResults.b(level.e(), 0);
    }
    
    public static void recordLoss(Level level) {
        if (LiveEventManager.d()) {
            return;
        }
        
        // A loss during a win streak calls levelResults.b() and leaves loseStreak alone. Only
        // without a win streak does the lose streak grow.
        if (hasWinStreak()) {
            levelResults.b();
        } else {
            incrementLoseStreak();
        }
    }
    
    public static void drawDebug(e_2 g) {
        if (LiveEventManager.d()) {
            return;
        }
        
        if (!Debug.b) {
            return;
        }

        Bitmap.a(g, "difficulty: " + getDifficulty(),
                GameManager.j * 0.30f, GameManager.i * 0.15f,  1f);
        Bitmap.a(g, "win streak: " + levelResults.g(),
                GameManager.j * 0.30f, GameManager.i * 0.17f,  1f);
        Bitmap.a(g, "lose streak: " + loseStreak,
                GameManager.j * 0.30f, GameManager.i * 0.19f,  1f);
    }
    
    public static int getWinAdjustment(float baseValue) {
        if (LiveEventManager.d()) {
            return 0;
        }
        return computeAdjustment(baseValue);
    }
    
    /**
     * This gives the same value as getWinAdjustment. The sign comes from whichever streak is
     * active.
     */
    public static int getLoseAdjustment(float baseValue) {
        if (LiveEventManager.d()) {
            return 0;
        }
        return computeAdjustment(baseValue);
    }

    public static int computeAdjustment(float baseValue) {
        int streak;
        int intervals;
        int percent;
        if (hasWinStreak()) {
            streak = levelResults.g();
            intervals = winStreakDifficultyIntervals;
            percent = winObjectiveChangePercent;
        } else if (hasLoseStreak()) {
            streak = loseStreak;
            intervals = -loseStreakDifficultyIntervals;
            percent = loseObjectiveChangePercent;
        } else {
            return 0;
            
        }
        // streak / intervals is integer division, so the adjustment moves in whole steps, and
        // intervals must not be 0. Win: streak 7, intervals 3, 10%, base 200 gives 2 steps, so 40.
        // Lose: streak 4, intervals -3 gives -1, so -20. The int cast truncates toward zero.
        return (int) (baseValue * (percent * (streak / intervals) / 100f));
    }
    
    public static int getDifficulty() {
        if (LiveEventManager.d()) {
            return 0;
        }
        
        if (hasWinStreak()) {
            return levelResults.g() / winStreakDifficultyIntervals;
        }
        
        if (hasLoseStreak()) {
            // Division truncates toward zero: lose streak 4 with intervals 3 gives -1, and a
            // streak of 2 gives 0.
            return -loseStreak / loseStreakDifficultyIntervals;
        }
        
        return 0;
    }

}
