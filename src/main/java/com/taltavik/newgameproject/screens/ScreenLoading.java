/*
 * Runs the level load as a screen and shows its progress. The first update only starts the
 * platform loading thread and returns; a later update runs the whole load sequence once: level
 * data, bundle preloading, bitmaps, gameplay screens, pools, sounds, profile, HUD, level map, and
 * player and camera setup. Along the way setLoadPercent raises the shared loadProgress. Any
 * exception marks the load failed, logs it once and ends the loading thread, so later updates do
 * nothing. Once currentProgress comes within 2 of maxProgress, update sends the Level_Start
 * analytics event and calls ViewGameplay.switchScreen(null), guarded by finishing so this happens
 * once.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Animation;
import com.taltavik.RIRecorder.RIGamePlayRecorder;
import com.taltavik.debug.Debug;
import com.taltavik.ext_gamemanager.assetbundles.AssetsBundleManager;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.controller.ControllerManager;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.gamemanager.levels.LevelInfo;
import com.taltavik.gamemanager.particleEngine.ParticleEffect;
import com.taltavik.newgameproject.AdditiveVFX;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.PlayerSupplies;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.VFXData;
import com.taltavik.newgameproject.bullets.CustomBulletManager;
import com.taltavik.newgameproject.cooking.BoosterManager;
import com.taltavik.newgameproject.cooking.BurstingConfettiGenerator;
import com.taltavik.newgameproject.cooking.CookingJsonInfo;
import com.taltavik.newgameproject.cooking.Customer;
import com.taltavik.newgameproject.cooking.FoodItem;
import com.taltavik.newgameproject.dynamicConfig.LiveEventManager;
import com.taltavik.newgameproject.hud.HUDManager;
import com.taltavik.newgameproject.jsonLevels.JSONLevelInfoReader;
import com.taltavik.newgameproject.jsonLevels.ManifestReader;
import com.taltavik.newgameproject.player.PlayerInventory;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.inputmapping.InputToGameMapper;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.remoteConfig.RemoteConfigManager;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;
import com.taltavik.riextensions.utilities.Utility;

public class ScreenLoading extends Screen {
    /**
     * Ids of the Spine animation names, computed once and compared against the ids passed to
     * animationStateCompleteOfSkeleton.
     */
    public static final int enterAnimation = PlatformService.stringToId("enter");
    public static final int idleAnimation = PlatformService.stringToId("idle");

    /**
     * Static, so it is shared across instances; loadResources resets it to 0, setLoadPercent only
     * raises it, and paintBackground clamps it to maxProgress.
     */
    public static float loadProgress;
    /**
     * True between onShow and onHide.
     */
    public static boolean active = false;
    public SpineSkeleton skeleton;
    public float aspectScale;
    public String title;
    public float currentProgress;
    /**
     * threadStarted separates the thread-starting first update from the load pass; loadingDone
     * makes the load sequence run once.
     */
    public boolean threadStarted, loadingDone;
    /**
     * displayPercent is the number paint draws, capped at 100 by setLoadPercent.
     */
    public int maxProgress, displayPercent;
    public boolean loadFailed;
    public boolean finishing;
    public boolean disposing = false;
    /**
     * Changed during loading: 0.001 while the HUD step jumps from 30 to 80, 0.01 afterwards, 0.1
     * at the end, or 1 when the bar is already within 5 of loadProgress.
     */
    public float progressStep = 0.01f;

    public ScreenLoading(int id, GameView view) {
        super(id, view, "screenLoading");
        // Height over width; only ratios above 1.78 are divided by 1.77, e.g. 2400/1080 = 2.22
        // gives about 1.26, and anything else becomes 1.
        aspectScale = ((float) Gdx.app.getGraphics().getHeight()) / ((float) Gdx.app.getGraphics().getWidth());
        if (aspectScale > 1.78f)
            aspectScale = aspectScale / 1.77f;
        else
            aspectScale = 1;
        // Loaded at scale 1; paint sets the root bone scale to 0.5 each frame.
        SkeletonResources skeletonData = new SkeletonResources("Images/GUI/Title", 1f);
        skeleton = new SpineSkeleton(this, skeletonData);

        try {
            // The name depends on the current level's theme; update applies the first pose at
            // once, so the first paint already has it.
            int i = PlatformService.stringToId(getIdleAnimationName());
            skeleton.setAnimation(i, false);
            skeleton.update();
        }catch (IllegalArgumentException e ){
            // Fall back to the first animation when the named one does not exist.
             Array<Animation> animations = skeleton.skeleton.getData().getAnimations();
            // Guards a skeleton with no animations, which is left with nothing set instead of
            // failing at get(0).
            if (animations.size > 0)
                skeleton.setAnimationByName( animations.get(0).getName() , false);
            e.printStackTrace();
        }


    }
    public static void clearState ( )
    {

    }
    @Override
    public void pointerPressed(int pointer, int x, int y) {

    }

    @Override
    public void pointerReleased(int pointer, int x, int y) {

    }

    @Override
    public void onActivated() {

    }

    @Override
    public void update() {
        // The whole load pass sits in this try, so any failure in any step lands in the catch
        // below.
        try {
            // The load sequence starts only on the update after the thread is started.
            if (!threadStarted) {
                Debug.print("loading screen startLoadingThread");
                PlatformService.startLoadingThread();
                threadStarted = true;
                return;
            }
            // Returning here also skips the finish check, so a failed load never switches screen.
            if (loadFailed)
                return;
            if (!loadingDone) {
                // Level info must load first, because preloadChainedBundles and most later steps
                // read LevelInfo.getCurrentLevel().
                loadLevelInfo();
                preloadChainedBundles();
                LevelInfo.refreshUnlockStatus();
                if(CustomBulletManager.instance != null) {
                    CustomBulletManager.instance.clear();
                }

                // Game time is frozen while loading.
                GameManager.instance.setTimeScale(0.0f);

                Debug.print("Creating Atlas");
                LevelInfo.createAtlas();

                FoodItem.reloadRequired = true;
                // Packing mode is switched per step, so bitmaps created in each step go into the
                // HUD, DEFAULT or NONE packing; later blocks set DEFAULT again.
                Bitmap.setPacking(Bitmap.Packing.HUD);
                setLoadPercent(0);
                Debug.print("Init Controller");
                ControllerManager.init(true);

                Bitmap.setPacking(Bitmap.Packing.DEFAULT);

                //loading assets from the config files
                Debug.print("Loading loadConfigFiles");
                PlayerSupplies.loadConfigFiles();

                ViewGameplay.startSlowMotion(1.0f, 1.0f, 0);
                ViewGameplay.loadGameConfigs();
                setLoadPercent(10);
                //loading the general ui elements bitmaps
                Debug.print("Loading loadGeneralBitmaps");
                BitmapCacher.loadGameAssets();

                //creating the screens for the current game play view
                Debug.print("Loading loadViewGamePlayScreens");
                Bitmap.setPacking(Bitmap.Packing.NONE);
                createGameplayScreens();

                setLoadPercent(15);


                // Only levels with a bundle name need a manifest; a missing one throws, which the
                // catch turns into a failed load.
                if (JSONLevelInfoReader.getBundleName(LevelInfo.getCurrentLevel().getIndex()) != null) {
                    ManifestReader.loadManifest(LevelInfo.getCurrentLevel().getIndex());
                    if (ManifestReader.getManifest() == null) {
                        throw new IllegalStateException();
                    }
                }

                Bitmap.setPacking(Bitmap.Packing.DEFAULT);

                Debug.print("Loading initObjectPools");
                Debug.print("Loading initVFXPool");
                VFX.initVFXPool();
                setLoadPercent(20);
                Debug.print("Loading initAdditiveVFXPool");
                AdditiveVFX.initAdditiveVFXPool();
                Debug.print("Loading initFireVFXPool");
                Debug.print("loading Sounds");
                SoundManager.loadSounds();
                setLoadPercent(23);
                SoundManager.loadMusic();
                setLoadPercent(25);
                BurstingConfettiGenerator.getInstance().setEnabled(false);
                Debug.print("Loading initializePolygonMap");
                PlayerInventory.resetInventory();
                PlayerProfile.loadProfile();
                setLoadPercent(30);
                Bitmap.setPacking(Bitmap.Packing.HUD);
                HUDManager.init();
                // A finer step while the HUD init moves the percent from 30 to 80.
                progressStep = 0.001f;
                setLoadPercent(80);
                Bitmap.setPacking(Bitmap.Packing.DEFAULT);
                ScoreManager.reset();


                CookingJsonInfo.initLists();
                CookingJsonInfo.loadAll();
                ViewGameplay.loadLevelMap();
                LevelInfo.onLevelLoaded();
                ScoreManager.startLevelTimer();

                BoosterManager.init();
                setLoadPercent(95); // loading 95%
                progressStep = 0.01f;

                // Relies on the player set up by loadLevelMap above.
                ViewGameplay.playerQuery.getActivePlayer().initialize();

                if (Game.playComboConfetti) {
                    VFXData.loadVFX("sideConfetti/1");
                }
                VFXData.loadVFX("unlock/unlock");
                ViewGameplay.activateCheckpoint();
                setLoadPercent(100);
                // activateCheckpoint just above decides whether checkpointInfo is set.
                CameraController.reset(ViewGameplay.checkpointInfo != null);
                ControllerManager.setTarget(ViewGameplay.playerQuery.getActivePlayer(), ViewGameplay.playerQuery.getActivePlayer().controllerId);
                Debug.print("Loading ScoreManager");
                Customer.startSpawnTimer();
                Bitmap.setPacking(Bitmap.Packing.NONE);
                InputToGameMapper.setEnabled(false);
                // 105 is above 100: displayPercent is capped at 100, but loadProgress becomes 1.05
                // × maxProgress until paintBackground clamps it.
                setLoadPercent(105);
                ParticleEffect.loadInBackground();
                progressStep = 0.1f;
                // When the bar is within 5 units of its target, a step of 1 lets it finish almost
                // at once.
                if (Math.abs(currentProgress - loadProgress) < 5) {
                    //Force bar to load
                    progressStep = 1f;
                }
                loadingDone = true;

                if (GameGDX.hasGamepad)
                    ControllerManager.enable();


                if (Game.showTargetPanel) {
                    // The mission string is parsed as an integer; a non-numeric mission throws
                    // NumberFormatException into the catch and fails the load.
                    if (Integer.parseInt(LevelInfo.getCurrentLevel().getMission()) >= Game.targetPanelStartLevel)
                        ViewGameplay.getInstance().startDelayTimer();
                }
                if(!Utility.isNetworkConnected()) {
                    OfflineLevelWallet.onOffline();
                }

                // Ends the loading thread after a successful pass.
                PlatformService.endLoadingThread();
            }

        } catch (Exception ex) {
            // Only the first exception is logged; later ones only repeat the cleanup.
            if (!loadFailed) {
                RIGamePlayRecorder.logException(ex);
            }
            loadFailed = true;
            System.out.println("Exit Loading Thread exception..." + Thread.currentThread().getName());
            // The thread is ended only from the loading thread itself, or when no loading thread
            // is recorded.
            if (GameGDX.instance.loadingThread != null) {
                if (GameGDX.instance.loadingThread.getId() == Thread.currentThread().getId()) {
                    PlatformService.endLoadingThread();
                }
            } else {
                PlatformService.endLoadingThread();
            }
            if (Debug.enabled)
                ex.printStackTrace();

            return;
        }
        // Checked on every update after the load pass; with maxProgress 100, currentProgress must
        // pass 98.
        if (currentProgress > maxProgress - 2) {
            if (finishing)
                return;
            finishing = true;
            Bitmap.setPacking(Bitmap.Packing.NONE);
            sendLevelStartEvent();
            ViewGameplay.switchScreen(null);
        }
    }

    @Override
    public void onStringResult(String event) {

    }

    @Override
    public void onDialogResult(int id, int eventType, String[] params) {

    }

    /**
     * Picks the theme from the 1-based level number. No level, or level index 0 of an active live
     * event, gives egg. Otherwise 1–15 is egg, 16–40 bakery, 41–60 burger, and so on in bands, up
     * to 471 and above for salad. For example, index 44 is level 45, which returns
     * idle_burgerFood.
     */
    public final String getIdleAnimationName() {
        if (com.taltavik.gamemanager.levels.LevelInfo.getCurrentLevel() == null || (LiveEventManager.isCurrentActive() && LiveEventManager.current.currentLevelIndex == 0)) {
            return "idle_eggFood";
        }

        if ( com.taltavik.gamemanager.levels.LevelInfo.getCurrentLevel() == null )
            return "idle_bakeryFood";
        int currentLevel = com.taltavik.gamemanager.levels.LevelInfo.getCurrentLevel().getIndex() + 1;
        if (currentLevel >= 471)
            return "idle_saladFood";
        else if (currentLevel >= 441)
            return "idle_spaghettiFood";
        else if (currentLevel >= 411)
            return "idle_fruitFood";
        else if (currentLevel >= 381)
            return "idle_dosaFood";
        else if (currentLevel >= 351)
            return "idle_crabFood";
        else if (currentLevel >= 321)
            return "idle_hotdogFood";
        else if (currentLevel >= 291)
            return "idle_chineseFood";
        else if (currentLevel >= 261)
            return "idle_noodleFood";
        else if (currentLevel >= 231)
            return "idle_salmonFood";
        else if (currentLevel >= 201)
            return "idle_frenchRestFood";
        else if (currentLevel >= 181)
            return "idle_pizzaFood";
        else if (currentLevel >= 161)
            return "idle_pastaFood";
        else if (currentLevel >= 141)
            return "idle_cakeFood";
        else if (currentLevel >= 121)
            return "idle_icecreamFood";
        else if (currentLevel >= 101)
            return "idle_tacoFood";
        else if (currentLevel >= 81)
            return "idle_seaFood";
        else if (currentLevel >= 61)
            return "idle_chickenRibs";
        else if (currentLevel >= 41)
            return "idle_burgerFood";
        else if (currentLevel >= 16)
            return "idle_bakeryFood";
        return "idle_eggFood";
    }

    /**
     * Acts only for generated levels. It reads how many following levels to chain from
     * CHAINING_LEVELS (default 10) and collects bundle names for indices current+1 to
     * current+next. A failed lookup leaves that slot null and the loop goes on. The current
     * level's bundle is then preloaded with the chain. A non-integer config value throws out to
     * update's catch.
     */
    public static void preloadChainedBundles() {
        if (LevelInfo.getCurrentLevel().generated) {
            int next = Integer.parseInt(RemoteConfigManager.getStringOrDefault("CHAINING_LEVELS", "10"));
            String[] chainedBundles = new String[next];
            for (int i = 0; i < next; i++) {
                try {
                    chainedBundles[i] = AssetsBundleManager.getBundleName(LevelInfo.getLevel(LevelInfo.getCurrentLevel().getIndex() + i + 1).getMapPath() + ".zip");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
            AssetsBundleManager.preloadBundles(AssetsBundleManager.getBundleName(LevelInfo.getCurrentLevel().getMapPath()) + ".zip", chainedBundles);
        }
    }

    /**
     * Any failure is only printed, so analytics can never stop the screen switch. For generated
     * levels, randomLevel is the map path from its last "mission" onward with ".map" removed, e.g.
     * ".../mission12_3.map" gives "mission12_3".
     */
    public final void sendLevelStartEvent() {
        try {
            DictionaryKeyValue gameplay_start_params = new DictionaryKeyValue();
            gameplay_start_params.put("lives", "NA");
            gameplay_start_params.put("currency", ScoreManager.getTotalCoins() + "");
            gameplay_start_params.put("level", com.taltavik.gamemanager.levels.LevelInfo.getCurrentLevel().getNumber() + "");
            gameplay_start_params.put("unlockedLevel", LevelInfo.getUnlockedLevel());
            gameplay_start_params.put("checksum", LevelInfo.getChecksum());
            gameplay_start_params.put("attempt", ViewGameplay.sessionCount);
            if (!com.taltavik.gamemanager.levels.LevelInfo.getCurrentLevel().generated)
                gameplay_start_params.put("randomLevel", "NA");
            else {
                try {
                    String randomLevelName = com.taltavik.gamemanager.levels.LevelInfo.getCurrentLevel().getMapPath();
                    String newRandomLevelName = randomLevelName.substring(randomLevelName.lastIndexOf("mission"));
                    newRandomLevelName = newRandomLevelName.replace(".map", "");
                    gameplay_start_params.put("randomLevel", "" + newRandomLevelName);
                } catch (Exception ex1) {
                    ex1.printStackTrace();
                }
            }

            AnalyticsManager.logEvent("Level_Start", gameplay_start_params, false);
        } catch (Exception ex) {
            Debug.print("Error While Creating Analytics View gamePlay Event");
        }
    }

    /**
     * Stores each screen on a static field of ViewGameplay; the offline screen is created only
     * when remote config requires internet.
     */
    public final void createGameplayScreens() {
        ViewGameplay.mainMenuScreen = new ScreenPause(401, gameView);
        if (RemoteConfigManager.isInternetRequired())
            ViewGameplay.offlineScreen = new ScreenNoInternet(428, gameView);
        ViewGameplay.levelClearScreen = new ScreenLevelClear(404, gameView);
        ViewGameplay.finishScreen = new ScreenGameOver(405, gameView);
        ViewGameplay.tutorialScreen = new ScreenTutorial(412, gameView);
        ViewGameplay.screenT = new ScreenTargetPanel(402, gameView);
    }

    /**
     * JSON level times and the offline wallet each fail on their own with a printed trace, and
     * loading goes on; an exception from loadLevelInfo(false) propagates to update's catch.
     */
    public final void loadLevelInfo() {
        com.taltavik.newgameproject.jsonLevels.JSONLevelInfoReader.loadLevelInfo(false);
        try {
            com.taltavik.gamemanager.levels.LevelInfo.loadFromJson(Game.levelTimeJson);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            OfflineLevelWallet.load(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Maps a percent to a share of maxProgress and ignores any value below the current one. For
     * example, with maxProgress 200 and loadProgress 40 (20%), a call with 15 returns; a call with
     * 30 sets loadProgress to 60 and displayPercent to 30.
     */
    public void setLoadPercent(int percent) {
        System.out.println("Loading Thread " + Thread.currentThread().getName() + " percent " + percent);
        if (percent < 100 * loadProgress / maxProgress) //Don't decrease percentage
            return;
        displayPercent = percent;
        if (displayPercent > 100)
            displayPercent = 100;
        loadProgress = maxProgress * (percent / 100f);
    }

    @Override
    public void onShow() {
        active = true;
        title = null;
    }

    @Override
    public void onHide() {
        // Frees the skeleton and button selector as the screen leaves.
        deallocateResources();

        active = false;
    }

    @Override
    public void onResize(int width, int height) {

    }

    @Override
    public void loadResources() {
        // Resets the shared progress before a new load.
        loadProgress = 0;
    }

    @Override
    public void keyPressed(int keyCode) {

    }

    @Override
    public void keyReleased(int keyCode) {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void paintBackground(PolygonSpriteBatch polygonSpriteBatch) {

        // Clamps each frame, which also undoes the 105% overshoot.
        loadProgress = loadProgress > maxProgress ? maxProgress : loadProgress;
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch) {

        // Re-centred each frame, so screen size changes are followed.
        skeleton.skeleton.setX(GameManager.screenWidth / 2);
        skeleton.skeleton.setY(GameManager.screenHeight / 2);

        skeleton.skeleton.getRootBone().setScale(0.5f);

        skeleton.update();
        SpineSkeleton.render(polygonSpriteBatch, skeleton.skeleton);

        // The percent is drawn near the top, at 15% of the width and 97% of the height.
        Game.numberFont.drawString(polygonSpriteBatch, displayPercent + "%", GameManager.screenWidth * 0.15f, GameManager.screenHeight * 0.97f, 1);
    }


    @Override
    public void pause() {

    }

    @Override
    public void deallocate() {
        if (skeleton != null)
            skeleton.deallocate();
        skeleton = null;
    }

    @Override
    public void deallocateResources() {
        // The disposing flag stops re-entry while resources are being freed.
        if (disposing) return;
        disposing = true;
        if (skeleton != null)
            skeleton.deallocate();
        skeleton = null;

        if (buttonSelector != null)
            buttonSelector.deallocate();
        buttonSelector = null;

        disposing = false;
    }

    @Override
    public void onPointerCancel(int pointerId, int x, int y) {

    }

    @Override
    public void animationStateCompleteOfSkeleton(int id) {
        // The enter animation hands over to a looping idle.
        if (id == enterAnimation) {
            skeleton.setAnimation(idleAnimation, true);
        }
    }

}
