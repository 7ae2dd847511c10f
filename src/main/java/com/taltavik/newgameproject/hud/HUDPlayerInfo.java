/*
 * Older-layout HUD panel that draws a centred coin panel with a goal progress bar, the combo timer
 * bar and multiplier, the total coin score, either a countdown or a kill-over-coins counter, and
 * coins passed in through addCoin. update eases fillRatio toward the level's goal progress, picks
 * the goal icon, and then advances coins and removes finished ones, while paint only reads that
 * state. The goal is priceGoal when it is nonzero, and dishesToServe otherwise.
 */
package com.taltavik.newgameproject.hud;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.levels.Level;
import com.taltavik.gamemanager.levels.LevelInfo;
import com.taltavik.newgameproject.Coin;
import com.taltavik.newgameproject.ComboManager;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.shop.Time;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.Iterator;

public class HUDPlayerInfo {
    public Bitmap coinPanel, coinBarFill, comboBarFill, coinIcon, plateIcon, customerIcon, timerIcon, comboCountIcon;
    public boolean disposed;
    /**
     * Filled by HUDManager.onCoinCollected, and each coin is updated and painted until
     * shouldRemove returns true.
     */
    public ArrayList coins;

    public float fontScale = 0.7f;
    public Bitmap currentIcon;
    public float fillRatio;
    /**
     * Bar tints indexed by combo multiplier minus one, so multipliers 1 to 9 have an entry.
     */
    public ArrayList<Integer[]> colors;

    public HUDPlayerInfo() {
        coinPanel = new Bitmap("Images/GUI/GamePlayView/HUD/coinPanel.png");
        coinBarFill = new Bitmap("Images/GUI/GamePlayView/HUD/coinBarFill.png");
        comboBarFill = new Bitmap("Images/GUI/GamePlayView/HUD/comboBarFill.png");

        coinIcon = new Bitmap("Images/GUI/GamePlayView/HUD/coin.png");
        plateIcon = new Bitmap("Images/GUI/GamePlayView/HUD/plate.png");
        customerIcon = new Bitmap("Images/GUI/GamePlayView/HUD/customer.png");
        timerIcon = new Bitmap("Images/GUI/GamePlayView/HUD/timer.png");
        comboCountIcon = new Bitmap("Images/GUI/GamePlayView/HUD/comboCount.png");

        coins = new ArrayList();

        colors = new ArrayList<>();
        colors.add(new Integer[]{0, 208, 255});
        colors.add(new Integer[]{255, 238, 0});
        colors.add(new Integer[]{255, 34, 69});
        colors.add(new Integer[]{1, 244, 45});
        colors.add(new Integer[]{255, 61, 168});
        colors.add(new Integer[]{55, 236, 179});
        colors.add(new Integer[]{230, 69, 255});
        colors.add(new Integer[]{255, 140, 0});
        colors.add(new Integer[]{10, 120, 255});
    }

    public static void preload() {

    }

    public static void unload() {

    }

    /**
     * Only sets disposed, and later calls return early.
     */
    public void dispose() {
        if (disposed) return;

        disposed = true;
    }

    public void addCoin(Coin coin) {
        coins.add(coin);
    }

    public void paint(PolygonSpriteBatch polygonSpriteBatch) {
        Bitmap.drawBitmap(polygonSpriteBatch, coinPanel, GameManager.screenWidth * 0.5f - coinPanel.getWidth() / 2, GameManager.screenOffsetY + 0);

        paintCoinBar(polygonSpriteBatch, 327, GameManager.screenOffsetY + 30);
        if (ComboManager.isComboActive()) paintCombo(polygonSpriteBatch, 479, GameManager.screenOffsetY + 64);

        Bitmap.drawBitmap(polygonSpriteBatch, comboCountIcon, GameManager.screenWidth * 0.55f - comboCountIcon.getWidth() / 2, 65 - comboCountIcon.getHeight() / 2 + GameManager.screenOffsetY);
        paintComboCount(polygonSpriteBatch, GameManager.screenWidth * 0.55f, GameManager.screenOffsetY + 65);

        paintScore(polygonSpriteBatch, GameManager.screenWidth * 0.73f, GameManager.screenOffsetY + GameManager.screenHeight * 0.024f);

        // currentIcon is set by updateFill, so update must run before the first paint.
        if (currentIcon != null) Bitmap.drawBitmap(polygonSpriteBatch, currentIcon, 184 - currentIcon.getWidth() / 2, 29 - currentIcon.getHeight() / 2 + GameManager.screenOffsetY);

        Iterator iterator = coins.iterator();
        while (iterator.hasNext()) {
            Coin coin = (Coin) iterator.next();
            // A zero camera offset draws the coins in screen space.
            coin.paint(polygonSpriteBatch, Point.ZERO);
        }

        // A nonzero level time shows the countdown; otherwise the kill count over coins collected
        // is shown.
        if (LevelInfo.getCurrentLevel().getLevelTime() != 0) {
            Bitmap.drawBitmap(polygonSpriteBatch, timerIcon, 35 - timerIcon.getWidth() / 2, 34 - timerIcon.getHeight() / 2 + GameManager.screenOffsetY);
            paintTime(polygonSpriteBatch, 65, GameManager.screenOffsetY + GameManager.screenHeight * 0.025f);
        } else {
            Bitmap.drawBitmap(polygonSpriteBatch, customerIcon, 40 - customerIcon.getWidth() / 2, 34 - customerIcon.getHeight() / 2 + GameManager.screenOffsetY);
            paintCustomerCount(polygonSpriteBatch, GameManager.screenWidth * 0.13f, GameManager.screenOffsetY + GameManager.screenHeight * 0.025f);
        }
    }

    public final void paintScore(PolygonSpriteBatch polygonSpriteBatch, float x, float y) {
        Game.font3.drawString(polygonSpriteBatch, ScoreManager.getTotalCoins() + "", x,
                y - Game.font3.getLineHeight() * fontScale * 1.5f / 2, fontScale * 1.5f);
    }

    public final void paintCombo(PolygonSpriteBatch polygonSpriteBatch, float x, float y) {
        // The bar shrinks as combo time runs out, so a ratio of 0.25 leaves 75% of the width and
        // any ratio of 1 or more draws none.
        float ratio = ComboManager.getComboTimeRatio();
        if (ratio > 1) ratio = 1;
        float fill = (1 - ratio) * 1;
        Bitmap.drawRegion(polygonSpriteBatch, comboBarFill,
                x - comboBarFill.getWidth() / 2, y - comboBarFill.getHeight() / 2,
                0, 0, comboBarFill.getWidth() * fill, comboBarFill.getHeight(),
                colors.get(ComboManager.getComboMultiplier() - 1)[0], colors.get(ComboManager.getComboMultiplier() - 1)[1], colors.get(ComboManager.getComboMultiplier() - 1)[2], 255,
                comboBarFill.getWidth() / 2, comboBarFill.getHeight() / 2, 0, 1.0f, 1.0f);
    }

    public final void paintComboCount(PolygonSpriteBatch polygonSpriteBatch, float x, float y) {
        // The text is centred on x by subtracting half its scaled width, at scale 0.7 × 1.5 =
        // 1.05.
        String count = ComboManager.getComboMultiplier() + "";
        Game.font3.drawString(polygonSpriteBatch, count, x - Game.font3.getStringWidth(count) * fontScale * 1.5f / 2,
                y - Game.font3.getLineHeight() * fontScale * 1.5f / 2, fontScale * 1.5f);
    }

    public final void paintCustomerCount(PolygonSpriteBatch polygonSpriteBatch, float x, float y) {
        // The text is centred the same way at the larger scale 0.7 × 2.5 = 1.75.
        Game.font3.drawString(polygonSpriteBatch, ScoreManager.getKillCount() + "/" + ScoreManager.getCoinsCollected(), x - Game.font3.getStringWidth(ScoreManager.getKillCount() + "/" + ScoreManager.getCoinsCollected()) * fontScale * 2.5f / 2,
                y - Game.font3.getLineHeight() * fontScale * 2.5f / 2, fontScale * 2.5f);
    }

    public final void paintCoinBar(PolygonSpriteBatch polygonSpriteBatch, float x, float y) {
        // This is the eased value from updateFill, not the raw progress.
        float fill = fillRatio;

        Bitmap.drawRegion(polygonSpriteBatch, coinBarFill,
                x - coinBarFill.getWidth() / 2, y - coinBarFill.getHeight() / 2,
                0, 0, coinBarFill.getWidth() * fill, coinBarFill.getHeight(),
                255, 255, 255, 255,
                coinBarFill.getWidth() / 2, coinBarFill.getHeight() / 2, 0, 1.0f, 1.0f);

        String message = "";

        Level level = LevelInfo.getCurrentLevel();
        // The label follows updateFill's choice: bonus points against priceGoal first, then combo
        // count against dishesToServe, else an empty string.
        if (level.priceGoal != 0) {
            message = ScoreManager.getBonusPoints() + " / " + (int) level.priceGoal;
        } else if (level.dishesToServe != 0) {
            message = ScoreManager.getComboCount() + " / " + (int) level.dishesToServe;
        }

        Game.font3.drawString(polygonSpriteBatch, message, x - Game.font3.getStringWidth(message) * fontScale * 1.5f / 2,
                y - Game.font3.getLineHeight() * fontScale * 1.5f / 2, fontScale * 1.5f);
    }

    public final void paintTime(PolygonSpriteBatch polygonSpriteBatch, float x, float y) {
        String time = Time.formatTime(ScoreManager.getRemainingTime());
        // Nothing is drawn when formatTime returns null.
        if (time == null) return;

        Game.font3.drawString(polygonSpriteBatch, time, x,
                y - Game.font3.getLineHeight() * fontScale * 2.5f / 2, fontScale * 2.5f);
    }

    public void update() {
        updateFill();

        // Removing through the iterator keeps the traversal valid while coins are dropped.
        Iterator iterator = coins.iterator();
        while (iterator.hasNext()) {
            Coin coin = (Coin) iterator.next();
            coin.update();

            if (coin.shouldRemove()) {
                iterator.remove();
            }
        }
    }

    public final void updateFill() {
        Level level = LevelInfo.getCurrentLevel();

        float ratio = 0;
        if (level.priceGoal != 0) {
            currentIcon = coinIcon;
            // The cast keeps the division in floating point; for example, 30 bonus points against
            // a goal of 120 gives 0.25.
            ratio = (float) ScoreManager.getBonusPoints() / level.priceGoal;

        } else if (level.dishesToServe != 0) {
            currentIcon = plateIcon;
            ratio = ScoreManager.getComboCount() / level.dishesToServe;

        }

        // Progress is clamped to 1 and then eased 10% toward it on each update, so going from 0
        // toward 0.25 gives 0.025 after one call. With no goal the target is 0, and currentIcon
        // keeps its previous value.
        if (ratio > 1) ratio = 1;
        fillRatio = Utility.lerp(fillRatio, ratio, 0.1f);
    }

    public void deallocate() {
    }
}
