/*
 * Title view that renders a button skeleton, waits a little over two seconds after construction,
 * then initialises the game managers once and switches to view 505 unless launchMode is 1. In
 * launch mode 1 the play bone stays in place, and releasing a pointer on the "play_Box" collision
 * area starts the one-shot "play" animation. When an animation completes, the level is reset to 0
 * and view 500 is requested. The constructor seeds fifteen randomly placed Stars and records the
 * start time that update measures against, while disposeAssets and deallocate release the bitmaps,
 * skeletons and star list.
 */
package com.taltavik.newgameproject.views;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.ListsToDisposeLists;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.customGuiOBjects.GuiViewAssetCacher;
import com.taltavik.gamemanager.levels.LevelInfo;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.player.CommonLootCrateBuilder;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.player.RareLootCrateBuilder;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class ViewTitle extends GameView implements AnimationEventListener
{
    public Bitmap logoBitmap, bgBitmap, starBitmap, titleBitmap, pressBitmap, ticketBitmap, cloudBitmap, overlayBitmap;
    /**
     * update and paint dereference buttonSkeleton and buttonCollision on every frame, so both must
     * be set before the first update.
     */
    public SpineSkeleton buttonSkeleton, titleSkeleton;
    public CollisionSpine buttonCollision;
    public float maxOffset = 180, offsetY = 0;
    public Thread loaderThread;
    public boolean menuLoaded;
    public int alpha = 255;
    public boolean transitionDone;
    public long startTime;
    public ArrayList stars;
    public int frameCount;
    /**
     * When true, update still refreshes the button but stops counting frames, which holds back the
     * timed transition.
     */
    public boolean paused;
    public boolean disposed;
    public int baseHeight;
    public static void releaseStatics() {

    }

    public ViewTitle() {
        Debug.print("hey5");

        Bitmap.setPacking(Bitmap.Packing.NONE);
        CommonLootCrateBuilder.init();
        RareLootCrateBuilder.init();

        transitionDone = false;
        baseHeight = 540;

        initLayout();

        menuLoaded = false;
        GameManager.instance.setTimeScale(1.0F);

        Debug.print("hey7");
        stars = new ArrayList();
        // Each Stars instance picks its own random position, scale, speed and brightness in its
        // constructor.
        for(int i = 0; i < 15; i++) stars.add(new Stars());

        extraStars = new ArrayList();
        // Puts the pointer at the horizontal centre, 60% of the way down: on a 1080x1920 screen
        // that is (540, 1152).
        PlatformService.setPointerPosition(GameManager.screenWidth /2, (int)(GameManager.screenHeight * 0.6f));
        // update compares PlatformService.getCurrentTime against this value with a threshold of
        // 2000, which the code's own comment calls two seconds.
        startTime = PlatformService.getCurrentTime();
    }

    public void initLayout() {}

    @Override
    public void update()
    {
        // Outside launch mode 1 the play bone is set to (1000, 1000) on every update, before the
        // skeleton and collision shapes are refreshed.
        if (GameManager.launchMode != 1)
            buttonSkeleton.skeleton.findBone("play").setPosition(1000f, 1000f);

        buttonSkeleton.update();
        buttonCollision.update();

        if (!paused) {
            frameCount++;
            // The eighth unpaused frame returns before the transition check; because 8 is even,
            // the next check happens on frame 10.
            if(frameCount == 8) return;
            // after two seconds, initialise the managers once and move on
            if (frameCount % 2 == 0 && !transitionDone) {
                if (PlatformService.getCurrentTime() - startTime >  2000) {
                    // This inner test always passes, because the outer condition already required
                    // !transitionDone; setting the flag in the same block means initManagers runs
                    // only once.
                    if (!transitionDone)
                    {
                        Game.initManagers();
                        transitionDone = true;
                    }
                    // View 505 is requested in the same update as the manager setup, and at most
                    // once from here, since the enclosing block is skipped afterwards.
                    if (!menuLoaded && GameManager.launchMode != 1) {
                        Game.changeView(505);
                    }
                }
            }
        }
    }

    public final ArrayList extraStars;
    @Override
    public void paint(PolygonSpriteBatch spriteBatch, float a_fDT)
    {
        SpineSkeleton.render(spriteBatch, buttonSkeleton.skeleton);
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
    public void pointerPressed(int i, int i1, int i2) {

    }

    @Override
    public void pointerReleased(int a_iFingerID, int a_iX, int a_iY) {
        // Only a release on the play_Box area starts the non-looping play animation; the view
        // change waits until an animation completes.
        if (buttonCollision.getCollisionTag(a_iX, a_iY).equals("play_Box"))
            buttonSkeleton.setAnimationByName("play", false);
    }

    @Override
    public void disposeAssets()
    {
        // The disposed flag blocks a nested call during the release and is cleared at the end, so
        // a later call repeats the null checks harmlessly.
        if (disposed) return;

        disposed = true;
        if (stars != null)
            stars.clear();
        stars = null;

        loaderThread = null;

        if (logoBitmap != null) logoBitmap.dispose();
        logoBitmap = null;

        if (bgBitmap != null) bgBitmap.dispose();
        bgBitmap = null;

        if (starBitmap != null) starBitmap.dispose();
        starBitmap = null;

        if (titleBitmap != null) titleBitmap.dispose();
        titleBitmap = null;

        if (pressBitmap != null) pressBitmap.dispose();
        pressBitmap = null;

        if (ticketBitmap != null) ticketBitmap.dispose();
        ticketBitmap = null;

        if (cloudBitmap != null) cloudBitmap.dispose();
        cloudBitmap = null;

        if (overlayBitmap != null) overlayBitmap.dispose();
        overlayBitmap = null;

        if (titleSkeleton != null) titleSkeleton.deallocate();
        titleSkeleton = null;

        if (buttonSkeleton != null) buttonSkeleton.deallocate();
        buttonSkeleton = null;

        buttonCollision = null;

        disposed = false;

    }

    @Override
    public void deallocate()
    {

        // Music is stopped only when the player profile has not been loaded; after that, assets
        // are released, this class's own releaseStatics runs, and the shared lists are flagged for
        // disposal.
        if(!PlayerProfile.loaded){
            MusicManager.stopMusic();
        }

        disposeAssets();
        releaseStatics();
        ListsToDisposeLists.shouldDispose = true;
    }

    public class Stars {
        public Point position;
        public float alpha = 255;
        public float speed = 2;
        public float scale = 0.2f;
        public float brightness = 0;
        /**
         * Scale is drawn between 0.2 and 1, x across the screen width, y within the top 60% of the
         * height, speed between 3 and 6, and brightness between 0 and 255; a star brighter than
         * 100 starts fully transparent, and the others start at alpha 255.
         */
        public Stars() {
            scale = PlatformService.randomFloatBetween(0.2f, 1);
            position = new Point(PlatformService.randomInt(0, GameManager.screenWidth), PlatformService.randomFloatBetween(0, GameManager.screenHeight * 0.6f));
            speed = PlatformService.randomInt(3, 6);
            brightness = PlatformService.randomInt(0, 255);
            if (brightness > 100) alpha = 0;
        }
    }

    public GameFont font = GuiViewAssetCacher.font;
    public String pressText = "Press Ok to continue".toUpperCase();
    public float blinkSpeed = 2;
    /**
     * Animation ids are resolved from their names once for each instance.
     */
    public int enterAnimId = PlatformService.stringToId("enter");
    public int idleAnimId = PlatformService.stringToId("idle");
    public int textY = 160;
    public int textTimer = 0;
    @Override
    public void animationStateCompleteOfSkeleton(int trackId)
    {
        // Runs for any completed track, not only the play animation, and forces the level to 0
        // before requesting view 500.
        int endPoint = 0;
        LevelInfo.setLevel(endPoint);

        Game.changeView(500);
    }

    @Override
    public void animationEventOfSkeleton(int eventId, float trackTime, String eventName) {
        // An animation event with id 10 loads music track 1 and starts it playing.
        if(eventId == 10){
            MusicManager.loadMusic(1);
            MusicManager.playMusic();
        }

    }

    @Override
    public void animationInterruptedOfSkeleton(int a_eventId, int a_loopCount) {

    }

    @Override
    public void onDialogResult(int a_iKeyCode, int id, String[] values) {

    }

    @Override
    public void onStringResult(int keyCode, String values) {

    }

    @Override
    public void handleCommand(String name) {

    }

    @Override
    public void handleCommandEnd(String name) {

    }

    @Override
    public void onStop() {
    }

    @Override
    public void resume() {
    }
}
