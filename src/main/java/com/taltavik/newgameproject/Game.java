/*
 * Holds the game's global settings and state as static fields, and drives start-up, view changes,
 * ads, purchases and remote configuration. init loads defaults and fonts and builds the start
 * view. initManagers loads the player, store and level subsystems and may start an
 * AssetBundleSyncTask. Game instances registered as the ad and purchase listener turn callbacks
 * into shared state: adShowing, rewardEarned and pendingViewId carry over from showing an ad to
 * the return from it. onRemoteConfigFetched overwrites many defaults set by resetConfig, and moves
 * translation loading, recorder setup and shop loading onto other threads.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.taltavik.RIRecorder.RIGamePlayRecorder;
import com.taltavik.RIRecorder.utils.RecorderConfig;
import com.taltavik.debug.Debug;
import com.taltavik.ext_gamemanager.assetbundles.AssetsBundleManager;
import com.taltavik.gamemanager.ChangeViewOnThread;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.ListsToDisposeLists;
import com.taltavik.gamemanager.Selector;
import com.taltavik.gamemanager.collisions.CollisionManager;
import com.taltavik.gamemanager.customGuiOBjects.GuiViewAssetCacher;
import com.taltavik.gamemanager.levels.Level;
import com.taltavik.gamemanager.levels.LevelInfo;
import com.taltavik.localization.LocalizationManager;
import com.taltavik.localization.StringsOnBitmapManager;
import com.taltavik.newgameproject.cooking.WatchAdBoosterJsonInfo;
import com.taltavik.newgameproject.dynamicConfig.DynamicConfigClient;
import com.taltavik.newgameproject.jsonLevels.JSONLevelInfoReader;
import com.taltavik.newgameproject.menu.AdEventListener;
import com.taltavik.newgameproject.menu.HtmlSupportView;
import com.taltavik.newgameproject.menu.LevelSelect.ViewLevelSelectDebug;
import com.taltavik.newgameproject.menu.StackOfViewsEntered;
import com.taltavik.newgameproject.menu.ViewStory;
import com.taltavik.newgameproject.player.CommonLootCrateBuilder;
import com.taltavik.newgameproject.player.PlayerInventory;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.player.PlayerRankInfo;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.newgameproject.player.RareLootCrateBuilder;
import com.taltavik.newgameproject.player.StaminaRecharger;
import com.taltavik.newgameproject.screens.OfflineLevelWallet;
import com.taltavik.newgameproject.screens.PostNotificationRuntimePermissionManager;
import com.taltavik.newgameproject.shop.InformationCenter;
import com.taltavik.newgameproject.shop.ItemBuilder;
import com.taltavik.newgameproject.shop.SkillsTracker;
import com.taltavik.newgameproject.shop.StoreConstants;
import com.taltavik.newgameproject.views.ViewCredits;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.newgameproject.views.ViewLevelSelectDynamic;
import com.taltavik.newgameproject.views.ViewLevelSelectEvent;
import com.taltavik.newgameproject.views.ViewScores;
import com.taltavik.newgameproject.views.ViewSplashBlocking;
import com.taltavik.newgameproject.views.ViewTitle;
import com.taltavik.newgameproject.views.tabbedViews.TabbedViewBase;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.IAPManager;
import com.taltavik.platform.LowEndDeviceConfigManager;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Storage;
import com.taltavik.platform.inputmapping.InputToGameMapper;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.admanager.AdManagerEvents;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.iap.IAP;
import com.taltavik.riextensions.iap.MessageListener;
import com.taltavik.riextensions.iap.PendingIAPInfo;
import com.taltavik.riextensions.remoteConfig.RemoteConfigListener;
import com.taltavik.riextensions.remoteConfig.RemoteConfigManager;
import com.taltavik.riextensions.utilities.Utility;

import java.io.IOException;

import org.json.JSONObject;

public class Game implements AdManagerEvents, RemoteConfigListener, MessageListener {
    public static float defaultScale = 0.2f;
    /**
     * Set to -999 by resetConfig and to the progressionFixes remote value (default 2) once config
     * arrives.
     */
    public static int autoDiscardBurntFoodTimer = 2;
    public static float maxDistance = 10000;
    public static boolean debugFlag;
    public static boolean pickMostEligibleSlot;
    public static float maxSpeed = 100;
    /**
     * showTargetPanel is replaced by the remote "showTargetPanel" value on each config fetch.
     */
    public static boolean showTargetPanel = true, isProduction = true, isDebugMode, isTesting;
    public static GameFont font2, fontDefault, font1, font3, font4, font5, font6;
    public static GameFont levelClearOriginalFont,levelClearFont;
    public static int totalLevels, maxLevel, minLevel;
    public static int targetPanelStartLevel = 2;
    public static float targetPanelRemoveTimer = 4;
    public static boolean showBoosterBar = false;
    public static int boosterLevelThreshold;
    public static float boosterYOffsetThreshold = 115;
    public static int maxPlayers = 10;
    public static boolean isTutorialActive = false;
    public static boolean isPaused = false;
    public static int maxItems = 50;
    /**
     * Set back to -1 when a video is skipped or fails to download.
     */
    public static int lastAdRequest = -1;
    /**
     * View to open once an ad closes; changeViewWithAds sets it and onReturnFromAd opens it.
     */
    public static int pendingViewId = -1;
    public static String testName = "TESTNAME";
    public static JsonValue shopJson;
    public static boolean isLoaded = false;
    public static int pendingCount = 0;
    public static boolean noAds = false;
    public static boolean isPurchased = false;
    public static boolean isFreeVersion = false;
    public static float gameSpeed = 1;
    public static float globalSpeed = 1;
    public static AdEventListener adListener;
    public static boolean isAdPlaying;
    /**
     * Pending purchases keyed by product id; initGameState replaces it with an empty dictionary.
     */
    public static DictionaryKeyValue pendingIaps;
    /**
     * Store item claimed in onRewardedVideoComplete; showRewardedVideo sets it only after the
     * bypass and network checks have passed.
     */
    public static String rewardPlacement;
    public static boolean isSplashDone = false;
    public static boolean adsDisabled;
    public static boolean isFirstRun = false;
    public static String rateMeConfig = "5-even";
    /**
     * Replaced by initGameState, so the object given to IAP in init is not the one later given to
     * AdManager.
     */
    public static Game instance;
    public static boolean inGameUpdateShown = false;
    public static boolean inGameUpdateChecked = false;
    public static boolean configLoaded = false;
    public static boolean adShowing = false;
    public static JSONObject levelTimeJson;
    public static boolean showPlayerID = true;
    public static boolean allowOrderLinkUpdates = false;
    public static JsonValue boosterCostJson;
    /**
     * Written by AssetBundleSyncTask on its own thread and read in the task it posts to the render
     * thread.
     */
    public static String bundleResponse;
    public static boolean checkAllCustomersForOrderPlacement;
    public static boolean autoUnlockNewContainers;
    public static boolean disableSlotDrawOrder;
    public static GameView lastView;
    public static boolean wobbleContainers;
    public static boolean debugLevelSelect;
    public static boolean playComboConfetti;
    public static boolean interstitialPending;
    /**
     * -1 means unset; setInterstitialThreshold fills them from a "start-end" string.
     */
    public static int interstitialStartLevel = -1, interstitialEndLevel = -1;
    public static boolean randomLevelsEnabled;
    public static boolean isRecording = false;
    public static boolean sessionStarted;
    public static GameFont upgradeFont, numberFont, yellowFont, priceFont;
    public static JsonValue levelBundlesJson;
    /**
     * Chooses the translation loaded when remote config enables translation.
     */
    public static String languageCode="en";
    public static boolean activationEventActive = false;
    public static JSONObject remoteConfigJson;
    public static boolean gameInitialized;
    /** Set by the extension library's game client; read back through it. */
    public static boolean gameFlag;
    /** Set once all mission content is on the device; no time-out paths are reported then. */
    public static boolean contentDownloaded;
    /** Game state handed in by the extension library (0 = none). */
    public static int currentState;
    public static boolean autoTest, lockLevels = true, unlockAllLevels, hideCrates, staminaDisabled;
    public static boolean scrollingOfferActive, showNativeAlerts, useNativeDialogs;
    /** Horizontal scroll offset of the level select buttons. */
    public static float viewOffset;
    /** Per-level extra level data (JSON arrays keyed by level number), when one was received. */
    public static JSONObject cachedJson;
    /** Second chance cost wheel values; 50 coins are asked when unset. */
    public static JsonValue secondChanceCosts;
    /** Daily reward sets, { "<set>": { "dayN": { "<itemId>": amount } } } (remote "dailyRewards"). */
    public static JsonValue dailyRewardsJson;
    /** From this unlocked level on, the next start opens the tabbed view instead of the title. */
    public static int tabbedViewStartLevel = 2;
    /**
     * Set when a rewarded video completes; onReturnFromAd plays a sound and clears it.
     */
    public boolean rewardEarned;
    /**
     * Read from the remote "enableTranslation" value; false keeps the game in English.
     */
    public boolean translationEnabled;

    public static void playSound157() {
        SoundManager.playSoundWithLoop(157, false);
    }

    public static void playSound156() {
        SoundManager.playSoundWithLoop(156, false);
    }

    public static void noOpString(String inputString) {
    }

    /**
     * Vibrates with value as both the on and off duration; does nothing while vibration is off in
     * the profile.
     */
    public static void reportValue(int key, float value) {
        if (!PlayerProfile.vibrationEnabled)
            return;
        PlatformService.vibrate(value, value, key);
    }

    public static void noOpStringInt(String name, int value) {
    }

    public static void reportValues(int key, float on, float off) {
        if (!PlayerProfile.vibrationEnabled) {
            return;
        }
        PlatformService.vibrate(on, off, key);
    }

    /**
     * data holds on and off, with an optional third entry used as off instead; the key is on times
     * 1000, so {"0.5","0.1"} gives key 500, on 0.5, off 0.1, and {"0.5","0.1","0.3"} gives off
     * 0.3. Fewer than two entries or non-numeric text throws.
     */
    public static void reportValuesFromStrings(String[] data) {
        float on = Float.parseFloat(data[0]);
        float off = Float.parseFloat(data[1]);
        int key = (int) (on * 1000);
        reportValues(key, on, data.length == 3 ? Float.parseFloat(data[2]) : off);
    }

    /**
     * The remove-ads flag is stored only when isPurchased is false, but ads are disabled in every
     * case.
     */
    public static void removeAds() {
        if (!isPurchased) {
            Storage.save("REMOVE_ADS", "true");
        }
        AdManager.disableAds();
        adsDisabled = true;
    }

    /**
     * Defaults used until remote config arrives; boosterLevelThreshold 999 and
     * autoDiscardBurntFoodTimer -999 are the values before any fetch. If the bundled level time
     * file cannot be read, the stack trace is printed and levelTimeJson keeps its previous value.
     */
    public static void resetConfig() {
        allowOrderLinkUpdates = true;
        disableSlotDrawOrder = false;
        checkAllCustomersForOrderPlacement = false;
        autoUnlockNewContainers = false;
        wobbleContainers = false;
        playComboConfetti = false;
        showBoosterBar = false;
        boosterLevelThreshold = 999;
        pickMostEligibleSlot = false;
        autoDiscardBurntFoodTimer = -999;

        try {
            levelTimeJson = new JSONObject(Gdx.files.internal("Configs/jsonFiles/levelTime.json").readString());
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized on the class so two callers cannot reset the dynamic config at the same time;
     * failures are printed and ignored.
     */
    public static synchronized void initDynamicConfig() {
        try {
            DynamicConfigClient.reset();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks run in order: noAds returns without calling the listener, the reward bypass grants
     * the reward at once, and a missing network reports onNoInternet with a message. Only then is
     * the placement recorded and the event logged. video1 is tried before video2, each time
     * caching the other slot. When neither is ready, video1 is cached and the listener gets
     * onVideoUnavailable. The reward itself arrives later through onRewardedVideoComplete.
     */
    public static void showRewardedVideo(String reward, AdEventListener listener, String enterPoint) {
        if (noAds)
            return;
        adListener = listener;
        if (PlatformService.isRewardBypassEnabled()) {
            if (adListener != null)
                adListener.onRewardGranted();

            return;
        }
        // Without a network (on desktop: the stand-in host not answering) this branch runs unless
        // the bypass is enabled.
        if (!hasInternet()) {
            if (adListener != null)
                adListener.onNoInternet();
            Debug.print("NO INTERNET SO LISTNER SET TO NULL");
            PlatformService.showMessage("No Internet Connection.", "Please Connect to Internet");
            return;
        }
        rewardPlacement = reward;

        try {
            // Analytics errors are caught so they cannot stop the video from being shown.
            com.taltavik.riextensions.utilities.DictionaryKeyValue hm = new com.taltavik.riextensions.utilities.DictionaryKeyValue();
            hm.put("place", "" + enterPoint);
            if (GameManager.currentView instanceof ViewGameplay)
                hm.put("level", "" + LevelInfo.getCurrentLevel().getName());

            AnalyticsManager.logEvent("rewarded_ad", hm, false);
        } catch (Exception e) {
            e.printStackTrace();
        }


        if (AdManager.isAdAvailable("video1")) {
            Debug.print("//**  Showing video1 for reward = " + reward);
            AdManager.showAd("video1");
            AdManager.cacheAd("video2");
        } else if (AdManager.isAdAvailable("video2")) {
            Debug.print("//** Showing video2");
            AdManager.showAd("video2");
            AdManager.cacheAd("video1");
        } else {
            Debug.print("NO VIDEO DOWNLOAD");
            AdManager.cacheAd("video1");
            PlatformService.showMessage("No Video", "Sorry No Video Available try after sometime.");
            if (adListener != null)
                adListener.onVideoUnavailable();
        }
    }

    /**
     * The current view is deallocated and cleared first, so each path must end in a new view,
     * either created here or opened from pendingViewId when the ad returns. Interstitials are
     * tried only when leaving gameplay for view 510, and for view 500. Both prefer the 'start'
     * slot over 'middle'. Only the 510 path marks interstitialPending. When shouldShowInterstitial
     * is false or no ad is ready, the view is created at once.
     */
    public static void changeViewWithAds(int viewKey) {
        GameView vPrev = GameManager.currentView;
        GameManager.currentView = null;
        System.out.println("changeViewFromUpdate " + viewKey);
        ListsToDisposeLists.disposeAll();
        vPrev.deallocate();
        pendingViewId = viewKey;
        if (!shouldShowInterstitial()) {
            createView(viewKey);
        } else {
            if (vPrev instanceof ViewGameplay && viewKey == 510) {
                if (!adsDisabled && AdManager.isAdAvailable("start")) {
                    interstitialPending = true;
                    AdManager.showAd("start");
                    AdManager.cacheAd("middle");
                } else if (!adsDisabled && AdManager.isAdAvailable("middle")) {
                    interstitialPending = true;
                    AdManager.showAd("middle");
                    AdManager.cacheAd("middle");
                } else {
                    if (!adsDisabled)
                        AdManager.cacheAd("middle");
                    createView(viewKey);
                }
            }
            else if (viewKey == 500) {
                if (!adsDisabled && AdManager.isAdAvailable("start")) {
                    System.out.println("SHPW AD....");
                    AdManager.showAd("start");
                    AdManager.cacheAd("middle");
                    AdManager.cacheAd("end");
                } else if (!adsDisabled && AdManager.isAdAvailable("middle")) {
                    System.out.println("SHPW AD....");
                    AdManager.showAd("middle");
                    AdManager.cacheAd("start");
                } else if (!adsDisabled && !AdManager.isAdLoading("start") && !AdManager.isAdLoading("middle") && !AdManager.isAdAvailable("middle")) {
                    AdManager.cacheAd("middle");
                    createView(viewKey);
                } else {
                    createView(viewKey);
                }
            } else {
                createView(viewKey);
            }
        }
    }

    /**
     * Builds the view object for an id and records the id in GameManager and AssetsBundleManager.
     * An id with no case still records the id but leaves currentView as it was.
     */
    public static void createView(int viewId) {

        // Every view other than gameplay (500) resets the gameplay session count to 1.
        if (viewId != 500)
            ViewGameplay.sessionCount = 1;
        GameManager.currentViewId = viewId;
        AssetsBundleManager.currentViewId = viewId;
        switch (viewId) {
            case 540:
                GameManager.currentView = new ViewTitle();
                break;
            case 516:
                GameManager.currentView = new ViewSplashBlocking();
                break;
            case 500:
                GameManager.currentView = new ViewGameplay();
                break;
            case 502:
                GameManager.currentView = new ViewCredits();
                break;
            case 505:
                if (debugLevelSelect) {
                    GameManager.currentView = new ViewLevelSelectDebug();
                } else {
                    GameManager.currentView = new ViewLevelSelectDynamic(null);
                }
                break;
            case 506:

                // Without a current level the story view is skipped and level select opens
                // instead.
                if (LevelInfo.getCurrentLevel() == null) {
                    GameManager.currentView = new ViewLevelSelectDynamic(null);
                } else {
                    GameManager.currentView = ViewStory.create();
                }
                break;
            case 530:
                GameManager.currentView = new HtmlSupportView();
                break;
            case 499:
                GameManager.currentView = new ViewLevelSelectEvent();
                break;
            case 531:
                GameManager.currentView = new ViewScores();
                break;
            case 999:
                GameManager.currentView = new ViewDownloader();
                break;
            case 510:
                GameManager.currentView = new ViewLevelSelectDynamic(null);
                break;
        }
        // Input is reset for every view except the blocking splash (516).
        if(viewId!=516)
        GameGDX.instance.inputHandler.reset();
    }

    /**
     * Returns true unless both thresholds are set and the current level is in chapter 1. Then it
     * is true only when the level number is at least interstitialStartLevel and the mission,
     * parsed as an integer, is at least interstitialEndLevel. Example: with thresholds 3-5,
     * chapter 1 level 4 mission 5 gives true, while level 2 gives false. Any exception also gives
     * true.
     */
    public static boolean shouldShowInterstitial() {
        try {
            if (interstitialEndLevel != -1 && interstitialStartLevel != -1) {
                Level level = LevelInfo.getCurrentLevel();
                if (level != null && level.getChapter().equalsIgnoreCase("1")) {
                    if (level.getNumber() >= interstitialStartLevel && Integer.parseInt(level.getMission()) >= interstitialEndLevel)
                        return true;
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Order matters here. resetConfig sets defaults before anything reads them, and initGameState
     * runs before the start view is built. The ad listener is registered before video1 is cached
     * so download callbacks reach it. English is loaded before the start view starts the remote
     * config fetch, which may load a translation.
     */
    public static void init() {
        OfflineLevelWallet.init();
        resetConfig();
        LowEndDeviceConfigManager.init();
        LocalizationManager.setLocale(LocalizationManager.locale.english);
        // This first instance is the one handed to IAP; initGameState below replaces it before
        // AdManager.setListener runs.
        instance = new Game();
        configLoaded = false;
        IAP.setListener(instance);
        WatchAdBoosterJsonInfo.loadConfig();
        activationEventActive = false;
       boosterCostJson=new JsonReader().parse(Gdx.files.internal("jsonFiles/boosterCost.json"));
        // Debug mode blanks GameFont.defaultText and turns ads off through noAds.
        if (isDebugMode) {
            GameFont.defaultText = "";
            noAds = true;
        }
        ListsToDisposeLists.isDisposing = false;
        Selector.init();
        if (!isProduction) {
            Debug.enable();
        }
        // Loading stops at the first IOException, so the fonts after the failing one stay null.
        try {
            fontDefault = new GameFont("fonts/fonts");
            font1 = new GameFont("fonts/1/fonts");
            font2 = new GameFont("fonts/2/fonts");
            font3 = new GameFont("fonts/3/fonts");
            font4 = new GameFont("fonts/4/fonts");
            font5 = new GameFont("fonts/5/fonts");
            font6 = new GameFont("fonts/6/fonts");
            levelClearOriginalFont = new GameFont("fonts/levelClear_original/fonts");
            levelClearFont = new GameFont("fonts/levelClear/fonts");
            upgradeFont = new GameFont("fonts/upgrade/fonts");
            numberFont = new GameFont("fonts/Number/Number");
            yellowFont = new GameFont("fonts/new_hud_fonts/yellowFont/fonts");
            priceFont = new GameFont("fonts/priceFont/Fontshadow");
        } catch (IOException e) {
            e.printStackTrace();
        }

        Debug.debugLines = new String[231];
        initGameState();

        AdManager.setListener(instance);
        AdManager.cacheAd("video1");
        initDynamicConfig();
        try {
            LocalizationManager.loadLocale(LocalizationManager.locale.english);
        } catch (Exception e) {
            e.printStackTrace();
        }
        StringsOnBitmapManager.reload();

        // Built after English is loaded: the splash starts the remote config fetch, whose
        // translation must not be overwritten by that load.
        GameManager.currentView = GameStart.createStartView();

        // On platforms other than desktop, a stored ANR crash time is removed before it is logged,
        // so each stored crash is reported once.
        if (Gdx.app.getType() != Application.ApplicationType.Desktop) {
            String timeWhenCrashed = Utility.getStoredValue("anrCrashed", "na");
            if (!timeWhenCrashed.equals("na")) {
                Utility.removeStoredValue("anrCrashed");
                com.taltavik.riextensions.utilities.DictionaryKeyValue dictionaryKeyValue = new com.taltavik.riextensions.utilities.DictionaryKeyValue();
                dictionaryKeyValue.put("crash_time", timeWhenCrashed);
                AnalyticsManager.logEvent("anrCrashConfirmedFromStorage", dictionaryKeyValue, false);
            }
        }
    }

    /**
     * Resets per-session state: an empty purchase dictionary, a new Game instance, input mapping,
     * the item queue and the GUI asset cache. It also clears the ad listener, sets game speed back
     * to 1 and marks the game as not initialized.
     */
    public static void initGameState() {
        pendingIaps = new DictionaryKeyValue<>();
        gameInitialized = false;
        instance = new Game();
        InputToGameMapper.initialize(true);
        ItemBuilder.initQueue();
        GuiViewAssetCacher.init();
        adShowing = false;
        gameSpeed = 1;
        adListener = null;
    }

    /**
     * Loads subsystems in a fixed sequence. Purchases are set up before updateAdState reads the
     * remove-ads state, and the profile is loaded before the wallet and inventory. Levels start
     * from 1 before the JSON level maps are built, and the item queue is loaded last.
     */
    public static void initManagers() {
        // Outside production, the testing flag is read from storage, defaulting to its current
        // value.
        if (!isProduction)
            isTesting = Boolean.parseBoolean(Storage.get("IsTestingNOB", isTesting + ""));
        PlatformService.refreshFlags();
        AchievementsStorageClass.load();
        PlayerRankInfo.releaseRanks();
        IAPManager.init();
        // The store lists prices from here on, before any offer checks its subscriptions.
        IAP.initialize();
        updateAdState();

        InformationCenter.init();

        PlayerProfile.loadProfile();
        InformationCenter.onReset();
        TabbedViewBase.resetStaticState();
        PlayerProfile.onProfileLoaded();

        StoreConstants.init();
        PlayerWallet.load();
        PlayerInventory.resetInventory();

        StackOfViewsEntered.clear();
        StaminaRecharger.init();
        SkillsTracker.init();

        CommonLootCrateBuilder.init();
        RareLootCrateBuilder.init();

        CollisionManager.init();

        LevelInfo.initialize(1);
        JSONLevelInfoReader.initLevelMaps();

        // With bundle config on, the stored bundles' versions are checked with the bundle server;
        // the answer is applied on the render thread, after AssetsBundleManager.init has read them,
        // and a stale bundle is downloaded again.
        if (AssetsBundleManager.bundleConfigValue != 0) {
            AssetBundleSyncTask sync = new AssetBundleSyncTask();
            // Receives the whole stored preloaded list, or an empty string when nothing is stored.
            sync.bundleName = Storage.get("preloaded_assets_bundles", "");
            new Thread(sync, "bundle-sync").start();
        }

        ItemBuilder.loadQueue();
    }

    /**
     * Clears the ad and purchase flags only; AdManager is not told until updateAdState runs.
     */
    public static void resetFlags() {
        noAds = false;
        adsDisabled = false;
        Game.isDebugMode = false;
        Game.isPurchased = false;
    }


    public static boolean hasInternet() {
        return Utility.isNetworkConnected();
    }

    /**
     * Checks three slots, video1 to video3.
     */
    public static boolean isVideoAvailable() {
        return AdManager.isAdAvailable("video1") || AdManager.isAdAvailable("video2") || AdManager.isAdAvailable("video3");
    }

    /**
     * Parses "start-end": "3-5" sets 3 and 5, "-1" clears both, and "4" sets only the start and
     * keeps the old end. Null or blank changes nothing. A non-numeric part prints a stack trace,
     * and a start parsed before the failing end stays set.
     */
    public static void setInterstitialThreshold(String thresh) {
        try {
            if (thresh == null || thresh.trim().isEmpty()) {
                return;
            }
            if (thresh.trim().equalsIgnoreCase("-1")) {
                interstitialStartLevel = -1;
                interstitialEndLevel = -1;
            } else {
                String[] levels = thresh.trim().split("-");
                interstitialStartLevel = Integer.parseInt(levels[0].trim());
                if (levels.length > 1) {
                    interstitialEndLevel = Integer.parseInt(levels[1].trim());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Centres the pointer and records the move on the view stack, then asks the current view to
     * change rather than building the view here, so currentView must not be null.
     */
    public static void changeView(int viewKey) {
        System.out.println("CHanging view to " + viewKey);
        PlatformService.setPointerPosition(GameManager.screenWidth / 2, GameManager.screenHeight / 2);
        StackOfViewsEntered.push(GameManager.currentView.viewId, viewKey);
        GameManager.currentView.requestViewChange(viewKey);
    }

    public static void setGameState(int state) {
        currentState = state;
    }

    public static JsonValue getShopJson() {
        return shopJson;
    }

    /**
     * Returns null for an unknown id or when the lookup throws.
     */
    public static PendingIAPInfo getPendingIap(String id) {
        try {
            if (pendingIaps.containsKey(id)) {
                return (PendingIAPInfo) pendingIaps.get(id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Keyed by productId, so a second pending purchase of the same product replaces the first.
     */
    public static void storePendingIap(PendingIAPInfo info) {
        try {
            pendingIaps.put(info.productId, info);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Grants the reward to the listener with a sound, marks rewardEarned for onReturnFromAd and
     * claims rewardPlacement from the store. The listener is then cleared, so one video grants
     * through it at most once.
     */
    @Override
    public void onRewardedVideoComplete() {
        if (adListener != null) {
            adListener.onRewardGranted();
            try {
                SoundManager.playSound(222, 1.0f, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        rewardEarned = true;
        if (rewardPlacement != null)
            PlayerProfile.claimStoreItem(rewardPlacement);
        adListener = null;
    }

    @Override
    public void onAdRequested() {
    }

    /**
     * Runs when any ad closes: it resets input, plays the reward sound once if a reward was
     * earned, and opens pendingViewId. pendingViewId is not reset here, so the next return from an
     * ad opens that same id again unless it was changed.
     */
    @Override
    public void onReturnFromAd() // on return
    {
        GameGDX.instance.inputHandler.reset();
        if (rewardEarned) {
            SoundManager.playSoundWithLoop(153, false);
            rewardEarned = false;
        }
        Debug.print("onReturnFromAdEvent ", (short) 1);
        adShowing = false;
        ChangeViewOnThread.changeView(pendingViewId);
        RIGamePlayRecorder.resumeRecording();
    }

    /**
     * Passes the slot name to the current view, if there is one, so it can react to a newly loaded
     * ad.
     */
    @Override
    public void onAdDownloaded(String s) {
        Debug.print("onAdDownloadEvent(" + s + ")");

        if (GameManager.currentView != null)
            GameManager.currentView.onAdDownloaded(s);
    }

    @Override
    public void onVideoSkipped() {
        Debug.print("//** User Skipped Video");
        lastAdRequest = -1;
    }

    @Override
    public void showMessage(String title, String message) {
        PlatformService.showMessage(title, message);
    }

    /**
     * Gameplay recording is paused while an ad shows and resumed in onReturnFromAd.
     */
    @Override
    public void onAdShown() {
        adShowing = true;
        Debug.print("onadshown", (short) 1);
        RIGamePlayRecorder.pauseRecording();
    }

    @Override
    public void onAdDownloadFailed(String s) {
        if (GameManager.currentView != null)
            GameManager.currentView.onAdDownloadFailed(s);

        Debug.print("onAdDownloadFailed(" + s + ")");
        lastAdRequest = -1;
    }

    /**
     * Most keys sit in their own try, so a missing or bad value keeps the earlier setting and the
     * next keys still apply. randomLevelsInfo, maxPlayers and the bundle config value have no try
     * of their own. If one of them fails, the rest of the first block is skipped, including the
     * translation thread, but the later blocks still run. configLoaded is set to true at the end
     * in every case.
     */
    @Override
    public void onRemoteConfigFetched(RemoteConfigManager.RemoteConfigState state) {
        try {
            try {
                OfflineLevelWallet.refresh(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                LowEndDeviceConfigManager.applyRemoteConfig();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                levelTimeJson = new JSONObject(RemoteConfigManager.getString("levelTime"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                allowOrderLinkUpdates = Boolean.parseBoolean(RemoteConfigManager.getStringOrDefault("allowOrderLinkUpdates", "true"));
            } catch (Exception e) {
            }
            try {
                // Per-key defaults apply only when progressionFixes parses; if parsing fails, the
                // resetConfig values stay.
                JsonValue progressionFixes = new JsonReader().parse(RemoteConfigManager.getString("progressionFixes"));
                checkAllCustomersForOrderPlacement = progressionFixes.getBoolean("checkAllCustomersForOrderPlacement", true);
                autoUnlockNewContainers = progressionFixes.getBoolean("autoUnlockNewContainers", true);
                wobbleContainers = progressionFixes.getBoolean("wobbleContainers", true);
                playComboConfetti = progressionFixes.getBoolean("playComboConfetti", true);
                showBoosterBar = progressionFixes.getBoolean("showBoosterBar", true);
                boosterLevelThreshold = progressionFixes.getInt("boosterLevelThreshold", 4);
                boosterYOffsetThreshold = progressionFixes.getInt("boosterYOffsetThreshold", 110);
                autoDiscardBurntFoodTimer = progressionFixes.getInt("autoDiscardBurntFoodTimer", 2);
                pickMostEligibleSlot = progressionFixes.getBoolean("pickMostEligibleSlot", false);
            } catch (Exception e) {
            }
            try {
                disableSlotDrawOrder = Boolean.parseBoolean(RemoteConfigManager.getStringOrDefault("disableSlotDrawOrder", "false"));
            } catch (Exception e) {
            }
            // All four keys are required; a missing one throws out of the first block.
            String randomLevelsInfo = RemoteConfigManager.getStringOrDefault("randomLevelsInfo", "");
            if (randomLevelsInfo != null && !randomLevelsInfo.equals("")) {
                JsonValue randomLevels = new JsonReader().parse(randomLevelsInfo);
                randomLevelsEnabled = randomLevels.getBoolean("enable");
                totalLevels = randomLevels.getInt("totalLevels");
                maxLevel = randomLevels.getInt("maxLevel");
                minLevel = randomLevels.getInt("minLevel");
            }
            try {
                // the recorder is set up only on the first config fetch
                if (!configLoaded) {
                    String recorderConfig = RemoteConfigManager.getString("ri_recorder_config");
                    boolean recorderEnabled = RecorderConfig.load(new JSONObject(recorderConfig));
                    RIGamePlayRecorder.initialize();
                    if (recorderEnabled) {
                        // Recorder preparation runs on a new thread, and recording is then started
                        // on the render thread through postRunnable.
                        new Thread(() -> {
                            RIGamePlayRecorder.prepare();
                            Gdx.app.postRunnable(() -> RIGamePlayRecorder.startRecording());
                        }).start();
                    }
                }
            } catch (Exception e) {
            }
            try {
                levelBundlesJson = new JsonReader().parse(RemoteConfigManager.getString("jsonLevelBundles"));
            } catch (Exception e) {
            }
            try {
                dailyRewardsJson = new JsonReader().parse(RemoteConfigManager.getString("dailyRewards"));
            } catch (Exception e) {
            }
            // Any value other than "true", ignoring case, turns the target panel off.
            showTargetPanel = Boolean.parseBoolean(RemoteConfigManager.getString("showTargetPanel"));
            try {
                targetPanelStartLevel = Integer.parseInt(RemoteConfigManager.getString("targetPanelStartLevel"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                targetPanelRemoveTimer = Float.parseFloat(RemoteConfigManager.getString("targetPanelRemoveTimer"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            showPlayerID = Boolean.parseBoolean(RemoteConfigManager.getString("showPlayerID"));
            maxPlayers = Integer.parseInt(RemoteConfigManager.getString(Constants.MAX_PLAYERS_KEY));
            AssetsBundleManager.setBundleConfigValue(Integer.parseInt(RemoteConfigManager.getString(Constants.BUNDLE_CONFIG_KEY)));
            translationEnabled = Boolean.parseBoolean(RemoteConfigManager.getString("enableTranslation"));
            // Locale loading runs on a new thread. languageCode picks Spanish, Portuguese, German
            // or French, and any other code gives English. The notification permission request is
            // made only when translation is enabled.
            new Thread(() -> {
                if (!translationEnabled) {
                    try {
                        LocalizationManager.loadLocale(LocalizationManager.locale.english);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    StringsOnBitmapManager.reload();
                } else {
                    if (Game.languageCode.equals("es")) {
                        LocalizationManager.loadLocale(LocalizationManager.locale.spanish);
                    } else if (Game.languageCode.equals("pt")) {
                        LocalizationManager.loadLocale(LocalizationManager.locale.portuguese);
                    } else if (Game.languageCode.equals("de")) {
                        LocalizationManager.loadLocale(LocalizationManager.locale.germany);
                    } else if (Game.languageCode.equals("fr")) {
                        LocalizationManager.loadLocale(LocalizationManager.locale.french);
                    } else {
                        LocalizationManager.loadLocale(LocalizationManager.locale.english);
                    }
                    StringsOnBitmapManager.reload();
                    PostNotificationRuntimePermissionManager.requestPermission(RemoteConfigManager.getStringOrDefault("postNotificationPermissionCondition", null));
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            setInterstitialThreshold(RemoteConfigManager.getString("interstitialThresh"));
            // These share one try: if boosterCost fails to parse, rateMe and levelInfo keep their
            // earlier values. An empty levelInfo also keeps the old level data.
            boosterCostJson = new JsonReader().parse(RemoteConfigManager.getString("boosterCost"));
            rateMeConfig = RemoteConfigManager.getString("rateMe");
            String levelInfo = RemoteConfigManager.getString("levelInfo");
            if (levelInfo != null && !levelInfo.equals("")) {
                LevelInfo.levelInfoJson = new JsonReader().parse(levelInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            shopJson = new JsonReader().parse(RemoteConfigManager.getString("shopJSON"));
            // The shop thread polls every 16 ms until InformationCenter reports it is loaded, then
            // reads shopJson again, so the latest fetched shop JSON is the one loaded.
            new Thread(() -> {
                // wait until the information center has finished loading
                while (!InformationCenter.isLoaded) {
                    try {
                        Thread.sleep(16L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if (Game.getShopJson() != null) {
                    try {
                        InformationCenter.loadShopJson(Game.getShopJson(), true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // If the ad config throws, the activation event is skipped, and activationEventActive
            // becomes true only when that event parses.
            String adConfig = RemoteConfigManager.getString("adConfig");
            if (adConfig != null && !adConfig.equals("")) {
                WatchAdBoosterJsonInfo.parseAdConfig(new JsonReader().parse(adConfig));
            }
            String activationEvent = RemoteConfigManager.getString("activation_event");
            if (activationEvent != null && !activationEvent.equals("")) {
                WatchAdBoosterJsonInfo.loadExperiment(new JsonReader().parse(activationEvent));
                activationEventActive = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set even when steps above failed; the recorder block checks this flag, so it runs only
        // on the first fetch.
        configLoaded = true;
    }

    /**
     * adsDisabled starts from the remove-ads purchase and is forced true by noAds or debug mode,
     * and AdManager is switched to match. The 'start' and 'nativeAd1' slots are cached only while
     * ads stay on.
     */
    public static void updateAdState() {
        adsDisabled = IAPManager.isAdsRemoved();

        if (Game.noAds || Game.isDebugMode)
            adsDisabled = true;
        if (Game.adsDisabled)
            AdManager.disableAds();
        else
            AdManager.enableAds();

        Debug.print("disable Ads:" + adsDisabled, (short) 1);

        if (!adsDisabled) {
            AdManager.cacheAd("start");
            AdManager.cacheAd("nativeAd1");
        }
    }
    }
