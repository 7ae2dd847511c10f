/*
 * Draws the in-game HUD: an objective progress bar with its goal icon, a combo timer bar with the
 * combo count, the total coin count, coins flying across the screen, and either a level timer or a
 * customer counter. update() eases the objective fill, picks the goal icon and moves the flying
 * coins, removing any that have finished. paint4() draws from the state update() leaves behind
 * (objectiveFillAmount, targetIcon, coins) and reads the rest live from ScoreManager, ComboManager
 * and the current Level. So update() must run at least once before the goal icon appears. The HUD
 * drawing is wrapped in an RIGamePlayRecorder painting flag.
 */
package com.taltavik.newgameproject.hud;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.RIRecorder.RIGamePlayRecorder;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.levels.Level;
import com.taltavik.gamemanager.levels.LevelInfo;
import com.taltavik.newgameproject.Coin;
import com.taltavik.newgameproject.ComboManager;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.cooking.Customer;
import com.taltavik.newgameproject.shop.Time;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.Iterator;

public class HUDPlayerInfo2 {


    /**
     * Loaded in the constructor and owned here, so dispose() releases it.
     */
    public GameFont objectiveFont;

    /**
     * Shared Game.fontDefault, so dispose() leaves it alone.
     */
    public GameFont hudFont;

    public Bitmap objectiveBarFrame = new Bitmap("Images/GUI/GamePlayView/HUD2/objectiveBarFrame.png");
    public Bitmap objectiveBarFill = new Bitmap("Images/GUI/GamePlayView/HUD2/objectiveBarFill.png");
    public Bitmap objectiveBarBackfill = new Bitmap("Images/GUI/GamePlayView/HUD2/objectiveBarBackfill.png");

    public Bitmap comboBarFill = new Bitmap("Images/GUI/GamePlayView/HUD2/comboBarFill.png");
    public Bitmap comboBarFrame = new Bitmap("Images/GUI/GamePlayView/HUD2/comboBarFrame.png");
    public Bitmap comboBarBackfill = new Bitmap("Images/GUI/GamePlayView/HUD2/comboBarBackfill.png");
    public Bitmap coinIcon = new Bitmap("Images/GUI/GamePlayView/HUD2/coin.png");
    public Bitmap plateIcon = new Bitmap("Images/GUI/GamePlayView/HUD2/plate.png");
    public Bitmap customerIcon = new Bitmap("Images/GUI/GamePlayView/HUD2/customer.png");
    public Bitmap timerIcon = new Bitmap("Images/GUI/GamePlayView/HUD2/timer.png");
    public Bitmap countPanelBase = new Bitmap("Images/GUI/GamePlayView/HUD2/countPanelBase.png");
    public Bitmap coinBase = new Bitmap("Images/GUI/GamePlayView/HUD2/coinBase.png");
    public Bitmap comboCountImage = new Bitmap("Images/GUI/GamePlayView/HUD2/comboCount.png");
    /**
     * Null until updateObjectiveFill picks the coin or plate icon; it stays null on levels with no
     * price goal, no dish goal and no time limit.
     */
    public Bitmap targetIcon;

    /**
     * Coin objects drawn in screen space; update() drops each one once shouldRemove() reports
     * true.
     */
    public ArrayList coins = new ArrayList();

    // RGB colour of the combo bar for each combo multiplier
    public ArrayList comboColors = new ArrayList();

    /**
     * Base text scale; each text method multiplies it, e.g. 0.75 × 1.3 = 0.975 for the counters.
     */
    public float textScale = 0.75f;

    /**
     * Displayed objective progress, capped at 1 by updateObjectiveFill and eased toward the real
     * value each update.
     */
    public float objectiveFillAmount;

    public HUDPlayerInfo2() {

        // Indexed by combo count minus one, so these nine entries cover counts 1 to 9.
        comboColors.add(new Integer[]{0, 208, 255});
        comboColors.add(new Integer[]{255, 238, 0});
        comboColors.add(new Integer[]{255, 34, 69});
        comboColors.add(new Integer[]{1, 244, 45});
        comboColors.add(new Integer[]{255, 61, 168});
        comboColors.add(new Integer[]{55, 236, 179});
        comboColors.add(new Integer[]{230, 69, 255});
        comboColors.add(new Integer[]{255, 140, 0});
        comboColors.add(new Integer[]{10, 120, 255});

        // If loading throws, the trace is printed and hudFont is not assigned either, since it
        // comes after the load.
        try {
            objectiveFont = new GameFont("fonts/new_hud_fonts/whiteFont/fonts");
            hudFont = Game.fontDefault;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addCoin(Coin coin) {
        coins.add(coin);
    }

    public void paint4(PolygonSpriteBatch gl) {
        // Marks HUD drawing for the recorder until the flag is cleared at the end of this method.
        RIGamePlayRecorder.setPaintingHUD(true);
        // Objective row sits at y 29 and combo row at y 78, both shifted by hudOffsetY; each image
        // is centred by subtracting half its size.
        Bitmap.drawBitmap(gl, objectiveBarFrame, GameManager.screenWidth * 0.5f - objectiveBarFrame.getWidth() / 2, 29 - (objectiveBarFrame.getHeight() / 2) + GameManager.hudOffsetY);
        Bitmap.drawBitmap(gl, objectiveBarBackfill, GameManager.screenWidth * 0.5f - objectiveBarBackfill.getWidth() / 2, 29 - (objectiveBarBackfill.getHeight() / 2) + GameManager.hudOffsetY);
        paintObjectiveBar(gl, GameManager.screenWidth * 0.5f, GameManager.hudOffsetY + 29);
        Bitmap.drawBitmap(gl, comboBarFrame, GameManager.screenWidth * 0.5f - comboBarFrame.getWidth() / 2, 78 - (comboBarFrame.getHeight() / 2) + GameManager.hudOffsetY);
        Bitmap.drawBitmap(gl, comboBarBackfill, GameManager.screenWidth * 0.5f - comboBarBackfill.getWidth() / 2, 78 - (comboBarBackfill.getHeight() / 2) + GameManager.hudOffsetY);
        // Frame and backfill always show; the coloured fill only appears while a combo is running.
        if (ComboManager.isComboActive()) {
            paintComboBar(gl, GameManager.screenWidth * 0.5f, 78 + GameManager.hudOffsetY);
        }
        Bitmap.drawBitmap(gl, comboCountImage, 280 - comboCountImage.getWidth() / 2, 78 - (comboCountImage.getHeight() / 2) + GameManager.hudOffsetY);
        paintComboCount(gl, 280, 75 + GameManager.hudOffsetY);
        // The coin base's left edge sits at 73% of screen width, and the score text is centred at
        // 75% plus half the base width.
        Bitmap.drawBitmap(gl, coinBase, GameManager.screenWidth * 0.73f, 29 - (coinBase.getHeight() / 2) + GameManager.hudOffsetY);
        paintScore(gl, GameManager.screenWidth * 0.75f + (coinBase.getWidth() / 2), 29 + GameManager.hudOffsetY);

        if (targetIcon != null) {
            Bitmap.drawBitmap(gl, targetIcon, 250 - targetIcon.getWidth() / 2, 29 - (targetIcon.getHeight() / 2) + GameManager.hudOffsetY);
        }

        // Coins are painted with a zero offset, so their positions are used as screen coordinates.
        Iterator coinIterator = coins.iterator();
        while (coinIterator.hasNext()) {
            Coin currentCoin = (Coin) coinIterator.next();
            currentCoin.paint(gl, Point.ZERO);
        }

        Level level = LevelInfo.getCurrentLevel();
        Bitmap.drawBitmap(gl, countPanelBase, 20, 34 - (countPanelBase.getHeight() / 2) + GameManager.hudOffsetY);
        // A level with a nonzero time or flagged as time based shows the timer; any other shows
        // the customer counter.
        if (level.getLevelTime() != 0 || level.isTimeBased()) { // if timer based level
            Bitmap.drawBitmap(gl, timerIcon, 35 - timerIcon.getWidth() / 2, 34 - (timerIcon.getHeight() / 2) + GameManager.hudOffsetY);
            paintTimer(gl, 65, GameManager.screenHeight * 0.025f + GameManager.hudOffsetY + 3);
        } else {                            //customer based level
            Bitmap.drawBitmap(gl, customerIcon, 40 - customerIcon.getWidth() / 2, 34 - (customerIcon.getHeight() / 2) + GameManager.hudOffsetY);
            paintCustomerCount(gl, GameManager.screenWidth * 0.13f, GameManager.screenHeight * 0.025f + GameManager.hudOffsetY + 3);
        }
        RIGamePlayRecorder.setPaintingHUD(false);
    }

    /** Draws the objective bar and target icon again, at their HUD spots, over a panel. */
    public void paintObjectives(PolygonSpriteBatch gl, Level level) {
        Bitmap.drawBitmap(gl, objectiveBarFrame, GameManager.screenWidth * 0.5f - objectiveBarFrame.getWidth() / 2, 29 - (objectiveBarFrame.getHeight() / 2) + GameManager.hudOffsetY);
        Bitmap.drawBitmap(gl, objectiveBarBackfill, GameManager.screenWidth * 0.5f - objectiveBarBackfill.getWidth() / 2, 29 - (objectiveBarBackfill.getHeight() / 2) + GameManager.hudOffsetY);
        paintObjectiveBar(gl, GameManager.screenWidth * 0.5f, GameManager.hudOffsetY + 29);
        if (targetIcon != null) {
            Bitmap.drawBitmap(gl, targetIcon, 250 - targetIcon.getWidth() / 2, 29 - (targetIcon.getHeight() / 2) + GameManager.hudOffsetY);
        }
    }

    /** Names the special condition (22 no waste, 33 no lost customers, 11 no burning) under the bars; others draw nothing. */
    public void paintSpecialCondition(PolygonSpriteBatch gl, int condition) {
        String text = condition == 22 ? "Don't waste any food!" : condition == 33 ? "Don't lose any customers!" : condition == 11 ? "Don't burn any food!" : null;
        if (text != null) {
            hudFont.drawStringCentered(gl, text, GameManager.screenWidth * 0.5f, 115 + GameManager.hudOffsetY, textScale);
        }
    }

    public final void paintScore(PolygonSpriteBatch gl, float x, float y) {
        GameFont font = hudFont;

        String name = ScoreManager.getTotalCoins() + "";
        float scale = textScale * 1.3f;

        font.getLineHeight();
        // Centred on the coin base; the 0.1 shift nudges the text up slightly.
        font.drawStringCentered(gl, name, x, y - 0.1f, scale);
    }

    public final void paintComboBar(PolygonSpriteBatch gl, float x, float y) {
        // The time ratio is capped at 1 and inverted, so the bar shrinks as the combo runs out.
        // For example, 0.25 draws 75% of the width, and 1.4 caps to 1 and draws nothing.
        float fillRatio = ComboManager.getComboTimeRatio();
        fillRatio = fillRatio > 1 ? 1 : fillRatio;
        fillRatio = 1 - fillRatio;
        Bitmap fillBar = comboBarFill;
        // The tint comes from comboColors at comboCount − 1 at full alpha, so the count must be 1
        // to 9 here. Only the left part of the image, fillRatio of its width, is drawn.
        Bitmap.drawRegion(gl, fillBar, x - fillBar.getWidth() / 2, y - fillBar.getHeight() / 2, 0, 0, fillBar.getWidth() * fillRatio, fillBar.getHeight(), ((Integer[]) comboColors.get(ComboManager.getComboCount() - 1))[0], ((Integer[]) comboColors.get(ComboManager.getComboCount() - 1))[1], ((Integer[]) comboColors.get(ComboManager.getComboCount() - 1))[2], 255, fillBar.getWidth() / 2, fillBar.getHeight() / 2, 0, 1, 1);
    }

    public final void paintComboCount(PolygonSpriteBatch gl, float x, float y) {
        GameFont font = hudFont;
        String name = ComboManager.getComboCount() + "";
        float scale = textScale * 1.3f;
        float width = font.getStringWidth(name) * scale;
        float height = font.getLineHeight() * scale;
        // Centres the text: a width of 20 at x 280 starts at 270, and y moves up by half the
        // scaled line height.
        x = x - width / 2f;
        y = y - (height / 2);
        font.drawString(gl, name, x, y + 2.5f, scale);
    }

    public final void paintCustomerCount(PolygonSpriteBatch gl, float x, float y) {
        GameFont font = hudFont;
        // Shows kill count over coins collected, as ScoreManager reports them.
        String name = ScoreManager.getKillCount() + "/" + ScoreManager.getCoinsCollected();
        float scale = textScale * 1.3f;
        float width = font.getStringWidth(name) * scale;
        float height = font.getLineHeight() * scale;
        x = x - width / 2f;
        y = y - (height / 2);
        font.drawString(gl, name, x + 3, y + 1, scale);
    }

    public final void paintObjectiveBar(PolygonSpriteBatch gl, float xCenter, float yCenter) {
        float fillRatio = objectiveFillAmount;
        Bitmap fillBar = objectiveBarFill;
        // The fill is drawn from the left over objectiveFillAmount of its width, lowered by 0.5
        // and stretched 3% taller.
        Bitmap.drawRegion(gl, fillBar, xCenter - fillBar.getWidth() / 2, yCenter - (fillBar.getHeight() / 2) + 1.5f - 1, 0, 0, fillBar.getWidth() * fillRatio, fillBar.getHeight(), 255, 255, 255, 255, fillBar.getWidth() / 2, fillBar.getHeight() / 2, 0, 1.0f, 1.03f);

        Level level = LevelInfo.getCurrentLevel();
        String valueText = "";
        // The price goal takes precedence over the dish goal. With neither, only the bonus points
        // are shown.
        if (level.priceGoal != 0) {
            valueText = ScoreManager.getBonusPoints() + " / " + (int) level.priceGoal;
        } else if (level.dishesToServe != 0)
            valueText = ScoreManager.getComboCount() + " / " + ((int) level.dishesToServe);
        else
            valueText = ScoreManager.getBonusPoints() + "";

        GameFont font = objectiveFont;
        float scale = textScale * 1.4f;
        float width = font.getStringWidth(valueText) * scale;
        float height = font.getLineHeight() * scale;
        xCenter = xCenter - width / 2f;
        yCenter = yCenter - (height / 2);
        // Text is centred on the bar the same way as the combo count, then shifted down 2.
        font.drawString(gl, valueText, xCenter, yCenter + 2, scale);
    }

    public final void paintTimer(PolygonSpriteBatch gl, float x, float y) {
        GameFont font = hudFont;
        String time = Time.formatTime(ScoreManager.getRemainingTime());
        // While isTimerRunning reports true the panel reads "Closed"; the formatted time is drawn
        // only otherwise, and only when formatTime returns non-null.
        if (ScoreManager.isTimerRunning()) {
            font.drawStringCentered(gl, "Closed", x + 25, y, textScale * 1.2f);
        } else if (time != null) {
            float scale = textScale * 1.3f;
            float height = font.getLineHeight() * scale;
            y = y - (height / 2);
            font.drawString(gl, time, x + 3, y + 1, scale);
            // The recorder debug text repeats the customer counts 100 below the timer.
            RIGamePlayRecorder.drawDebugText("Customers: " + ScoreManager.getKillCount() + "/" + ScoreManager.getCoinsCollected(), x + 50, y + 1 + 100, 2, 4);
        }
    }

    public static void noOp() {
    }

    /**
     * Refreshes the objective fill first, then moves the coins. Removal goes through the iterator
     * so the list can change during the loop.
     */
    public void update() {
        updateObjectiveFill();
        Iterator iterator = coins.iterator();
        while (iterator.hasNext()) {
            Coin currentCoin = (Coin) iterator.next();
            currentCoin.update();
            if (currentCoin.shouldRemove())
                iterator.remove();
        }
    }

    public final void updateObjectiveFill() {
        Level level = LevelInfo.getCurrentLevel();
        float percentageFill = 0;
        // Picks the goal icon and raw progress in the same precedence as paintObjectiveBar, e.g.
        // 150 bonus points against a goal of 300 gives 0.5.
        if (level.priceGoal != 0) {
            targetIcon = coinIcon;
            percentageFill = ScoreManager.getBonusPoints() / level.priceGoal;
        } else if (level.dishesToServe != 0) {
            targetIcon = plateIcon;
            percentageFill = ScoreManager.getComboCount() / level.dishesToServe;
        } else {
            // On a time-based level with no other goal, progress is the served-customer ratio.
            // Otherwise the target stays 0 and the bar eases toward empty.
            if (LevelInfo.getCurrentLevel().isTimeBased()) {
                targetIcon = coinIcon;
                percentageFill = Customer.getServedRatio();
            }
        }
        // Only the upper bound is capped; no lower bound is applied.
        percentageFill = percentageFill > 1 ? 1 : percentageFill;
        // Moves the shown fill a tenth of the way toward the target each update instead of
        // jumping.
        objectiveFillAmount = Utility.lerp(objectiveFillAmount, percentageFill, 0.1f);
    }

    public void deallocate() {
    }

    public boolean disposed;

    /**
     * The disposed flag makes repeat calls return at once; only objectiveFont is released.
     */
    public void dispose() {
        if (disposed) {
            return;
        }

        if (objectiveFont != null) {
            objectiveFont.dispose();
        }
        objectiveFont = null;
        disposed = true;
    }

}
