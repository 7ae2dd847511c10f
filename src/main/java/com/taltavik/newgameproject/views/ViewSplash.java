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

/**
 * Splash screen. It fades in the logo, initialises managers and assets once, builds the next view,
 * and hands over after a timed exit.
 */
public class ViewSplash extends GameView implements AnimationEventListener, AndroidProgressDialogBox.AndroidProgessListener {
    public static boolean assetsLoaded;
    public Bitmap splashBitmap;
    public SpineSkeleton splashSkeleton;
    public int exitAlpha;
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
    public void D(PolygonSpriteBatch polygonSpriteBatch, float v) {

    }

    @Override
    public void E(ModelBatch modelBatch) {

    }

    @Override
    public void F(PolygonSpriteBatch spriteBatch) {
        Bitmap.r(spriteBatch, splashBitmap, GameManager.k / 2 - splashBitmap.i0() / 2, GameManager.j / 2 - splashBitmap.d0() / 2, 255, 255, 255, fadeAlpha);
    }

    @Override
    public void G() {

    }

    @Override
    public void H(int i, int i1, int i2) {

    }

    @Override
    public void I(int i, int i1, int i2) {

    }

    @Override
    public void J(int i, int i1, int i2) {

    }

    @Override
    public void M() {

    }

    @Override
    public void T() {
        // These two checks lower loadingDelay by up to 2 per frame, stopping at 159: 161 becomes
        // 159, and 160 also becomes 159.
        if (loadingDelay >= 160) loadingDelay--;
        if (loadingDelay >= 160) loadingDelay--;
        // exitAlpha grows by 3 each frame once timerStarted is set. The hand-over happens once
        // more than 3000 ms have passed since startTime, and the 15000 ms branch also needs that.
        if (timerStarted && (((exitAlpha += 3) > 255 && PlatformService.f() - startTime > 15000L) || PlatformService.f() - startTime > 3000L)) {
            exitAlpha = 255;
            // The next view is installed before this view releases its resources.
            GameManager.p = nextView;
            deallocate();
        } else {
            if (fadeAlpha < 255) {
                fadeAlpha += 3;
            }

            logoScale += 0.4f;
            logoAngle += 0.5f;

            frameCounter++;
            // Frame 10 skips loading and the skeleton update.
            if (frameCounter == 10) return;

            // The second test alone admits any frame after 3000 ms.
            if ((frameCounter % 2 == 0 && PlatformService.f() - startTime > 15000L) || PlatformService.f() - startTime > 3000L) {
                // Managers are initialised once, the first time this block runs.
                if (!assetsInitialised) {
                    AssetsBundleManager.c0();
                    Game.initManagers();
                    assetsInitialised = true;
                }

                // While assetsLoaded is false, the frame ends here, so the skeleton is not
                // updated.
                if (!assetsLoaded) return;
                if (!nextViewCreated) {
                    DynamicEventClient.s();
                    SoundManager.loadGuiSounds();
                    MusicManager.c(1);
                    if (shouldShowTabbedView()) {
                        nextView = new TabbedViewBase();
                    } else {

                        // Example: stored level 5 becomes 4, while 1 or less becomes 0.
                        if (LevelInfo.h() > 1)
                            LevelInfo.F(LevelInfo.h() - 1);
                        else LevelInfo.F(0);
                        AssetsBundleManager.j = 500;

                        nextView = new ViewGameplay();
                    }
                    // nextViewCreated limits this block to one run. timerStarted enables the exit
                    // check at the top of T().
                    nextViewCreated = true;
                    PlatformService.C();
                    timerStarted = true;
                }
            }

            splashSkeleton.h.k().v(0.5f);
            splashSkeleton.h.z(GameManager.k * 0.5f);
            splashSkeleton.h.A(GameManager.j * 0.5f);
            splashSkeleton.K();
        }


    }

    @Override
    public void V(int i, String s) {

    }

    @Override
    public void W(int i, int i1, String[] strings) {

    }

    public final boolean shouldShowTabbedView() {
        // Boolean.parseBoolean accepts "true" in any case; every other value, including the
        // default, gives false.
        boolean forceEnable = Boolean.parseBoolean(Storage.d("showTabbedViewOnSplash", "false"));
        return forceEnable || Game.isAdPlaying || Debug.c || LevelInfo.h() >= LevelInfo.h;
    }

    @Override
    public void u(int i, int i1) {

    }

    @Override
    public void v(int i, int i1) {

    }

    @Override
    public void w(int i, int i1) {

    }

    @Override
    public void y() {

    }

    @Override
    public void animationEventOfSkeleton(int trackIndex, float trackTime, String animationPlayedOrLooped) {
        // Track index 12 starts music 1.
        if (trackIndex == 12) {
            MusicManager.f(1);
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
    public void b() {
        // The guard makes a re-entrant call to b() a no-op while release is in progress.
        if (disposing) return;

        disposing = true;

        if (splashBitmap != null) splashBitmap.dispose();
        splashBitmap = null;
        if (splashSkeleton != null) splashSkeleton.dispose();
        splashSkeleton = null;

        disposing = false;
    }

    @Override
    public void deallocate() {
        // ListsToDisposeLists.c is set before release. ViewLevelSelectEvent sets it false again
        // after its own reload.
        ListsToDisposeLists.c = true;
        b();
        ViewSplash.releaseStaticState();
    }


}
