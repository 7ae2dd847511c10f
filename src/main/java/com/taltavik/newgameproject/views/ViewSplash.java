/*
 * Fades in a splash bitmap while loading is started in stages, then hands control to the first
 * real view. After enough elapsed time, update() initialises the asset bundle and managers once,
 * waits for the static assetsLoaded flag, builds either a TabbedViewBase or a ViewGameplay once,
 * and sets timerStarted. A later update() then makes that view GameManager.currentView and
 * deallocates the splash. Deallocation marks ListsToDisposeLists as disposing before releasing the
 * bitmap and skeleton.
 */
package com.taltavik.newgameproject.views;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.taltavik.debug.Debug;
import com.taltavik.ext_gamemanager.assetbundles.AssetsBundleManager;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.ListsToDisposeLists;
import com.taltavik.gamemanager.levels.LevelInfo;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.dynamicConfig.DynamicEventClient;
import com.taltavik.newgameproject.views.tabbedViews.TabbedViewBase;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.ui.dialogbox.implementations.AndroidProgressDialogBox;

public class ViewSplash extends GameView implements AnimationEventListener, AndroidProgressDialogBox.AndroidProgessListener {
    /**
     * Until this is true, each update() returns after the one-time initialisation, so the next
     * view is not built.
     */
    public static boolean assetsLoaded;
    public Bitmap splashBitmap;
    public SpineSkeleton splashSkeleton;
    /**
     * Raised by 3 on each exit check once timerStarted, and set to 255 when the view switches.
     */
    public int exitAlpha;
    /**
     * Alpha of the splash bitmap, raised by 3 each frame until it is no longer below 255; from 0
     * that takes 85 frames.
     */
    public int fadeAlpha;
    public float logoScale;
    public float logoAngle;
    public int frameCounter;
    public int loadingDelay;
    public GameView nextView;
    public long startTime;
    public boolean timerStarted;
    public boolean nextViewCreated;

    public static void releaseStaticState() {
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, float v) {

    }

    @Override
    public void paint3D(ModelBatch modelBatch) {

    }

    @Override
    public void paintGUI(PolygonSpriteBatch spriteBatch) {
        // The bitmap is centred on screen and tinted only by fadeAlpha.
        Bitmap.drawBitmap(spriteBatch, splashBitmap, GameManager.screenWidth / 2 - splashBitmap.getWidth() / 2, GameManager.screenHeight / 2 - splashBitmap.getHeight() / 2, 255, 255, 255, fadeAlpha);
    }

    @Override
    public void pause() {

    }

    @Override
    public void pointerDragged(int i, int i1, int i2) {

    }

    @Override
    public void pointerPressed(int i, int i1, int i2) {

    }

    @Override
    public void pointerReleased(int i, int i1, int i2) {

    }

    @Override
    public void resume() {

    }

    @Override
    public void update() {
        // Each check lowers loadingDelay by one while it is at least 160, so 161 becomes 159 and
        // 160 becomes 159.
        if (loadingDelay >= 160) loadingDelay--;
        if (loadingDelay >= 160) loadingDelay--;
        // The switch needs timerStarted and more than 3000 ms since startTime; the exitAlpha
        // branch needs more than 15000 ms as well. Because the increment sits first in that group,
        // exitAlpha grows on every check while timerStarted.
        if (timerStarted && (((exitAlpha += 3) > 255 && PlatformService.getCurrentTime() - startTime > 15000L) || PlatformService.getCurrentTime() - startTime > 3000L)) {
            exitAlpha = 255;
            // The next view becomes current before this splash releases its bitmap and skeleton.
            GameManager.currentView = nextView;
            deallocate();
        } else {
            if (fadeAlpha < 255) {
                fadeAlpha += 3;
            }

            logoScale += 0.4f;
            logoAngle += 0.5f;

            frameCounter++;
            // On the tenth frame update() returns after the fade and logo step, skipping loading
            // and the skeleton update for that frame only.
            if (frameCounter == 10) return;

            // The same time test as the exit check decides when loading may start.
            if ((frameCounter % 2 == 0 && PlatformService.getCurrentTime() - startTime > 15000L) || PlatformService.getCurrentTime() - startTime > 3000L) {
                // assetsInitialised keeps the bundle and manager set-up to a single call.
                if (!assetsInitialised) {
                    AssetsBundleManager.init();
                    Game.initManagers();
                    assetsInitialised = true;
                }

                if (!assetsLoaded) return;
                if (!nextViewCreated) {
                    DynamicEventClient.reset();
                    SoundManager.loadGuiSounds();
                    MusicManager.loadMusic(1);
                    if (shouldShowTabbedView()) {
                        nextView = new TabbedViewBase();
                    } else {

                        // Before ViewGameplay is built, the stored level is lowered by one, or set
                        // to 0 when it is 1 or less; 5 becomes 4.
                        if (LevelInfo.getLevel() > 1)
                            LevelInfo.setLevel(LevelInfo.getLevel() - 1);
                        else LevelInfo.setLevel(0);
                        AssetsBundleManager.currentViewId = 500;

                        nextView = new ViewGameplay();
                    }
                    // nextViewCreated limits this block to one run. timerStarted enables the exit
                    // check at the top of update().
                    nextViewCreated = true;
                    PlatformService.endLoadingThread();
                    timerStarted = true;
                }
            }

            // Scale and centre position are applied again every frame before the skeleton is
            // updated.
            splashSkeleton.skeleton.getRootBone().setScale(0.5f);
            splashSkeleton.skeleton.setX(GameManager.screenWidth * 0.5f);
            splashSkeleton.skeleton.setY(GameManager.screenHeight * 0.5f);
            splashSkeleton.update();
        }


    }

    @Override
    public void onStringResult(int i, String s) {

    }

    @Override
    public void onDialogResult(int i, int i1, String[] strings) {

    }

    public final boolean shouldShowTabbedView() {
        // The stored flag is read as a string, and is "false" when absent.
        boolean forceEnable = Boolean.parseBoolean(Storage.get("showTabbedViewOnSplash", "false"));
        // The tabbed view is chosen when any of four conditions holds: the stored flag, an ad
        // playing, debug mode, or a level at or past Game.tabbedViewStartLevel.
        return forceEnable || Game.isAdPlaying || Debug.debugMode || LevelInfo.getLevel() >= Game.tabbedViewStartLevel;
    }

    @Override
    public void pointerMoved(int i, int i1) {

    }

    @Override
    public void pointerEntered(int i, int i1) {

    }

    @Override
    public void pointerExited(int i, int i1) {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void animationEventOfSkeleton(int trackIndex, float trackTime, String animationPlayedOrLooped) {
        // An animation event reported with trackIndex 12 starts the music.
        if (trackIndex == 12) {
            MusicManager.playMusic();
        }
    }

    @Override
    public void animationInterruptedOfSkeleton(int i, int i1) {

    }

    @Override
    public void animationStateCompleteOfSkeleton(int i) {

    }

    public boolean assetsInitialised;
    public boolean disposing;

    @Override
    public void disposeAssets() {
        // The guard makes a re-entrant call to disposeAssets() a no-op while release is in progress.
        if (disposing) return;

        disposing = true;

        // The null checks and clearing mean a second call releases nothing more.
        if (splashBitmap != null) splashBitmap.dispose();
        splashBitmap = null;
        if (splashSkeleton != null) splashSkeleton.deallocate();
        splashSkeleton = null;

        disposing = false;
    }

    @Override
    public void deallocate() {
        // ListsToDisposeLists.isDisposing is set before release. ViewLevelSelectEvent sets it false again
        // after its own reload.
        ListsToDisposeLists.isDisposing = true;
        disposeAssets();
        ViewSplash.releaseStaticState();
    }


}
