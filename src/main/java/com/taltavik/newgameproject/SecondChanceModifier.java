package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.levels.Level;
import com.taltavik.gamemanager.levels.LevelInfo;
import com.taltavik.newgameproject.dynamicConfig.LiveEventManager;
import com.taltavik.platform.Bitmap;
import com.taltavik.riextensions.pushmessage.dynamicConfig.remoteConfig.FirebaseRemoteConfigImpl;

/**
 * Counts consecutive attempts at the same level and turns them into percentage bonuses. While
 * LiveEventManager.isCurrentActive() holds, every bonus is 0 and no attempts are counted.
 */
public class SecondChanceModifier {
    public static Level lastLevel;
    public static int attempts;

    public static float waitTimePercent = 10;
    public static float burnTimePercent = 10;
    public static float dishPricePercent = 10;


    public static void drawDebug(PolygonSpriteBatch g) {
        if (!Debug.debugMode) {
            return;
        }

        Bitmap.drawText(g, "level attempt: " + attempts,
                GameManager.screenWidth * 0.30f, GameManager.screenHeight * 0.21f);
    }

    public static void resetAttempts() {
        attempts = 0;
    }

    public static void recordAttempt(Level currentLevel) {
        if (LiveEventManager.isCurrentActive()) {
            attempts = 0;
            lastLevel = null;
            return;
        }

        // Levels are compared by getIndex(), so a different level restarts the count at 1. This method
        // does not update lastLevel; setLastLevel does.
        if (lastLevel == null || lastLevel.getIndex() != currentLevel.getIndex()) {
            attempts = 1;
        } else {
            attempts += 1;
        }
    }

    public static void init() {

    }

    public static void loadConfig() {
        try {
            // Values must be whole numbers. The first failing key stops the rest, which keep their
            // previous values.
            waitTimePercent = Integer.parseInt(FirebaseRemoteConfigImpl.getString("secondChance_waitTimePercentIncrease"));
            burnTimePercent = Integer.parseInt(FirebaseRemoteConfigImpl.getString("secondChance_burnTimePercentIncrease"));
            dishPricePercent = Integer.parseInt(FirebaseRemoteConfigImpl.getString("secondChance_dishPricePercentIncrease"));
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    public static void setLastLevel(Level currentLevel) {
        if (LiveEventManager.isCurrentActive()) {
            return;
        }

        lastLevel = currentLevel;
    }

    public static boolean isSecondChance(Level currentLevel) {
        if (LiveEventManager.isCurrentActive()) {
            return false;
        }

        // lastLevel is compared by reference. Only the exact Level object given to setLastLevel
        // counts, and only from the second attempt on.
        return currentLevel == lastLevel && attempts > 1;
    }

    public static float getWaitTimeBonus(float baseValue) {
        if (LiveEventManager.isCurrentActive()) {
            return 0f;
        }

        // No wait time bonus when the current level's special condition is 331
        if (LevelInfo.getCurrentLevel().specialCondition == 331) {
            return 0f;
        }

        // Each attempt after the first adds the percentage once: base 60, 10% and attempt 3 give
        // 60 * 10 * 2 / 100 = 12. Attempt 1 gives 0.
        return baseValue * waitTimePercent * (attempts - 1) / 100f;
    }

    public static float getBurnTimeBonus(float baseValue) {
        if (LiveEventManager.isCurrentActive()) {
            return 0f;
        }

        // No burn time bonus when the current level's special condition is 331
        if (LevelInfo.getCurrentLevel().specialCondition == 331) {
            return 0f;
        }

        return baseValue * burnTimePercent * (attempts - 1) / 100f;
    }

    public static float getDishPriceBonus(float baseValue) {
        if (LiveEventManager.isCurrentActive()) {
            return 0f;
        }

        // No dish price bonus when the current level's special condition is 332
        if (LevelInfo.getCurrentLevel().specialCondition == 332) {
            return  0f;
        }

        return baseValue * dishPricePercent * (attempts - 1) / 100f;
    }

    public static int getAttempts() {
        return attempts;
    }
}
