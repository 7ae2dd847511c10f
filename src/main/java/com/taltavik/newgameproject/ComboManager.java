package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.Timer;
import com.taltavik.newgameproject.cooking.Customer;

/**
 * Serving combo: each serve within COMBO_TIME seconds of the previous one raises the count (up to
 * MAX_COMBO); the HUD shows the remaining combo time as a bar. The count starts at 1 on a serve.
 */
public class ComboManager {
    public static final float COMBO_TIME = 6f;
    public static final int MAX_COMBO = 4;
    private static int comboCount;
    private static Timer comboTimer;

    public static void reset() {
        comboCount = 0;
        comboTimer = null;
    }

    public static void onCustomerServed(Customer customer) {
        comboCount = isComboActive() ? comboCount + 1 : 1;
        comboTimer = new Timer(COMBO_TIME);
        comboTimer.activate();
    }

    public static void update() {
        if (comboTimer != null && comboTimer.update()) {
            comboTimer = null;
            comboCount = 0;
        }
    }

    public static boolean isComboActive() {
        return comboTimer != null && comboTimer.isRunning();
    }

    public static int getComboCount() {
        return comboCount;
    }

    /** The count, capped for the HUD's colour list. */
    public static int getComboMultiplier() {
        return Math.max(1, Math.min(comboCount, MAX_COMBO));
    }

    /** Share of the combo time still left, 1 right after a serve. */
    public static float getComboTimeRatio() {
        return comboTimer == null ? 0 : 1 - comboTimer.getElapsedTime() / comboTimer.getDuration();
    }

    /** The HUD draws the combo bar; nothing else is drawn here. */
    public static void paint(PolygonSpriteBatch batch) {
    }
}
