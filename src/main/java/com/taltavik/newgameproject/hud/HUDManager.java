/*
 * Static holder for the gameplay HUD. init builds either the newer HUDPlayerInfo2 layout or the
 * older HUDPlayerInfo, a pause button, and a NEXT button while an ad is playing. update, paint and
 * onCoinCollected then forward to whichever panel exists. objectiveHud is the same object as
 * playerInfo2, so it is cleared wherever playerInfo2 is. paint, show and deallocate use
 * pauseButton directly, so init must run before them.
 */
package com.taltavik.newgameproject.hud;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.RIRecorder.RIGamePlayRecorder;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Coin;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.Bitmap;

public class HUDManager {

    /**
     * Read only by init, so a change takes effect at the next init.
     */
    public static boolean useNewLayout = true;

    public static GUIObject pauseButton;
    public static Bitmap pauseImage;

    public static GameFont font;
    public static HUDPlayerInfo playerInfo;
    public static HUDPlayerInfo2 playerInfo2;
    /** The HUD whose objective drawing overlay panels repeat on top of themselves. */
    public static HUDPlayerInfo2 objectiveHud;
    public static boolean visible;

    public static GUIObject nextButton;

    /**
     * Disposes the panels and the pause button but keeps font; deallocate also frees font.
     */
    public static void release() {

        if (pauseButton != null) pauseButton.deallocate();
        pauseButton = null;

        if (playerInfo != null) playerInfo.dispose();
        playerInfo = null;

        if (playerInfo2 != null) playerInfo2.dispose();
        playerInfo2 = null;
        objectiveHud = null;
    }

    /**
     * Drops every reference except font and nextButton without freeing anything.
     */
    public static void clearReferences() {
        pauseButton = null;
        playerInfo = null;
        playerInfo2 = null;
        objectiveHud = null;
    }

    public static void onCoinCollected(Coin coin) {
        if (playerInfo != null) playerInfo.addCoin(coin);
        if (playerInfo2 != null) playerInfo2.addCoin(coin);
    }

    /**
     * visible is set true only here, and init resets it to false.
     */
    public static void show() {
        visible = true;
        pauseButton.setPosition(1000, 10000);
    }

    public static void deallocate() {
        if (font != null) font.dispose();
        font = null;

        if (playerInfo != null) playerInfo.deallocate();
        playerInfo = null;

        if (playerInfo2 != null) playerInfo2.deallocate();
        playerInfo2 = null;
        objectiveHud = null;

        pauseButton.deallocate();
        pauseButton = null;
    }

    public static void init() {
        visible = false;
        BitmapCacher.loadGameAssets();

        if (useNewLayout) {
            playerInfo2 = new HUDPlayerInfo2();
            objectiveHud = playerInfo2;
            pauseImage = new Bitmap("Images/GUI/GamePlayView/HUD2/pause.png");
            // The (1.5f - 1.5f) term is zero, so x is 675 here and 665 in the old layout, and the
            // button is 1.5 times the image size.
            pauseButton = GUIObject.createButton(111, 665 - (pauseImage.getWidth() * (1.5f - 1.5f) / 2) + 10, GameManager.screenOffsetY + 85, pauseImage, pauseImage.getWidth() * 1.5f, pauseImage.getHeight() * 1.5f);
        } else {
            playerInfo = new HUDPlayerInfo();
            pauseImage = new Bitmap("Images/GUI/GamePlayView/HUD/pause.png");
            pauseButton = GUIObject.createButton(111, 665 - (pauseImage.getWidth() * (1.5f - 1.5f) / 2), GameManager.screenOffsetY + pauseImage.getHeight() * 0.54f, pauseImage, pauseImage.getWidth() * 1.5f, pauseImage.getHeight() * 1.5f);
        }

        nextButton = null;
        // nextButton is rebuilt on every init, so it exists only if an ad was playing at that
        // moment.
        if (Game.isAdPlaying) {
            nextButton = GUIObject.createTextButton(567, "NEXT", (int) (GameManager.screenWidth * 0.3f), (int) (GameManager.screenHeight * 0.25f), Bitmap.defaultFont.getStringWidth("NEXT") + 10, Bitmap.defaultFont.getLineHeight() + 10);
        }
    }

    /** The objective panel leaves nothing of its own on this HUD, so there is nothing to undo. */
    public static void onTutorialPanelClosed() {
    }

    public static boolean isVisible() {
        return visible;
    }

    /**
     * Returns false before init and after release or clearReferences.
     */
    public static boolean isPauseTouched(int i, int i2) {
        return pauseButton != null && pauseButton.contains(i, i2);
    }

    public static void paint(PolygonSpriteBatch polygonSpriteBatch) {
        // The recorder's HUD flag stays on for everything drawn between these two calls, including
        // the separate record of the pause image at scale 1.2.
        RIGamePlayRecorder.setPaintingHUD(true);

        if (playerInfo != null) {
            playerInfo.paint(polygonSpriteBatch);
        }

        if (playerInfo2 != null) playerInfo2.paint4(polygonSpriteBatch);

        pauseButton.paint(polygonSpriteBatch);
        RIGamePlayRecorder.recordBitmapDraw(pauseImage, 665 - pauseImage.getWidth() / 2f, 60 + GameManager.screenOffsetY, 1.2f, 1.2f, 0, pauseImage.getWidth() / 2f, pauseImage.getHeight() / 2f);

        if (nextButton != null) nextButton.paint(polygonSpriteBatch);

        RIGamePlayRecorder.setPaintingHUD(false);
    }

    /**
     * Only the second and third arguments are the touch point. A hit updates the level timer first
     * and then calls checkLevelComplete with true.
     */
    public static void onNextTouched(int i, int i2, int i3) {
        if (nextButton != null && nextButton.contains(i2, i3)) {
            ScoreManager.updateLevelTimer();
            ViewGameplay.getPlayer().checkLevelComplete(true);
        }
    }

    public static void update() {
        if (playerInfo != null) {
            playerInfo.update();
        }
        if (playerInfo2 != null) playerInfo2.update();
    }
}
