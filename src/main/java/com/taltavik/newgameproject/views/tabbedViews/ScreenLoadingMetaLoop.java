/*
 * Loading screen that draws a background and eases a progress value toward a target measured in
 * pixels of the bar frame. loadResources loads the bitmaps, places the bar and sets
 * maxProgressWidth to the frame width; updateProgress turns a percent into that pixel target and
 * never lowers it. Each update pushes 20% and then 105%, paintBackground clamps the target to the
 * frame width, and paint lerps displayedProgress toward it. onHide releases everything through
 * deallocateResources.
 */
package com.taltavik.newgameproject.views.tabbedViews;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.Deallocator;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.Game;
import com.taltavik.platform.Bitmap;

public class ScreenLoadingMetaLoop extends Screen {
    public Bitmap loadingBackground;
    public Bitmap loadingFrameFill;
    public Bitmap loadingBarFrame;
    public Bitmap leftCornerFill;
    public Point barPosition;
    public Point barOrigin;
    public int maxProgressWidth;
    public float targetProgress;
    public float displayedProgress;
    public float progressSpeed;
    public float progressPixels;
    public boolean started;
    public GameFont loadingFont;
    public boolean released = false;

    /**
     * Screen id 0 with no owning view.
     */
    protected ScreenLoadingMetaLoop() {
        super(0, null);
    }

    @Override
    public void initialize() {

    }

    @Override
    public void onShow() {

    }

    @Override
    public void update() {
        // Each call clears the splash flag and pushes the target to 105%, which paintBackground
        // then cuts back to the frame width.
        Game.isSplashDone = false;
        updateProgress(20);
        progressSpeed = 0.1f;

        // Within 5 pixels of the target, the ease switches to full speed.
        if (Math.abs(displayedProgress - targetProgress) < 5.0f)
            progressSpeed = 1.0f;

        started = true;
        updateProgress(105);

        Bitmap.setPacking(Bitmap.Packing.NONE);
    }

    @Override
    public void paintBackground(PolygonSpriteBatch polygonSpriteBatch) {
        // For example, a 400-pixel frame gives 105% = 420, which is clamped to 400.
        targetProgress = targetProgress > maxProgressWidth ? maxProgressWidth : targetProgress;
    }

    @Override
    public void paint(PolygonSpriteBatch p) {
        Bitmap.drawBitmap(p, loadingBackground, GameManager.screenWidth / 2.0f - loadingBackground.getWidth() / 2.0f, GameManager.screenHeight / 2.0f - loadingBackground.getHeight() / 2.0f, loadingBackground.getWidth() / 2.0f, loadingBackground.getHeight() / 2.0f, 0.0f, 1, 1);

        displayedProgress = Utility.lerp(displayedProgress, targetProgress, progressSpeed);
        // The progress value is divided by the fill bitmap's width and capped at 116.
        progressPixels = displayedProgress / loadingFrameFill.getWidth();

        if (progressPixels > 116.0f)
            progressPixels = 116.0f;

    }

    @Override
    public void resume() {

    }

    @Override
    public void keyPressed(int keyCode) {

    }

    @Override
    public void pointerDragged(int fingerIndex, int x, int y) {

    }

    @Override
    public void pointerPressed(int fingerIndex, int x, int y) {

    }

    @Override
    public void pointerReleased(int fingerIndex, int x, int y) {

    }

    @Override
    public void pause() {

    }

    @Override
    public void onStringResult(String playerMessage) {

    }

    @Override
    public void onDialogResult(int dialogId, int buttonIndex, String[] values) {

    }

    @Override
    public void loadResources() {
        // Packing is turned off before these bitmaps load; update sets it again on every call.
        Bitmap.setPacking(Bitmap.Packing.NONE);

        try {
            loadingBackground = new Bitmap("Images/GUI/TabbedView/bg.png");
            loadingFrameFill = new Bitmap("Images/GUI/LoadingScreen/loadingframefill.png");
            leftCornerFill = new Bitmap("Images/GUI/LoadingScreen/leftCorner_fill.png");
            loadingBarFrame = new Bitmap("Images/GUI/LoadingScreen/loadingbarframe.png");
        } catch (Exception e) {
            e.printStackTrace();
        }

        barOrigin = new Point(GameManager.screenWidth * 0.5f, GameManager.screenHeight * 0.9f);

        // For example, screen width 1000, frame 400 and fill 10 give x = 500 - 200 + 60 = 360, at
        // 80% of screen height.
        barPosition = new Point(barOrigin.x - loadingBarFrame.getWidth() / 2.0f + loadingFrameFill.getWidth() * 6,
                GameManager.screenHeight * 0.8f);

        maxProgressWidth = (int) loadingBarFrame.getWidth();
        targetProgress = 0;
    }

    @Override
    public void onHide() {
        deallocateResources();
    }

    @Override
    public void keyTyped(int fingerIndex) {

    }

    @Override
    public void keyReleased(int fingerIndex) {

    }

    public void updateProgress(int i) {
        System.out.println("Loading Thread " + Thread.currentThread().getName() + " percent " + i);
        // The target only increases: with maxProgressWidth 400 and target 200 (50%), a call with
        // 20 is ignored and a call with 105 sets 420.
        if (i < (100 * targetProgress / maxProgressWidth))
            return;

        targetProgress = ((float) i) / 100 * maxProgressWidth;
    }

    /**
     * Any cleanup required goes here
     */
    @Override
    public void deallocateResources() {
        // Each resource is freed and then set to null, so a repeat call skips each field; released
        // is reset at the end, so the guard covers only re-entry during the call.
        if (released)
            return;

        released = true;

        if (barPosition != null)
            barPosition.deallocate();
        barPosition = null;

        if (barOrigin != null)
            barOrigin.deallocate();
        barOrigin = null;

        if (loadingFrameFill != null)
            loadingFrameFill.dispose();
        loadingFrameFill = null;

        if (loadingBarFrame != null)
            loadingBarFrame.dispose();
        loadingBarFrame = null;

        if (loadingBackground != null)
            loadingBackground.dispose();
        loadingBackground = null;

        if (leftCornerFill != null)
            leftCornerFill.dispose();
        leftCornerFill = null;

        if (loadingFont != null)
            loadingFont.dispose();
        loadingFont = null;

        // buttonSelector is inherited from Screen.
        if (buttonSelector != null)
            buttonSelector.deallocate();
        buttonSelector = null;

        released = false;
    }

    @Override
    public void deallocate() {
        Deallocator.deallocate(this, null, false);
    }
}
