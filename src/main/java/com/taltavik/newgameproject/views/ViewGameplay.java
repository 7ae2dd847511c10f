/*
 * Runs the gameplay view: it loads the level world, steps and draws it each frame, and routes
 * input, dialogs and back presses either to an overlay Screen or to the world. Most state is
 * static and reached through instance, which the constructor assigns. A null currentScreen means
 * plain gameplay; a non-null screen takes over update, painting and most input, though screen id
 * 421 still lets world clicks and controller input through. switchScreen only queues a change, and
 * applyPendingScreen applies it at the start of update (or at once in the constructor), so callers
 * keep seeing the old screen until then. Slow motion, the timed level-end sound and the ad flow
 * toward the level-clear screen run from update, and deallocate tears down the view and resets
 * many game-wide statics.
 */
package com.taltavik.newgameproject.views;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.taltavik.TweenFunctions;
import com.taltavik.debug.Debug;
import com.taltavik.debug.DebugFreeScroller;
import com.taltavik.debug.DebugScreenDisplay;
import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.CamShakeSpine;
import com.taltavik.gamemanager.DeallocateStatic;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.EntityLifecycleListener;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.ListsToDisposeLists;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.Selector;
import com.taltavik.gamemanager.StaticInitializer;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.cinematic.CinematicManager;
import com.taltavik.gamemanager.collisions.CollisionManager;
import com.taltavik.gamemanager.controller.ControllerManager;
import com.taltavik.gamemanager.levels.LevelInfo;
import com.taltavik.gamemanager.particleEngine.ParticleEffect;
import com.taltavik.gamemanager.particleEngine.ParticleEffectManager;
import com.taltavik.gamemanager.sound.MusicNode;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.CameraObject;
import com.taltavik.newgameproject.CheckpointInfo;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityCreatorAlphaGuns2;
import com.taltavik.newgameproject.FormationAttack;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.HealthBar;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.PlayerStoppingDetector;
import com.taltavik.newgameproject.PlayerSupplies;
import com.taltavik.newgameproject.PowerUps;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.SpriteVFX;
import com.taltavik.newgameproject.TutorialPanel;
import com.taltavik.newgameproject.bullets.Bullet;
import com.taltavik.newgameproject.bullets.CustomBulletManager;
import com.taltavik.newgameproject.bullets.enemybullets.CustomBullet;
import com.taltavik.newgameproject.cooking.BoosterManager;
import com.taltavik.newgameproject.cooking.BurstingConfettiGenerator;
import com.taltavik.newgameproject.cooking.Customer;
import com.taltavik.newgameproject.cooking.OrderTracker;
import com.taltavik.newgameproject.cooking.WatchADBooster;
import com.taltavik.newgameproject.dynamicConfig.LiveEventManager;
import com.taltavik.newgameproject.hud.HUDManager;
import com.taltavik.newgameproject.jsonLevels.JSONLevelInfoReader;
import com.taltavik.newgameproject.jsonLevels.JSONLevelMap;
import com.taltavik.newgameproject.jsonLevels.ManifestReader;
import com.taltavik.newgameproject.laserNode.LaserBeam;
import com.taltavik.newgameproject.menu.StackOfViewsEntered;
import com.taltavik.newgameproject.player.ExplosiveObject;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerInventory;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.screens.OfflineLevelWallet;
import com.taltavik.newgameproject.screens.ScreenFadeIn;
import com.taltavik.newgameproject.screens.ScreenLevelClear;
import com.taltavik.newgameproject.screens.ScreenLoading;
import com.taltavik.newgameproject.screens.ScreenPause;
import com.taltavik.newgameproject.shop.GunAndMeleeItems;
import com.taltavik.newgameproject.shop.InformationCenter;
import com.taltavik.newgameproject.shop.ShopManagerV2;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.Music;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Sound;
import com.taltavik.riextensions.ExtensionConstants;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.remoteConfig.RemoteConfigManager;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;

import org.json.JSONObject;

/**
 * The EntityLifecycleListener callbacks only print debug lines; gameplay is driven through the
 * GameView overrides.
 */
public class ViewGameplay extends GameView implements EntityLifecycleListener {

    public static ScreenLevelClear levelClearScreen;
    /**
     * Timer of 0.5, started by playTimedSound; when it fires in update, restartLevel runs unless
     * screen id 404 is showing.
     */
    public final Timer soundTimer = new Timer(0.5f);
    public static Screen screenP;
    public static Screen screenQ;
    public static Screen screenR;
    public static Screen screenS;
    public static Screen screenK;
    public static Screen screenL;
    public static Screen screenM;
    public static Screen screenN;
    public static Screen screenO;
    /**
     * Reset to false at the start of every pointerPressed.
     */
    public static boolean inputConsumed = false;
    public static Screen screenG;
    public static Screen screenH;
    public static Screen fadeInScreen;
    public static Screen mainMenuScreen;
    public static Screen screenJ;
    public static Screen finishScreen;
    public static Screen tutorialScreen;
    /** Attempts at the current level in a row (reported as "attempt"); other views reset it to 1. */
    public static int sessionCount = 1;
    public static Timer debugTimer = new Timer(1.0f);
    public static PlayerQuery playerQuery;
    public static Screen offlineScreen;
    /**
     * Together with nextScreen, this holds a screen change queued by switchScreen and consumed by
     * applyPendingScreen; a null nextScreen with the flag set means a return to plain gameplay.
     */
    public static boolean screenSwitchPending;
    public static Screen nextScreen;
    public static Screen screenT;
    public static Entity focusEntity = null;
    public static Screen lastScreen = null;
    public static Screen secondaryScreen = null;
    /**
     * Global time scale, 1 at normal speed; set through applyTimeScale, which also rescales
     * particles.
     */
    public static float timeScale = 1.0f;
    public static CameraObject cameraObject;
    public static CheckpointInfo checkpointInfo;
    public static String debugLabel = null;
    public static float debugValue = 0.0f;
    public static String debugPrefix = null;
    public PlayerStoppingDetector stoppingDetector;
    public GUIObject overlayGui;
    /**
     * Holds one delayed action at a time, set by scheduleAction and run once from updateGameplay.
     */
    public Timer pendingTimer;
    public Runnable pendingAction;
    public JSONLevelMap levelMap;
    /**
     * Timer of 10 started in the constructor. In non-production auto-test runs it triggers
     * restartLevel, and the pause button resets it.
     */
    public Timer gameStartTimer;
    public boolean disposed;
    /**
     * Activated only when the offline remote-config value is present and parses; update checks the
     * offline wallet when it fires.
     */
    public Timer offlineAdTimer;
    public int showAfterLevel;
    public JSONObject remoteConfig;
    public static HealthBar leftHealthBar;
    public static HealthBar rightHealthBar;
    /**
     * Overlay screen now shown. Null means plain gameplay, the only state in which update, paint
     * and most input drive the world.
     */
    public static Screen currentScreen;
    public TutorialPanel tutorialPanel;
    public Timer delayTimer;
    /**
     * Set when soundTimer fires and never cleared in this class, so playTimedSound can start the
     * timer at most once per instance.
     */
    public boolean adRequested;
    public Timer restartTimer = new Timer(2.0f);
    /**
     * Slow-motion tween state: elapsed milliseconds, the values saved at the start, the targets
     * and the length in seconds. startSlowMotion sets them all and updateSlowMotion advances them.
     */
    public static int slowMoElapsed;
    public static float savedPlayerScale;
    public static float savedTimeScale;
    public static boolean slowMoActive;
    public static float slowMoTargetPlayerScale;
    public static float slowMoTargetTimeScale;
    public static float slowMoDuration;
    public static int counter = 1;
    public static ViewGameplay getInstance() {
        return instance;
    }

    public static ViewGameplay instance = null;

    public static void resetGameManager() {
        GameManager.reset();
    }

    public ViewGameplay() {
        super("ViewGameplay");
        this.disposed = false;
        this.offlineAdTimer = new Timer(2.0f);
        this.showAfterLevel = 1;
         ListsToDisposeLists.shouldDispose = true;
        // An empty config value leaves showAfterLevel at 1 and offlineAdTimer inactive. A parse
        // failure is printed and keeps whatever was assigned before it.
        try {
            if (!RemoteConfigManager.getString(ExtensionConstants.OFFLINE_CONFIG_KEY).equals("")) {
                this.remoteConfig = new JSONObject(RemoteConfigManager.getString(ExtensionConstants.OFFLINE_CONFIG_KEY));
                this.showAfterLevel = Integer.parseInt(this.remoteConfig.getString("show_after_level"));
                offlineAdTimer.activate();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        playerQuery = new PlayerQuery();
        SpriteVFX.initVFXPool();
        this.gameStartTimer = new Timer(10.0f);
        this.gameStartTimer.activate();
        PlatformService.onGameplayCreated();
        Sound.lastPlayTime=0;

        this.delayTimer = new Timer(0.1f);
        viewId = 500;
        // instance must be set before the screen choice below, because showLoadingScreen and
        // switchScreen reach the view through it.
        instance = this;

        // With a loaded profile the loading screen is shown at once. Otherwise the fade-in screen
        // is queued and applied immediately rather than waiting for the first update.
        if(PlayerProfile.loaded == true){
            showLoadingScreen();
        }else{
            fadeInScreen = new ScreenFadeIn(415, this);
            switchScreen(fadeInScreen);
            applyPendingScreen();
        }
        this.stoppingDetector = new PlayerStoppingDetector();
        GameGDX.instance.onGameplayStart();
        OrderTracker.init();
    }


    public static float getTimeScale(){
        return timeScale;
    }
    /**
     * Relies on playerQuery, which dispose and releaseResources set to null.
     */
    public static Player getPlayer() {
        return playerQuery.getActivePlayer();
    }
    /**
     * levelMap is cleared first, so it is non-null only for levels whose folder is listed in the
     * manifest. Those levels load the bundled default map (while a live event is current, the map
     * of the event's level) and start their own music. Always returns true.
     */
    public static boolean loadLevelMap(){
        PolygonMap map = PolygonMap.create();
        ViewGameplay.getInstance().levelMap = null;

       if(ManifestReader.hasLevelFolder(LevelInfo.getCurrentLevel().getIndex())){
           map.load(101, new String[]{LiveEventManager.isCurrentActive() ? LiveEventManager.current.getMapPath() : JSONLevelInfoReader.getBundleName(LevelInfo.getCurrentLevel().getIndex()) + "/defaultMap/defaultMap.map"}, null,".tex", "gameData", new EntityCreatorAlphaGuns2());

           if(ManifestReader.hasLevelFolder(LevelInfo.getCurrentLevel().getIndex())){
               ViewGameplay.getInstance().levelMap =  new JSONLevelMap();
           }

           // levelMap was assigned just above, so it exists when its music starts.
           ViewGameplay.getInstance().levelMap.playLevelMusic();

       }else {
           map.load(101, new String[]{LevelInfo.getMapPath(LevelInfo.getCurrentLevel(), false)}, null, ".tex", "gameData", new EntityCreatorAlphaGuns2());
       }

       map.initialize();
       // The camera follows whichever player playerQuery reports once the map has been
       // initialized.
       CameraController.setTarget(playerQuery.getActivePlayer());
       return true;
    }


    public static void loadGameConfigs(){
       BitmapCacher.loadScales("Configs/GameObjects/Scales.csv");
       Bullet.loadBulletPools("Configs/GameObjects/Bullets/BulletPool.csv");
    }

    /**
     * Sets Game.globalSpeed to 0.3 when either argument differs from 1 and back to 1 otherwise,
     * then resumes the current music at its own position so the new speed takes hold. It returns
     * early when both the present and the new time scale differ from 1: going from 0.5 to 0.3
     * leaves the music alone, while 1 to 0.3 or 0.3 to 1 retunes it. Nothing happens with music
     * disabled or no current track.
     */
    public static void updateMusicSpeed(float playerSpeed, float newTimeScale) {
        if (timeScale != 1 && newTimeScale != 1) return;
        boolean isSlowMotion = !(playerSpeed == 1  && newTimeScale == 1);

        if (isSlowMotion) {
            if (PlayerProfile.isMusicEnabled()) {
                Music bgMusic = MusicManager.currentMusic;
                if (bgMusic != null) {
                    float currentMusicTime = bgMusic.getPosition();
                    Game.globalSpeed = 0.3f;
                    MusicManager.resumeAt(currentMusicTime);
                }
            }
        }else {
            if (PlayerProfile.isMusicEnabled()) {
                Music bgMusic = MusicManager.currentMusic;
                if (bgMusic != null) {
                    float currentMusicTime = bgMusic.getPosition();
                    Game.globalSpeed = 1;
                    MusicManager.resumeAt(currentMusicTime);
                }
            }
        }
    }


    public static void onPause() {

    }


    /**
     * Disposes and nulls each shared static holder, ending with the view's own dispose. Every
     * reference is nulled even when it was already null, so a second call finds nothing to
     * release.
     */
    public static void releaseResources() {
        if (playerQuery != null) {
            playerQuery.deallocate();
        }
        playerQuery = null;

        if (leftHealthBar != null) {
            leftHealthBar.dispose();
        }
        leftHealthBar = null;

        if (rightHealthBar != null) {
            rightHealthBar.dispose();
        }
        rightHealthBar = null;

        if (focusEntity != null) {
            focusEntity._deallocateClass();
        }
        focusEntity = null;

        if (lastScreen != null) {
            lastScreen.dispose();
        }
        lastScreen = null;

        if (secondaryScreen != null) {
            secondaryScreen.dispose();
        }
        secondaryScreen = null;

        if (nextScreen != null) {
            nextScreen.dispose();
        }
        nextScreen = null;

        if (instance != null) {
            instance.dispose();
        }
        instance = null;
    }


    /**
     * Sounds stop in both paths. Without restart, the game changes to view 500, the id the
     * constructor gives this view.
     */
    public static void quitLevel(boolean restart) {
        SoundManager.stopAllSounds();
        if (restart) {
            GameManager.performAction(GameManager.ACTION_RESTART_VIEW);
            return;
        }
        Game.changeView(500);
    }

    /**
     * Does nothing without checkpointInfo. Each named entity is looked up in PolygonMap.entities
     * and cast, so the music name must name a MusicNode and each switch name a Switch_v2 in the
     * loaded map.
     */
    public static void activateCheckpoint() {
        if (checkpointInfo != null) {
            String musics = checkpointInfo.getMusicNodeName();
            if (musics != null) {
                MusicNode node = (MusicNode) PolygonMap.entities.get(musics);
                node.play();
            }

            String[] switches = checkpointInfo.getSwitchNames();
            for (int i = 0; switches != null && i < switches.length; i++) {
                Switch_v2 s = (Switch_v2) PolygonMap.entities.get(switches[i]);
                s.activate();
            }
        }
    }

    /**
     * A positive duration saves the current player and time scales and hands the change to
     * updateSlowMotion, which eases toward the targets. A zero or negative duration applies the
     * targets at once. updateMusicSpeed runs before any scale changes, so it compares against the
     * old timeScale.
     */
    public static void startSlowMotion(float playerSpeed, float newTimeScale, float durationSeconds) {
        if(durationSeconds > 0){
            slowMoElapsed = 0;
            slowMoActive = true;
            slowMoTargetPlayerScale = playerSpeed;
            slowMoTargetTimeScale = newTimeScale;
            slowMoDuration = durationSeconds;
            savedPlayerScale = Player.speedScale;
            savedTimeScale = timeScale;
            updateMusicSpeed(playerSpeed, newTimeScale);
        } else {
            updateMusicSpeed(playerSpeed, newTimeScale);
            applyTimeScale(playerSpeed, newTimeScale);
        }
    }

    /**
     * Particles get 60 divided by the new scale: 0.5 gives 120, 2 gives 30, and 0 gives float
     * infinity.
     */
    public static void applyTimeScale(float playerSpeed, float newTimeScale) {
        Player.speedScale = playerSpeed;
        timeScale = newTimeScale;
        ParticleEffect.setTimeScale(60/newTimeScale);
    }

    /**
     * Swaps in a new loading screen immediately, bypassing the switchScreen queue, and unlike
     * applyPendingScreen it also calls loadResources. A change already queued is left in place and
     * still applies on the next update.
     */
    public static synchronized void showLoadingScreen() {
        if (currentScreen != null) {
            currentScreen.deactivate();
            currentScreen.onHide();
        }

        ScreenLoading.active = true;


        currentScreen = new ScreenLoading(400, ViewGameplay.getInstance());
        currentScreen.loadResources();
        currentScreen.onShow();
        currentScreen.activate();
        currentScreen.onActivated();
    }

    public static void showMainMenu() {
        switchScreen(mainMenuScreen);
        MusicManager.pauseMusic();
    }

    public static void resumeGame() {
    }

    /**
     * Only queues the change; currentScreen stays as it is until applyPendingScreen runs. A null
     * screen means plain gameplay, so selection is disabled and the view receives the name
     * gameplayScreen. Errors from the notification, such as a null instance, are printed and the
     * change is still queued.
     */
    public static void switchScreen(Screen screen) {
        if (screen == null) {
            Selector.enabled = false;
        }

        try {
            String screenName = "gameplayScreen";
            if (screen != null)
                screenName = screen.name;
            GameView view = ViewGameplay.instance;
            view.onScreenChanged(view.name, screenName);
        }catch (Exception e){
            e.printStackTrace();
        }
        screenSwitchPending = true;
        nextScreen = screen;
    }

    /**
     * Hides the old screen before showing the new one. A return to gameplay instead resets the
     * GameManager and logs a screen-view analytics event; if logging fails, only a message is
     * printed.
     */
    private static void applyPendingScreen() {
        if (screenSwitchPending) {
            if (currentScreen != null) {
                currentScreen.deactivate();
                currentScreen.onHide();
            }

            if (nextScreen != null) {
                nextScreen.onShow();
                nextScreen.activate();
                nextScreen.onActivated();
            } else {
                ViewGameplay.resetGameManager();
                try {
                    DictionaryKeyValue analyticsInfo = new DictionaryKeyValue();
                    analyticsInfo.put("ScreenName", "gameplayScreen");
                    AnalyticsManager.logEvent("game_view_screen", analyticsInfo, false);
                }catch (Exception e){
                    Debug.print("Error While Creating Analytics View gamePlay Event");
                }
            }

            currentScreen = nextScreen;
            nextScreen = null;
            screenSwitchPending = false;
        }
    }


    /**
     * Queues offlineScreen only from level index OfflineLevelWallet.minLevel upward; lower levels
     * stay in gameplay.
     */
    public static void showRetryScreen(){
        try {
            if (LevelInfo.getCurrentLevel().getIndex() >= OfflineLevelWallet.minLevel) {
                switchScreen(offlineScreen);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Per-frame world step, called by update only while no screen is up and the booster drop-down
     * is hidden. Steps run in a fixed order: the delayed action and controllers first, the map
     * update before the stopping detector and postUpdate, and the camera before collisions, all
     * inside a laser frame opened at the start and closed after collisions.
     */
    public void updateGameplay() {

        // The action runs once: the timer stops and pendingAction is cleared after the run.
        if (pendingTimer != null && pendingTimer.update()) {
            pendingTimer.stop();
            if (pendingAction != null) {
                pendingAction.run();
            }
            pendingAction = null;
        }
        LaserBeam.beginFrame();
        ControllerManager.update();
        // delayTimer, started by startDelayTimer, queues screenT after its 0.1 interval and then
        // stops.
        if (delayTimer.update()) {
            switchScreen(screenT);
            delayTimer.stop();
        }
        if (PolygonMap.getInstance() != null)
            PolygonMap.getInstance().update();

        if (stoppingDetector != null) {
            stoppingDetector.update();
        }
        if (PolygonMap.getInstance() != null)
            PolygonMap.getInstance().postUpdate();
        CameraController.update();
        // Only reports a missing camera, appending whether the polygon is null and whether the
        // controller is initialized. Anything thrown here is swallowed so the frame continues.
        try {
            if (CameraController.camera == null) {

                String missingPolygon = "polygon_NOT_null";
                if (CameraController.polygon == null) {
                    missingPolygon = "polygon_null";
                }
                if (!CameraController.isInitialized()) {
                    missingPolygon = missingPolygon + "_notInit";
                }
                PlatformService.reportException("CamNull_gamplay " + missingPolygon, new NullPointerException());
            }
        } catch (Throwable t) {

        }
        CollisionManager.update();
        LaserBeam.endFrame();
        ScoreManager.tickTimers();
        HUDManager.update();
    }

    /**
     * Advances a fixed 16 ms per call regardless of real frame time. It clamps at the duration so
     * the last step lands exactly on the targets and ends the tween. With a 0.5 second duration,
     * call 32 reaches 512, is clamped to 500 and finishes.
     */
    public final void updateSlowMotion() {
        if (slowMoActive) {
            int durationMillis = (int) (slowMoDuration*1000);
            // advances 16 ms per frame
            slowMoElapsed+=16;

            if (slowMoElapsed > durationMillis) {
                slowMoElapsed = durationMillis;
            }


            float newPlayerSpeedScale = TweenFunctions.Cubic.easeInOut(savedPlayerScale,slowMoTargetPlayerScale,slowMoElapsed, durationMillis);
            float newTimeScale = TweenFunctions.Cubic.easeInOut(savedTimeScale,slowMoTargetTimeScale,slowMoElapsed, durationMillis);

            applyTimeScale(newPlayerSpeedScale, newTimeScale);
            if (slowMoElapsed == durationMillis) {
                slowMoActive = false;
            }
        }
    }

    /**
     * A screen draws its own background in place of the world. The world is drawn only in plain
     * gameplay.
     */
    @Override
    public void paint(PolygonSpriteBatch batch, float deltaTime) {
        if(ViewGameplay.playerQuery!=null && ViewGameplay.playerQuery.getActivePlayer()!=null)
            DebugScreenDisplay.addDebugValue("drawOrder", ViewGameplay.playerQuery.getActivePlayer().drawOrder);
        if (currentScreen != null) {
            currentScreen.paintBackground(batch);
        } else {
            drawWorld(batch);
        }
    }

    @Override
    public void paint3D(ModelBatch modelBatch) {
    }

    /**
     * In plain gameplay, a set camera object replaces the combo, health bars, controls and HUD,
     * while the map GUI and boosters draw either way. When a screen is up, the screen paints
     * itself instead. Camera and label debug drawing follow in all cases, and while an ad plays
     * the current map path is printed with a fixed prefix removed.
     */
    @Override
    public void paintGUI(final PolygonSpriteBatch batch) {
        batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        if (currentScreen == null) {
            if (cameraObject != null) {
                cameraObject.paintOnGUI(batch);
            } else {
                if (Debug.enabled) {
                    ScoreManager.drawCombo(batch);
                }
                if (leftHealthBar != null) {
                    leftHealthBar.paint(batch);
                }
                if (rightHealthBar != null) {
                    rightHealthBar.paint(batch);
                }
                ControllerManager.paint(batch);
                HUDManager.paint(batch);
            }
            PolygonMap.getInstance().paintGUI(batch);
            BoosterManager.paintBoosters(batch);
        } else {
            currentScreen.paint(batch);
        }
        CameraController.paintDebug(batch);
        drawDebugInfo(batch);
        if(Game.isAdPlaying){
            Bitmap.drawText(batch, "" + LevelInfo.getCurrentLevel().getMapPath().replace("maps/episode1/area01/mission", ""), 0, GameManager.screenHeight * 0.9f);
        }

    }

    /**
     * Does nothing while Game.maxItems is 53, the value restartLevel sets before showing an ad.
     * Otherwise, pausing in plain gameplay opens the main menu unless an ad booster has been
     * watched.
     */
    @Override
    public void pause() {
        if(Game.maxItems == 53){
            return;
        }
        if (currentScreen == null && !WatchADBooster.adWatched) {
            showMainMenu();
        }
    }

    /**
     * The screen gets the drag first. The controller also gets it in gameplay or while screen id
     * 421 is shown.
     */
    @Override
    public void pointerDragged(int pointerId, int x, int y) {
        if (currentScreen != null) {
            currentScreen.pointerDragged(pointerId, x, y);
        }

        if (currentScreen == null || currentScreen.id == 421) {
            ControllerManager.pointerDragged(pointerId, x, y);
        }
    }

    @Override
    public void pointerPressed(int pointerId, int x, int y) {
        inputConsumed = false;
        if (Debug.enabled && currentScreen == null) {
            CinematicManager.pointerPressed(pointerId, x, y);
        }
        // In gameplay or under screen id 421, every game object whose collision shape holds the
        // touch point gets a click in game coordinates, unless the booster drop-down is open.
        if (currentScreen == null || currentScreen.id == 421) {
            float cx = (Utility.toGameX(x));
            float cy = (Utility.toGameY(y));
            Iterator it = PolygonMap.getInstance().getGameObjects().iterator();
            while (it.hasNext()) {
                GameObject object = (GameObject) it.next();
                if (object != null && object.collision != null && object.collision.isInside(cx, cy)) {
                    if(!BoosterManager.isDropDownVisible()) {
                        object.onClick(cx, cy);
                    }
                }
            }
        }
        // A screen consumes the press here, so the tutorial panel below is dismissed only in plain
        // gameplay, by a touch on its image.
        Screen screen = currentScreen;
        if (screen != null) {
            screen.pointerPressed(pointerId, x, y);
            return;
        }
        if(tutorialPanel != null){
            float cx = (Utility.toGameX(x));
            float cy = (Utility.toGameY(y));
            if(tutorialPanel.image != null && tutorialPanel.image.containsPoint(cx, cy)) {
                tutorialPanel.dismiss();
            }
        }
    }
    /**
     * Touching pause resets gameStartTimer and queues the main menu. Because that switch is only
     * queued, the same release still reaches the screen check below with the old currentScreen, so
     * in plain gameplay BoosterManager.handleInput also sees it.
     */
    @Override
    public void pointerReleased(int pointerId, int x, int y) {
        if (currentScreen == null || currentScreen.id == 421) {
            if (!DebugFreeScroller.active) {
                ControllerManager.pointerReleased(pointerId, x, y);
            }
            HUDManager.onNextTouched(pointerId, x, y);
            if(HUDManager.isPauseTouched(x, y)) {
                Game.playSound157();
                gameStartTimer.reset();
                showMainMenu();
            }
        }
        Screen screen = currentScreen;
        if (screen != null) {
            screen.pointerReleased(pointerId, x, y);
            return;
        }
        BoosterManager.handleInput(x, y);
    }
    @Override
    public void resume() {

    }


    /**
     * Records the present screen in previousScreen before queuing the new one.
     */
    @Override
    public void changeScreen(Screen screenPopup) {
        previousScreen = currentScreen;
        switchScreen(screenPopup);
    }

    /**
     * Per call, in order: the auto-test restart, the slow-motion step, the pending screen change
     * (skipped while the platform is suspended), then either the screen or the world. screenM is
     * updated on every call, even behind another screen.
     */
    @Override
    public void update() {
        String[] debugArgs = Debug.args;
        if (Game.autoTest && !Game.isProduction && gameStartTimer.update()) {
            restartLevel();
        }
        updateSlowMotion();
        if (!GameGDX.instance.suspended) {
            applyPendingScreen();
        }
        Screen screen = currentScreen;
        if (screen != null) {
            screen.update();
        } else if (!BoosterManager.isDropDownVisible()) {
            // Customers and the world stand still while the booster drop-down is visible.
            if (levelMap != null) {
                levelMap.updateCustomers();
            }
            updateGameplay();
        }
        if (screenM != null) {
            screenM.update();
        }
        // When soundTimer fires, adRequested blocks another start, and restartLevel runs unless
        // screen 404 is current.
        if (soundTimer.update()) {
            adRequested = true;
            soundTimer.stop();
            if (currentScreen == null || currentScreen.id != 404) {
                restartLevel();
            }
        }
        OfflineLevelWallet.updateWallet();
        // The offline wallet is checked only in plain gameplay, with no switch queued, the wallet
        // enabled, ads allowed and no ad on screen. Being offline with an empty balance or having
        // an offline reward due both lead to the retry screen.
        if (offlineAdTimer.update() && currentScreen == null && !screenSwitchPending && OfflineLevelWallet.enabled && !Game.adsDisabled && !AdManager.isAdShowing()) {
            if (!GameGDX.instance.connectivity.isOnline() && OfflineLevelWallet.getBalance() <= 0) {
                showRetryScreen();
            } else if (OfflineLevelWallet.isOfflineReward()) {
                showRetryScreen();
            }
        }
        if (currentScreen == null) {
            BoosterManager.resetBoosters();
        }
    }


    /**
     * Tries the start ad, then the middle ad, each only when an interstitial is due and ads are
     * enabled; both branches set Game.maxItems to 52. With neither available, the finish screen is
     * queued directly.
     */
    public void showStartAd() {
        if ((Game.shouldShowInterstitial()) && !Game.adsDisabled && AdManager.isAdAvailable("start")) {
            Game.maxItems = 52;
            AdManager.showAd("start");
            AdManager.cacheAd("middle");
            AdManager.cacheAd("end");
        } else if ((Game.shouldShowInterstitial()) && !Game.adsDisabled && AdManager.isAdAvailable("middle")) {
            Game.maxItems = 52;
            AdManager.showAd("middle");
            AdManager.cacheAd("middle");
        } else {
            openFinishScreen();
        }
    }

    public void openFinishScreen() {
        switchScreen(finishScreen);
    }


    /**
     * Maps screen ids to modes, for example 404 to 5. Gameplay, the pause countdown and any other
     * id give -1.
     */
    @Override
    public int getControllerMode() {
        if (currentScreen == null || (ScreenPause.countdownActive)) {
            return -1;
        }
        switch (currentScreen.id) {
            case 400:
                return 3;
            case 401:
                return 4;
            case 404:
                return 5;
            case 405:
                return 6;

            default:
                return -1;
        }
    }

    /**
     * Shows the HUD, stops soundTimer and calls onLevelCleared on levelClearScreen, which must be
     * set. It then tries the start ad, then the middle ad, setting Game.maxItems to 53 so pause()
     * is ignored; with no ad, it queues the level-clear screen.
     */
    public void restartLevel() {
        HUDManager.show();
        soundTimer.stop();
        levelClearScreen.onLevelCleared();
        if ((Game.shouldShowInterstitial()) && !Game.adsDisabled && AdManager.isAdAvailable("start")) {
            Game.maxItems = 53;
            AdManager.showAd("start");
            AdManager.cacheAd("middle");
            AdManager.cacheAd("end");
        } else if ((Game.shouldShowInterstitial()) && !Game.adsDisabled && AdManager.isAdAvailable("middle")) {
            Game.maxItems = 53;
            AdManager.showAd("middle");
        } else {
            showLevelClearScreen();
        }
    }

    /**
     * Skipped when the level-clear screen is already current, so the platform hook runs once per
     * showing. A middle ad is cached unless ads are disabled or one is already loading or
     * available.
     */
    public void showLevelClearScreen() {
        if(currentScreen != levelClearScreen){
            PlatformService.onLevelClear();
            if(!Game.adsDisabled && !AdManager.isAdLoading("middle")){
                if(!AdManager.isAdAvailable("middle")) {
                    AdManager.cacheAd("middle");
                }
            }
            switchScreen(levelClearScreen);
        }
    }

    public void startDelayTimer() {
        delayTimer.activate();
    }

    /**
     * Same mapping as getControllerMode, but the pause countdown does not affect it.
     */
    @Override
    public int getScreenMode() {

        if (currentScreen == null) {
            return -1;
        }
        switch (currentScreen.id) {
            case 400:
                return 3;
            case 401:
                return 4;
            case 404:
                return 5;
            case 405:
                return 6;
            default:
                return -1;
        }
    }

    /**
     * The level map decides whether another customer can still be served; without a map, the
     * static Customer check decides. When none can, the player runs the level-complete check.
     */
    public void onCustomerLeft(Customer customer) {
        boolean atLeastOneInBounds;
        if(levelMap != null){
            atLeastOneInBounds = levelMap.canServeCustomer(customer);
        }else {
            atLeastOneInBounds  = Customer.isOtherCustomerInBounds(customer);
        }
        if (!atLeastOneInBounds) {
            getPlayer().checkLevelComplete(true);
        }
    }

    @Override
    public void keyTyped(int x, int y) {
    }


    /**
     * Plays the level-end sound and starts soundTimer only when the timer is idle and has not
     * fired yet.
     */
    public void playTimedSound() {
        if (!soundTimer.isRunning() && !adRequested) {
            SoundManager.playSound(Constants.SOUND.LEVEL_END, 1.f, false);
            soundTimer.activate();
        }
    }

    /**
     * Non-production builds map raw key codes to test shortcuts: completing the level, ads,
     * restartLevel, losing a life with an ad, and spawning a power-up just above the player. Key
     * 109 runs action 2 only in camera debug mode. The screen and then the controller receive
     * every key, the controller only when free scrolling is off.
     */
    @Override
    public void keyPressed(int keyCode, int platformSpecificCode) {
        if (!Game.isProduction) {
            if (keyCode == 113)
            {
                ScoreManager.updateLevelTimer();
                getPlayer().checkLevelComplete(true);
            }

            if(keyCode == 159){
                showStartAd();
            }
            if(keyCode == 160){
                restartLevel();
            }
            if(keyCode == 157){
                ScoreManager.onLevelExit();
                PlayerProfile.decrementLives();
                showStartAd();
            }if (keyCode == 165) {
                resumeGame();
            }
            if(keyCode == 158){
                PowerUps.spawnPowerUp("", new Point(getPlayer().position.x, getPlayer().position.y - 5));
            }
        }
        if (Debug.enabled) {
            CinematicManager.keyPressed(keyCode);
        }

        if (keyCode == 109 && CameraController.isDebugMode()) {
            GameManager.performAction(2);
        }
        if (currentScreen != null) {
            currentScreen.keyPressed(keyCode);
        }
        if (!DebugFreeScroller.active) {
            ControllerManager.keyPressed(keyCode, platformSpecificCode);
        }
    }

    /**
     * Released keys go to the screen and, unless free scrolling is active, to the controller;
     * there are no test shortcuts here.
     */
    @Override
    public void keyReleased(int keyCode, int platformSpecificCode) {
        Screen pushedScreen = currentScreen;
        if (pushedScreen != null) {
            currentScreen.keyReleased(keyCode);
        }
        if (!DebugFreeScroller.active) {
            ControllerManager.keyReleased(keyCode, platformSpecificCode);
        }
    }

    @Override
    public void resize(int width, int height) {
        if (currentScreen != null) {
            currentScreen.onResize(width, height);
        }
    }

    /**
     * A screen handles back itself. In gameplay, back opens the main menu only while the HUD is
     * hidden.
     */
    @Override
    public void onBackPressed() {

        if (currentScreen != null) {
            currentScreen.onBackPressed();
        }
        else if(!HUDManager.isVisible()){
            showMainMenu();
        }

    }

    /**
     * Without a map nothing is drawn. Level backgrounds are drawn before the map, so the map
     * paints over them.
     */
    public void drawWorld(final PolygonSpriteBatch batch) {
        if (PolygonMap.getInstance() != null) {
            if (levelMap != null) {
                levelMap.drawBackgrounds(batch);
            }
            PolygonMap.getInstance().paint(batch);
        }
    }

    /**
     * Replaces any earlier pending action and its timer, so only the latest scheduled action runs.
     */
    public void scheduleAction(float delay, Runnable action) {
        pendingTimer = new Timer(delay);
        pendingTimer.activate();
        this.pendingAction = action;
    }

    /**
     * Points the camera at the named entity, or shows an error when the name is not in
     * PolygonMap.entities. The current screen receives the name in both cases.
     */
    @Override
    public void onStringResult(int eventId, String entityName) {
        Entity e = (Entity) PolygonMap.entities.get(entityName);
        if (e == null) {
            GameError.showError("Entity Not Found: " + entityName);
        } else {
            CameraController.setTarget(e);
        }
        final Screen screen = currentScreen;
        if (screen != null) {
            screen.onStringResult(entityName);
        }
    }

    /**
     * Purchase dialogs 2007 and 2008 buy the item in values[0] unless button 1 is chosen, passing
     * 1 and 0 as the last argument; 2012 and 2013 buy with 2 for any button. Dialog 2006 in plain
     * gameplay opens the quit dialog, and confirming that with button 0 changes to view 517 and
     * clears the view stack. The current screen sees every result afterwards.
     */
    @Override
    public void onDialogResult(int dialogId, int buttonIndex, String[] values) {
        if (dialogId == 2007) {
            if (buttonIndex == 1) {
                return;
            }
            ShopManagerV2.purchase(values[0], 100, 1);
        } else if (dialogId == 2008) {
            if (buttonIndex == 1) {
                return;
            }
            ShopManagerV2.purchase(values[0], 100, 0);
        }else if (dialogId == 2012) {
            ShopManagerV2.purchase(values[0], 100, 2);
        }else if (dialogId == 2013) {
            ShopManagerV2.purchase(values[0], 100, 2);
        }
        else if (currentScreen == null && dialogId == 2006) {
            PlatformService.showDialog(Constants.QUIT_DIALOG, "Quit?", "All your unsaved progress will be lost. Do you wish to quit?", new String[]{"Yes", "No"});
        } else if (dialogId == Constants.QUIT_DIALOG && buttonIndex == 0) {
            Game.changeView(517);
            StackOfViewsEntered.clear();
        }
        final Screen screen = currentScreen;
        if (screen != null) {
            screen.onDialogResult(dialogId, buttonIndex, values);
        }
    }

    /**
     * playerQuery and player supplies are released on every call. disposed is true only while the
     * rest runs and is reset at the end, so a nested call during disposal returns early. Each
     * screen and helper is disposed and nulled, which leaves restartTimer null afterwards.
     */
    @Override
    public void dispose() {
        if( playerQuery != null){
            ViewGameplay.playerQuery.deallocate();
        }
        playerQuery = null;
        PlayerSupplies.deallocate();
        if (disposed) {
            return;
        }
        disposed = true;
        if (currentScreen != null) {
            currentScreen.dispose();
        }
        currentScreen = null;
        if (mainMenuScreen != null) {
            mainMenuScreen.dispose();
        }
        mainMenuScreen = null;
        if (finishScreen != null) {
            finishScreen.dispose();
        }
        finishScreen = null;

        if (levelClearScreen != null) {
            levelClearScreen.dispose();
        }

        levelClearScreen = null;

        if (screenG != null) {
            screenG.dispose();
        }
        screenG = null;
        if (screenH != null) {
            screenH.dispose();
        }
        screenH = null;
        if (fadeInScreen != null) {
            fadeInScreen.dispose();
        }
        fadeInScreen = null;
        if (screenJ != null) {
            screenJ.dispose();
        }
        screenJ = null;
        if (screenL != null) {
            screenL.dispose();
        }
        screenL = null;
        if (screenK != null) {
            screenK.dispose();
        }
        screenK = null;
        if (screenM != null) {
            screenM.dispose();
        }
        screenM = null;
        if (screenN != null) {
            screenN.dispose();
        }
        screenN = null;
        if (offlineScreen != null) {
            offlineScreen.dispose();
        }
        offlineScreen = null;
        if (tutorialScreen != null) {
            tutorialScreen.dispose();
        }
        tutorialScreen = null;
        if (screenO != null) {
            screenO.dispose();
        }
        screenO = null;

        if (screenP != null) {
            screenP.dispose();
        }
        screenP = null;
        if (screenQ != null) {
            screenQ.dispose();
        }
        screenQ = null;
        if (screenR != null) {
            screenR.dispose();
        }
        screenR = null;
        if (screenS != null) {
            screenS.dispose();
        }
        screenS = null;
        if (screenT != null) {
            screenT.dispose();
        }
        screenT = null;
        if (overlayGui != null) {
            overlayGui.deallocate();
        }
        overlayGui = null;
        tutorialPanel = null;
        if (restartTimer != null) {
            restartTimer.deallocate();
        }
        restartTimer = null;
        disposed = false;
    }

    /**
     * Draws the prefix, and the label with its value, only while a label is set and debugging is
     * on. Once debugTimer reports done the label is cleared, unless a camera shake is active,
     * which keeps it on screen.
     */
    public final void drawDebugInfo(PolygonSpriteBatch batch) {
        if (debugLabel == null || !Debug.enabled) {
            return;
        }
        Bitmap.drawText(batch, "" + debugPrefix, GameManager.screenWidth * 0.1f, GameManager.screenHeight * 0.05f);
        Bitmap.drawText(batch, debugLabel + ": " + debugValue, GameManager.screenWidth * 0.1f, GameManager.screenHeight * 0.1f);
        if (debugTimer.updateBy(1.0f) && !CamShakeSpine.active) {
            debugLabel = null;
        }
    }

    /**
     * The lifecycle callbacks only print the event and the entity id.
     */
    @Override
    public void onEntityEvent(int eventId, Entity entity, Object[] objectVars) {
        Debug.print("Event " + eventId + " from " + entity.getUID());
    }

    @Override
    public void onEntityDestroyed(Entity entity) {
        Debug.print("Entity Destroy Event " + entity.getUID());
    }

    @Override
    public void onEntityCreated(Entity entity) {
        Debug.print("Entity Create Event " + entity.getUID());
    }


    /**
     * Acts only in plain gameplay: shows a message and opens the main menu.
     */
    @Override
    public void onControllerDisconnected() {
        if (currentScreen == null) {
            PlatformService.showMessage("Controller", "Controller Disconnected");
            showMainMenu();
        }
    }


    /**
     * Full teardown, in order: the level map, then shared flags and customer totals, lists and
     * bitmaps, then dispose(), then game-wide statics such as sounds, music, inventory, collisions
     * and bullets. The bullet manager is cleared before its instance is nulled, and bitmap packing
     * ends switched off.
     */
    @Override
    public void deallocate() {
        if (levelMap != null) {
            levelMap.deallocate();
            levelMap = null;
        }
        ScreenLoading.active = false;
        Customer.totalOrderPoints = 0;
        // Any queued screen change is discarded along with its flag.
        nextScreen = null;
        screenSwitchPending = false;
        WatchADBooster.adWatched = false;
        WatchADBooster.doubleTapTutorialShown = false;

        Customer._deallocateStatic();
        ListsToDisposeLists.disposeAll();
        Bitmap.disposeAll();
        dispose();
        DeallocateStatic.deallocateAll();
        SoundManager.disposeAllSounds();
        ParticleEffectManager.soundsByEffect = null;
        MusicManager.deallocate();
        PlayerInventory.initialize();
        BurstingConfettiGenerator.releaseInstance();
        ExplosiveObject.resetStatic();
        FormationAttack.resetStatic();
        StackOfViewsEntered.clear();
        OrderTracker.deallocate();
        CollisionManager.deallocate();
        PlayerProfile.resetUseCount();
        GunAndMeleeItems.reset();
        StaticInitializer.reset();
        InformationCenter.resetDiscounts();
        Bitmap.setPacking(Bitmap.Packing.NONE);
        CustomBullet._initStatic();
        CustomBulletManager bulletManager = CustomBulletManager.instance;
        if(bulletManager != null) {
            bulletManager.clear();
        }
        BoosterManager.deallocate();
        CustomBulletManager.instance = null;
        CustomBullet._deallocateStatic();
        Bitmap.packingEnabled = false;
    }

}
