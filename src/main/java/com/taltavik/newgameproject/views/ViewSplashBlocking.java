/*
 * Shows a centred splash image while counting update calls, then waits for the remote-config
 * callback before setting up the game's managers, level data, asset bundles and audio and
 * switching to view 500. The constructor registers the view with RemoteConfigManager, so
 * onRemoteConfigFetched sets the remoteConfigLoaded flag that update polls. Until both the frame
 * counters and that flag allow it, update returns without doing anything else. paint only draws
 * the splash, with gameplay recording paused around the draw. deallocate releases the splash
 * bitmap and flags the shared lists for disposal.
 */
package com.taltavik.newgameproject.views;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.taltavik.RIRecorder.RIGamePlayRecorder;
import com.taltavik.ext_gamemanager.assetbundles.AssetsBundleManager;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.ListsToDisposeLists;
import com.taltavik.gamemanager.levels.LevelInfo;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.dynamicConfig.DynamicEventClient;
import com.taltavik.newgameproject.jsonLevels.JSONLevelInfoReader;
import com.taltavik.newgameproject.player.CommonLootCrateBuilder;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.player.RareLootCrateBuilder;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.Bitmap;
import com.taltavik.riextensions.remoteConfig.RemoteConfigListener;
import com.taltavik.riextensions.remoteConfig.RemoteConfigManager;

public class ViewSplashBlocking extends GameView implements RemoteConfigListener, AnimationEventListener {
    public Bitmap splashImage;
    public boolean splashDone;
    public boolean isLoading = false;
    /**
     * Counts update calls spent showing the splash; loading is held back until it reaches 180.
     */
    public int waitFrames;
    /**
     * Counts the first eight update calls; the call that brings it to 8 returns early and skips
     * the wait counter.
     */
    public int startupFrames;
    public boolean disposing = false;
    public final long startTime;
    public int alpha = 255;
    /**
     * Set only by onRemoteConfigFetched and polled by update; nothing here clears it once set.
     */
    public boolean remoteConfigLoaded;

    public ViewSplashBlocking() {
        super( "ViewSplashBlocking");

        CommonLootCrateBuilder.init();
        RareLootCrateBuilder.init();

        isLoading = false;
        startTime = System.currentTimeMillis();

        // Registering here means the fetch callback can arrive at any point, before or after the
        // frame wait ends.
        RemoteConfigManager.addListener(this);

        splashImage = new Bitmap("Images/GUI/splashScreen.png");
        splashDone = false;

        GameManager.instance.setTimeScale(1.0F);

    }

    @Override
    public void onStop() {

    }

    @Override
    public void update() {
        // Trace: calls 1 to 7 raise both counters, call 8 raises only startupFrames and returns,
        // and calls 9 to 181 take waitFrames from 8 to 180, so call 182 is the first to reach the
        // remote-config check.
        if(startupFrames < 8) {
            startupFrames++;
            if (startupFrames == 8) {
                return;
            }
        }
        if(waitFrames < 180){
            waitFrames++;
            return;
        }

        // once the splash has been shown long enough, wait for the remote config before loading the game
        if (remoteConfigLoaded ) {
        Game.initManagers();
        JSONLevelInfoReader.loadLevelInfo(true);
        AssetsBundleManager.init();
        DynamicEventClient.reset();
        SoundManager.init();
        MusicManager.loadMusic(1);
        // Steps the stored level back by one, so 5 becomes 4, while level 1 or any lower value
        // becomes 0.
        if (LevelInfo.getLevel() > 1)
            LevelInfo.setLevel(LevelInfo.getLevel() - 1);
        else
            LevelInfo.setLevel(0);
            Game.changeView(500);
        }
    }


    @Override
    public void resume() {
    }

    @Override
    public void paint(PolygonSpriteBatch spriteBatch, float a_fDT) {
        // Recording is paused only for the splash draw and resumed right after it.
        RIGamePlayRecorder.setRecordingPaused(true);
        // Centres the image: on a 1920-wide screen with a 600-wide splash, x = 960 - 300 = 660.
        int x = GameManager.screenWidth/2 - (int) splashImage.getWidth()/2;
        int y = GameManager.screenHeight/2 - (int) splashImage.getHeight()/2;
        Bitmap.drawBitmap(spriteBatch, splashImage, x, y, 255, 255, 255, alpha);
        RIGamePlayRecorder.setRecordingPaused(false);

    }

    @Override
    public void paintGUI(PolygonSpriteBatch polygonSpriteBatch) {

    }

    @Override
    public void paint3D(ModelBatch modelBatch) {

    }

    @Override
    public void pointerMoved(int a_iX, int a_iY) {

    }

    @Override
    public void pointerEntered(int a_iX, int a_iY) {

    }

    @Override
    public void pointerExited(int a_iX, int a_iY) {

    }

    @Override
    public void pause() {

    }

    @Override
    public void pointerDragged(int a_iFingerID, int a_iX, int a_iY) {

    }

    @Override
    public void pointerPressed(int a_iFingerID, int a_iX, int a_iY) {

    }

    @Override
    public void pointerReleased(int a_iFingerID, int a_iX, int a_iY) {

    }

    @Override
    public void onStringResult(int keyCode, String values) {

    }

    @Override
    public void onDialogResult(int a_iKeyCode, int id, String[] values) {

    }

    @Override
    public void onRemoteConfigFetched(RemoteConfigManager.RemoteConfigState remoteConfigState) {
        // Game handles the fetched state first, and the flag is set afterward, so update cannot
        // start loading before that handler has run.
        Game.instance.onRemoteConfigFetched(remoteConfigState);
        remoteConfigLoaded = true;
    }

    @Override
    public void disposeAssets() {
        // The disposing flag blocks a nested call while the release is under way; it is cleared at
        // the end, so a later call runs again and finds splashImage already null.
        if(disposing)
            return;

        disposing = true;

        if (splashImage != null)
            splashImage.dispose();
        splashImage = null;

        disposing = false;
    }

    @Override
    public void deallocate() {

        // Music is stopped only when the player profile has not been loaded yet.
        if(!PlayerProfile.loaded){
            MusicManager.stopMusic();
        }

        disposeAssets();
        ListsToDisposeLists.shouldDispose = true;
        GameView.releaseStatics();
    }

    @Override
    public void animationEventOfSkeleton(int trackId ,float trackTime ,String str) {
        // An animation event with id 10 loads music track 1 and starts it playing.
        if(trackId == 10){
            MusicManager.loadMusic(1);
            MusicManager.playMusic();
        }
    }

    @Override
    public void animationInterruptedOfSkeleton(int i, int i2) {

    }

    @Override
    public void animationStateCompleteOfSkeleton(int i) {

    }
}
