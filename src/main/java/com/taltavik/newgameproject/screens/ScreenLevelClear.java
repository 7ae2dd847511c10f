/*
 * Runs the screen shown after a level is cleared. onShow preloads the next level's asset bundle,
 * caches the "middle" ad, and either handles live-event milestones and prompts or decides whether
 * to show the star-rating prompt. Each update advances a fade counter, steps the Spine skeleton
 * and its collision boxes, and starts the next level once the fade reaches fadeTarget and
 * readyToProceed is set. Touches go in priority order to the rating prompt, the reward prompt, the
 * live-event prompt, and then the skeleton's collision boxes; a box press only starts an
 * animation, and animationStateCompleteOfSkeleton performs the action when it finishes. Key input
 * is turned into the same pointer calls through a ButtonSelector. Several flags are static, so
 * they are shared by every instance and can be changed through static methods such as
 * markReadyToProceed and resetFadeTarget.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.debug.Debug;
import com.taltavik.ext_gamemanager.assetbundles.AssetsBundleManager;
import com.taltavik.gamemanager.Deallocator;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.collisions.CollisionManager;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.gamemanager.levels.LevelInfo;
import com.taltavik.localization.LocalizationManager;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.ComboManager;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.bullets.CustomBulletManager;
import com.taltavik.newgameproject.cooking.BurstingConfettiGenerator;
import com.taltavik.newgameproject.dynamicConfig.CookingChefLiveEvent;
import com.taltavik.newgameproject.dynamicConfig.EventPromptListener;
import com.taltavik.newgameproject.dynamicConfig.LiveEventManager;
import com.taltavik.newgameproject.dynamicConfig.LiveEventPrompt;
import com.taltavik.newgameproject.hud.HUDManager;
import com.taltavik.newgameproject.jsonLevels.JSONLevelInfoReader;
import com.taltavik.newgameproject.jsonLevels.ManifestReader;
import com.taltavik.newgameproject.menu.AdEventListener;
import com.taltavik.newgameproject.menu.ButtonSelector;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.newgameproject.views.tabbedViews.TabbedViewBase;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.Storage;
import com.taltavik.platform.inputmapping.InputToGameMapper;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.remoteConfig.RemoteConfigManager;
import com.taltavik.riextensions.utilities.Utility;
import com.taltavik.riextensions.utilities.scheduledNotifications.NotificationManager;

/**
 * Passes itself to each LiveEventPrompt it creates, and onPromptEvent handles the event strings
 * "closeRewardScreen", "milestoneQuitEvent", "completeEvent", "quitEvent" and "nextLevel".
 */
public class ScreenLevelClear extends Screen implements AdEventListener, EventPromptListener {

    public GUIObject guiObject;
    /**
     * Upper bound for fadeProgress, which update raises by one per call. onShow sets it to 190 and
     * resetFadeTarget restores 255.
     */
    public static int fadeTarget = 255;
    /**
     * onShow sets this to 5, and update runs checkAutoAdvance only in that state.
     */
    public static int screenState = 0;
    /**
     * Reset to 0 by onShow and raised by one per update until it equals fadeTarget.
     * checkAutoAdvance requires exact equality, so the counter must stop at the target and not
     * pass it.
     */
    public int fadeProgress;

    /**
     * update moves this bone to (1000, 1000) once the doubled reward has been granted or the game
     * is purchased, which pushes the watch-ad button off the panel.
     */
    public Bone watchAdsBone;
    /**
     * These animation ids are compared in animationStateCompleteOfSkeleton to choose the action
     * that follows a finished animation.
     */
    public int watchAdsButtonId = PlatformService.stringToId("watchAdsClick");
    public int nextButtonId = PlatformService.stringToId("nextClick");
    public int levelClearInterId = PlatformService.stringToId("levelClearInter");
    public int levelClearIdleId = PlatformService.stringToId("levelClearIdle");
    public int levelClearExitId = PlatformService.stringToId("levelClearExit");

    public GameFont font;
    /**
     * Stays false until the intro animation (levelClearInterId) completes. Both pointerPressed and
     * pointerReleased return at once while it is false, so taps during the intro are dropped.
     */
    public boolean isActive;
    /**
     * Cleared in onShow and set only through markReadyToProceed. checkAutoAdvance will not start
     * the next level while it is false.
     */
    public static boolean readyToProceed;
    /** True while the level-clear screen is up; dynamic offers wait until it goes. */
    public static boolean isShowing;

    public SkeletonResources skeletonResources;

    /**
     * Star positions are the top-left corners used both for drawing and for the isPointInBitmap
     * hit tests. guiButtonPosition places the submit button built by createGuiObject.
     */
    public Point centerPoint,star1Position,star2Position,star3Position,star4Position,star5Position, guiButtonPosition;
    /**
     * 0 until a star is pressed, then 1 to 5 through setRating. drawRatePrompt fills every star up
     * to this value, and pointerReleased acts on it when the submit button is released.
     */
    public int userRating;

    /**
     * Created in loadResources and stopped at once, then deallocated in dispose.
     */
    public Timer rateDelayTimer;
    /**
     * While true, pointerPressed sends all presses to the rating prompt and returns, and paint
     * draws the prompt over everything else.
     */
    public static boolean showRatePrompt;

    /**
     * Compared with the stored best rank in onLevelCleared, and only a higher value replaces it.
     */
    public int levelRank;
    public int bestRank;

    public boolean disposed = false;

    /**
     * Set just before startNextLevel on the automatic paths. checkAutoAdvance tests it, so that
     * path starts the next level only once per showing.
     */
    public boolean levelExiting;
    /**
     * A 2 second timer that onShow activates only when Game.autoTest is on and the game is not
     * paused.
     */
    public Timer autoNextTimer = new Timer(2f);

    /**
     * Maps a touch point to the tag of the skeleton's collision box under it, such as "resume_box"
     * or "watchAds_box".
     */
    public CollisionSpine collisionSpine;
    public SpineSkeleton skeleton;

    /**
     * update sets its X to 0 when the watch-ad button is hidden.
     */
    public Bone nextLevelBone;

    /**
     * A separate listener passed to Game.showRewardedVideo for the double-coins video. The
     * screen's own onRewardGranted instead adds the combo count to the wallet.
     */
    public AdEventListener doubleRewardListener;

    public static void reset() {
    }

    public static void resetFadeTarget() {
        fadeTarget = 255;
    }

    /**
     * loadResources() must run before createGuiObject(), which reads guiButtonPosition set in loadResources().
     */
    public ScreenLevelClear(int id, GameView v) {
        // BitmapCacher.loadLevelClearAssets runs before loadResources, which builds the skeleton
        // from BitmapCacher.levelClearSkeleton.
        super(id, v, "ScreenLevelClear");
        BitmapCacher.loadLevelClearAssets();
        loadResources();

        SoundManager.loadScoreSounds();
        guiObject = createGuiObject();
    }

    @Override
    public void onShow() {
        // Cleared again in onHide and in dispose.
        isShowing = true;
        // Passes the current level's bundle to AssetsBundleManager.preloadBundle, which loads it in
        // the background for the next level. Manifest levels take the
        // bundle name from JSONLevelInfoReader and are skipped when it has none.
        if(AssetsBundleManager.bundleConfigValue != 0){
            if(ManifestReader.hasLevelFolder(LevelInfo.getCurrentLevel().getIndex())){
                String bundleName = JSONLevelInfoReader.getBundleName(LevelInfo.getCurrentLevel().getIndex());
                if(bundleName!=null) AssetsBundleManager.preloadBundle(bundleName, false, true);
            }else AssetsBundleManager.preloadBundle(LevelInfo.getMapPath(LevelInfo.getCurrentLevel(), false), false, true);
        }

        // The "middle" ad is cached only when it is neither loading nor already available, so
        // showing the screen again does not queue a second request.
        if (!Game.adsDisabled) {
            if (!AdManager.isAdLoading("middle") && !AdManager.isAdAvailable("middle")) {
                AdManager.cacheAd("middle");
            }
        }
        if(LiveEventManager.isCurrentActive()) {
            setupLiveEventPrompts();
        }

        // Cleared on each showing, so the screen cannot advance on its own until
        // markReadyToProceed is called again.
        readyToProceed = false;
        BurstingConfettiGenerator.getInstance().setLoopLimit(0, -1);
        BurstingConfettiGenerator.getInstance().setEnabled(true);
        MusicManager.stopMusic();
        // Gameplay input mapping is paused while this screen is up.
        InputToGameMapper.setPaused(true);

        fadeProgress = 0;
        // update() calls checkAutoAdvance only while screenState is 5.
        screenState = 5;
        fadeTarget = 190;

        Debug.print(" level RANK " + levelRank);
        Debug.print(" Best RANK " + bestRank);
        // The intro animation plays without looping. Its completion makes the screen active and
        // starts the looping idle animation.
        skeleton.setAnimation(levelClearInterId,false);

        if (!LiveEventManager.isCurrentActive()) {
            // Expected as two parts joined by '-'. The first part is a 1-based level number and
            // becomes 0-based here, so "5-..." gives 4 and the prompt shows once LevelInfo.getCurrentLevel().getIndex()
            // is at least 4. A value without '-' or with a non-numeric first part throws here
            // uncaught.
            String rateStoppedString = Game.rateMeConfig;

            String[] split = rateStoppedString.split("-");
            int rateStoppedType = Integer.parseInt(split[0]) - 1;
            // Boolean.parseBoolean returns true only for "true" in any letter case, so a value
            // such as "5-yes" never shows the prompt.
            boolean showRatingFlagObtained = Boolean.parseBoolean(split[1]);
            showRatePrompt = showRatingFlagObtained && LevelInfo.getCurrentLevel().getIndex() >= rateStoppedType;
            if (showRatePrompt) {
                // Each showing of the prompt raises the stored counter by one, and the first
                // showing stores "1".
                int ratePromptCount = Integer.parseInt(Storage.get("rateAppPrompt", "0"));
                Storage.save("rateAppPrompt", "" + (++ratePromptCount));
            }

            // Stores the flag as a string based on the highest unlocked level compared with
            // Game.tabbedViewStartLevel.
            if (LevelInfo.getUnlockedLevel() >= Game.tabbedViewStartLevel) {
                Storage.save("showTabbedViewOnSplash", "true");
            } else {
                Storage.save("showTabbedViewOnSplash", "false");
            }
        }

        if (Utility.isNetworkConnected()) OfflineLevelWallet.refill();

        // Same condition update() checks before advancing on its own once the 2 second timer expires.
        if (Game.autoTest && !Game.isPaused) autoNextTimer.activate();

        // Passes the 1-based level number. onDialogResult handles the dialog that this check can
        // raise.
        PostNotificationRuntimePermissionManager.checkLevel(LevelInfo.getCurrentLevel().getIndex() + 1);
    }

    /**
     * Reports one "comboDone" game event per combo scored in the level, before the score update
     * and milestone claim.
     */
    private void setupLiveEventPrompts() {
        for (int i = 0; i < ScoreManager.getComboCount(); i++) {
            LiveEventManager.current.onGameEvent("comboDone");
        }

        // the prompts name the event level just played; updateScore moves the event to its next
        eventLevel = LiveEventManager.current.currentLevelIndex + 1;
        LiveEventManager.current.updateScore();

        CookingChefLiveEvent event = LiveEventManager.current;

        // When this is false, no prompts are created here, and update hands the event to
        // TabbedViewBase and leaves through view 510 on its first call.
        boolean netAvailable = event.info.useAlternateLevelSelect;
        // A non-null result means a milestone was reached. The three branches cover the last
        // milestone, another milestone, and a plain level clear.
        DictionaryKeyValue dkv = event.claimMilestones();
        if ((dkv != null) && LiveEventManager.current.allMilestonesClaimed()) {
            if(netAvailable){
                liveEventPrompt = new LiveEventPrompt("eventComplete", this, LiveEventManager.current);
                rewardPrompt = new LiveEventPrompt("rewardScreen", this, LiveEventManager.current);
            }

            // The completion log is written only when every milestone has been claimed.
            LiveEventManager.logCompleted(LiveEventManager.current.info);
            // Rewards are granted on both milestone branches whether or not prompts exist, and
            // liveEventHandled records that for TabbedViewBase.
            applyLiveEventRewards();
            liveEventHandled = true;

        } else if (dkv != null) {
            if(netAvailable){
                liveEventPrompt = new LiveEventPrompt("mileStone", this, LiveEventManager.current);
                rewardPrompt = new LiveEventPrompt("rewardScreen", this, LiveEventManager.current);
            }
            applyLiveEventRewards();
            liveEventHandled = true;
        } else {
            if(netAvailable){
                liveEventPrompt = new LiveEventPrompt("levelClear", this, LiveEventManager.current);
            }
        }


        // Every branch creates liveEventPrompt when netAvailable is true, so it is not null here.
        // rewardPrompt exists only on the milestone branches.
        if(netAvailable){
            liveEventPrompt.show();
            if(rewardPrompt!=null){
                rewardPrompt.show();
            }
        }
    }

    /**
     * Passed to TabbedViewBase.setLiveEvent when the live event has no network, to tell whether rewards were
     * already given on this screen.
     */
    public boolean liveEventHandled;
    /**
     * rewardPrompt takes priority over liveEventPrompt for touches and painting. The
     * "closeRewardScreen" prompt event sets it to null, which reveals liveEventPrompt.
     */
    public LiveEventPrompt rewardPrompt, liveEventPrompt;
    /** The event level (from 1) this screen cleared, for the event's prompts. */
    public int eventLevel;

    public static void markReadyToProceed() {
        readyToProceed = true;
    }

    @Override
    public void pointerReleased(int id, int x, int y) {
        if (!isActive) return;

        // While a reward prompt exists it takes every release, and the rating and live-event paths
        // are skipped.
        if (rewardPrompt != null) {
            rewardPrompt.handleTouch(x, y);
            return;
        }

        // Only a release over the submit button sends the rating. Releases anywhere else in the
        // prompt do nothing.
        if (showRatePrompt && guiObject.isClicked(x, y)) {

            try {
                com.taltavik.riextensions.utilities.DictionaryKeyValue analyticsDict = new com.taltavik.riextensions.utilities.DictionaryKeyValue();
                analyticsDict.put("UserRating", userRating + "");
                // Default "1" here, not "0" as in onShow(), because the counter has already been
                // incremented when the prompt was shown.
                analyticsDict.put("promptCount", Storage.get("rateAppPrompt", "1"));
                analyticsDict.put("currency", ScoreManager.getTotalCoins());
                if (GameManager.currentView instanceof ViewGameplay) {
                    analyticsDict.put("level", LevelInfo.getCurrentLevel().getNumber() + "");
                }
                analyticsDict.put("unlockedLevel", LevelInfo.getUnlockedLevel());
                AnalyticsManager.logEvent("RateApp", analyticsDict, false);
            } catch (Exception e) {
                Debug.print("Error while logging event");
            }

            // The "rated" mark is saved for every rating, including 0.
            Storage.save(("rateApp"), "rated");
            showRatePrompt = false;

            // 0 means no star was chosen. 1 to 4 log "BadRating" and show a thank-you dialog. 5
            // opens the store page through Utility.openUrl. showRatePrompt is already false for every case.
            switch (userRating) {
                case 0:
                    clearRatingPrompt();
                    break;

                case 1:
                case 2:
                case 3:
                case 4:
                    logBadRatingEvent();
                    PlatformService.showMessage("Cooking Chef", "Thank you for rating.");
                    break;
                case 5:
                    Utility.openUrl("market://details?id=com.example.cookingchef");
                    clearRatingPrompt();
                    break;
            }
            return;
        }

        // Releases reach the live-event prompt only when neither the reward prompt nor the rating
        // prompt took them.
        if (liveEventPrompt != null && liveEventPrompt.isShowing()) {
            liveEventPrompt.handleTouch(x, y);
        }
    }

    /**
     * Logs the same fields as the "RateApp" event except the level number.
     */
    public final void logBadRatingEvent() {
        try {
            com.taltavik.riextensions.utilities.DictionaryKeyValue analyticsDict = new com.taltavik.riextensions.utilities.DictionaryKeyValue();
            analyticsDict.put("UserRating", userRating + "");
            analyticsDict.put("promptCount", Storage.get("rateAppPrompt", "1"));
            analyticsDict.put("currency", ScoreManager.getTotalCoins());
            analyticsDict.put("unlockedLevel", LevelInfo.getUnlockedLevel());
            AnalyticsManager.logEvent("BadRating", analyticsDict, false);
        } catch (Exception e) {
            Debug.print("Error while logging event");
        }
    }

    /**
     * Grants each key/value pair of the next milestone reward through PlayerProfile.applyReward. Assumes
     * getNextMilestoneReward returns a dictionary.
     */
    public final void applyLiveEventRewards() {
        DictionaryKeyValue dkv = LiveEventManager.current.getNextMilestoneReward();
        Iterator i = dkv.keys();
        while (i.hasNext()) {
            String key = (String) i.next();
            String val = (String) dkv.get(key);
            PlayerProfile.applyReward(key, val,true);
        }
    }

    public final GUIObject createGuiObject() {
        // Button id 1 uses the submit bitmap for its normal state and the pressed bitmap for its
        // pressed state.
        return GUIObject.createButton(1, (int) guiButtonPosition.x, (int) guiButtonPosition.y, new Bitmap[]{BitmapCacher.rateUsSubmit, BitmapCacher.rateUsSubmitPressed});
    }

    /**
     * Stops the running live event before leaving through view 510.
     */
    public final void quitLiveEvent() {
        LiveEventManager.stopCurrent();
        Game.changeView(510);
    }

    /**
     * Hit test with strict bounds, so edge pixels miss. Horizontally it spans p.x to p.x + width,
     * but vertically it spans p.y minus height to p.y plus height, which is twice the bitmap
     * height. For example, a 60x60 star at (193, 692) accepts x 194..252 and y 633..751.
     */
    public final boolean isPointInBitmap(int x, int y, Point p, Bitmap b) {
        return (x > p.x && x < p.x + b.getWidth() &&
                y > p.y - b.getHeight() && y < p.y + b.getHeight());
    }

    /**
     * From the last level the screen leaves through Game.changeView(510) instead of starting another level.
     * Bullets are disposed on both paths.
     */
    public final void finishLevel() {
        if (LevelInfo.getCurrentLevel().getIndex() >= LevelInfo.getLastLevelIndex()) {
            Game.changeView(510);
        } else {
            // Only the path to the next level clears showRatePrompt and sets levelExiting.
            // nextLevelStarted is set after startNextLevel has changed the view.
            showRatePrompt = false;
            levelExiting = true;
            startNextLevel();
            GameManager.nextLevelStarted = true;
        }
        CustomBulletManager.getInstance().clear();
    }

    /**
     * A sound plays on every star press, including a press on the star already chosen.
     */
    public final void setRating(int i) {
        userRating = i;
        Game.playSound156();
    }

    public final void clearRatingPrompt() {
        showRatePrompt = false;
    }

    public void onLevelCleared() {
        LevelInfo.getCurrentLevel().setCompleted(true);

        // The next level is unlocked only outside live events and below the last index. For
        // example, clearing index 4 unlocks index 5.
        if(!LiveEventManager.isCurrentActive() && LevelInfo.getCurrentLevel().getIndex() < LevelInfo.getLastLevelIndex()) {
            LevelInfo.unlockLevel(LevelInfo.getCurrentLevel().getIndex() + 1);
        }

        // The stored best becomes the larger of the stored value and levelRank, and it is written
        // back even when unchanged. For example, a stored 2 and a rank of 3 save 3.
        bestRank = LevelInfo.getBestRank(LevelInfo.getCurrentLevel());
        if (levelRank > bestRank) {
            bestRank = levelRank;
        }
        LevelInfo.setBestRank(LevelInfo.getCurrentLevel(), bestRank);
        // With Game.isPurchased set, a 10% bonus is added, truncated by the int cast. For example, 250
        // earned adds 25, so the wallet grows by 275; 15 earned adds only 1.
        if (Game.isPurchased) {
            int additionalCoins = (int) (ScoreManager.getBonusPoints() * 0.1f);
            ScoreManager.setTotalCoins(ScoreManager.getTotalCoins() + ScoreManager.getBonusPoints() + additionalCoins);
        } else {
            ScoreManager.setTotalCoins(ScoreManager.getTotalCoins() + ScoreManager.getBonusPoints());
        }
        // The currency source reports only the base bonus points, not the 10% extra added for
        // purchasers.
        ScoreManager.sendCurrencySource("levelClear", ScoreManager.getBonusPoints());
        try {

            com.taltavik.riextensions.utilities.DictionaryKeyValue analyticsDict = new com.taltavik.riextensions.utilities.DictionaryKeyValue();

            analyticsDict.put("lives", "NA");
            analyticsDict.put("currency", ScoreManager.getTotalCoins() + "");
            analyticsDict.put("level", LevelInfo.getCurrentLevel().getNumber() + "");
            analyticsDict.put("unlockedLevel", LevelInfo.getUnlockedLevel());
            analyticsDict.put("attempt", ViewGameplay.sessionCount);

            if (LevelInfo.getCurrentLevel().generated) {
                try {
                    // Keeps the map path from its last "mission" onward and drops ".map", so
                    // "levels/mission12.map" logs "mission12". A path without "mission" makes
                    // substring throw, and the inner catch leaves randomLevel unset.
                    String tempName = LevelInfo.getCurrentLevel().getMapPath().substring(LevelInfo.getCurrentLevel().getMapPath().lastIndexOf("mission"));
                    String replacedValue = tempName.replace(".map", "");
                    analyticsDict.put("randomLevel", replacedValue + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                analyticsDict.put("randomLevel", "NA");
            }
            analyticsDict.put("checksum", LevelInfo.getChecksum());
            AnalyticsManager.logEvent("Level_Clear", analyticsDict, false);
        } catch (Exception e) {
            Debug.print("Error While Creating Analytics Level clear Event");
        }
    }

    @Override
    public void animationStateCompleteOfSkeleton(int id) {
        if (id == nextButtonId) {
            // The session count is reset to 1 before the level is finished.
            ViewGameplay.sessionCount = 1;
            finishLevel();
        } else if (id == watchAdsButtonId) {
            Game.showRewardedVideo("DoubleEarnedReward", doubleRewardListener, "LvlClrScrn-DoubleEarnedReward");
        } else if (id == levelClearInterId) {
            // The end of the intro enables input and switches to the looping idle animation.
            isActive = true;
            skeleton.setAnimation(levelClearIdleId,true);
        }
    }

    @Override
    public void onVideoUnavailable() {

    }

    @Override
    public void onNoInternet() {

    }

    @Override
    public void onRewardGranted() {
        Debug.print("ADDED REWARD....");
        // Credits the combo count as regular currency.
        PlayerWallet.addCurrency(ComboManager.getComboCount(), PlayerWallet.REGULAR);
    }

    @Override
    public void deactivate() {

    }

    @Override
    public void update() {
        if (doubleCoinsRewarded || Game.isPurchased) {
            // hide the watch-ad button once it can no longer be used
            if (skeleton.skeleton.findSlot("watchAd") != null) {
                skeleton.skeleton.setAttachment("watchAd", null);
            }
            if (watchAdsBone != null) {
                watchAdsBone.setPosition(1000f, 1000f);
            }
            if (nextLevelBone != null) {
                nextLevelBone.setX(0f);
            }
        }
        // Starts the next level once autoNextTimer reports that it has run out, with the same
        // autoTest and pause conditions onShow checks.
        if (Game.autoTest && !Game.isPaused && autoNextTimer.update()) {
            levelExiting = true;
            startNextLevel();
        }
        if (buttonSelector != null) {
            buttonSelector.update();
        }
        // An event without alternate level select hands control to TabbedViewBase and returns
        // before any of the update below runs.
        if (LiveEventManager.isCurrentActive()) {
            CookingChefLiveEvent event = LiveEventManager.current;
            if (!event.info.useAlternateLevelSelect) {
                TabbedViewBase.setLiveEvent(event, liveEventHandled, true);
                Game.changeView(510);
                return;
            }
        }
        PolygonMap.getInstance().update();
        CollisionManager.update();
        // The fade rises one step per update. From onShow's 0 to the target of 190 it takes 190
        // updates before checkAutoAdvance can fire.
        if (fadeProgress < fadeTarget) {
            fadeProgress++;
        }
        if (screenState == 5) {
            checkAutoAdvance();
        }
        if (liveEventPrompt != null) {
            if (rewardPrompt != null) {
                rewardPrompt.update();
            }
            liveEventPrompt.update();
            // move the level-clear panel off screen while a live event prompt is shown
            skeleton.skeleton.setPosition(GameManager.screenWidth / 2f, GameManager.screenHeight * 2);
        } else {
            skeleton.skeleton.setPosition(GameManager.screenWidth / 2f, GameManager.screenHeight * 0.5f);
        }
        // These updates run after the skeleton is positioned, so its bones and collision boxes use
        // this frame's position.
        BurstingConfettiGenerator.getInstance().update();
        ScoreManager.tickTimers();
        skeleton.update();
        collisionSpine.update();
    }

    @Override
    public void onStringResult(String event) {
    }

    @Override
    public void paintBackground(PolygonSpriteBatch gSB) {
        // Draws the gameplay world behind this screen's overlay.
        ViewGameplay gp = ViewGameplay.getInstance();
        gp.drawWorld(gSB);
    }

    @Override
    public void paint(PolygonSpriteBatch gSB) {

        if (HUDManager.playerInfo != null) {
            HUDManager.playerInfo.paint(gSB);
        }
        if (HUDManager.playerInfo2 != null) {
            HUDManager.playerInfo2.paint4(gSB);
        }

        // The dim layer has alpha 200 and reaches 150 pixels past the top and bottom of the
        // screen.
        Bitmap.fillRect(gSB, 0, -150, GameManager.screenWidth, GameManager.screenHeight + 300, 0, 0, 0, 200);

        BurstingConfettiGenerator.getInstance().paint(gSB);

        SpineSkeleton.render(gSB, skeleton.skeleton);
        if (buttonSelector != null) {
            buttonSelector.paint(gSB);
        }

        // Texts are placed at bone world positions and scaled by bone scale, so they move with the
        // panel's animation.
        String numberString = "LEVEL " + LevelInfo.getCurrentLevel().getNumber();
        Bone textBone = skeleton.skeleton.findBone("currentLevel");
        font.drawStringCentered(gSB, numberString, textBone.getWorldX(), textBone.getWorldY(), textBone.getWorldScaleX(), 241, 50, 95, 255);

        numberString = "" + ScoreManager.getBonusPoints();
        textBone = skeleton.skeleton.findBone("coin");
        // The coin count is drawn through Game.numberFont, shifted up by half its line height.
        Game.numberFont.drawString(gSB, numberString, textBone.getWorldX(), textBone.getWorldY() -Game.numberFont.getLineHeight()/2f, textBone.getWorldScaleY());

        numberString = "" + ScoreManager.getComboCount();
        textBone = skeleton.skeleton.findBone("dish");
        font.drawStringCentered(gSB, numberString, textBone.getWorldX(), textBone.getWorldY(), textBone.getWorldScaleX(), 168, 94, 125, 255);


        // While a reward prompt exists, the live-event prompt and its numbers are not drawn.
        if (rewardPrompt != null) {
            rewardPrompt.render(gSB);
        } else if (liveEventPrompt != null) {
            liveEventPrompt.render(gSB);

            // Each number is centered on its bone by subtracting half its width and half the line
            // height.
            numberString = "" + ScoreManager.getBonusPoints();
            Bone s = liveEventPrompt.skeleton.skeleton.findBone("coin");
            if (s != null) {
                font.drawString(numberString, gSB, s.getWorldX() - font.getStringWidth(numberString) / 2f, s.getWorldY() - font.getLineHeight() / 2f);
            }

            numberString = "" + ScoreManager.getComboCount();
            s = liveEventPrompt.skeleton.skeleton.findBone("dish");
            if (s != null) {
                font.drawString(numberString, gSB, s.getWorldX() - font.getStringWidth(numberString) / 2f, s.getWorldY() - font.getLineHeight() / 2f);
            }

            // The word "LEVEL" is replaced with its localized text. The centering offsets are
            // scaled by 1.5 to match the draw scale.
            numberString = ("LEVEL " + eventLevel).replace("LEVEL", LocalizationManager.getText("LEVEL"));
            s = liveEventPrompt.skeleton.skeleton.findBone("currentLevel");
            font.drawString(gSB, numberString, s.getWorldX() - font.getStringWidth(numberString) / 2f * 1.5f, s.getWorldY() - font.getLineHeight() / 2f * 1.5f, 1.5f);
        }

        // The rating prompt is drawn last, over an extra dim layer with alpha 100.
        if (showRatePrompt) {

            Bitmap.fillRect(gSB, 0, 0, GameManager.screenWidth, GameManager.screenHeight, 0, 0, 0, 100);

            drawRatePrompt(gSB);
        }
    }

    @Override
    public void pause() {
    }

    @Override
    public void onPointerCancel(int pX, int pY, int id) {


    }

    @Override
    public void resume() {

    }

    public Timer extraTimer;

    /**
     * Touch press. Star hits only set the rating; the rating is acted on at release in pointerReleased. Button
     * boxes only start their press animation. The actual action runs from the animation event in
     * animationStateCompleteOfSkeleton().
     */
    @Override
    public void pointerPressed(int id, int pX, int pY) {
        if (!isActive) return;

        // Stars are tested from first to fifth, and the submit button only if no star was hit. The
        // prompt takes every press while it is shown.
        if (showRatePrompt) {
            if (isPointInBitmap(pX, pY, star1Position, BitmapCacher.rateUsReviewFull)) {
                setRating(1);
            } else if (isPointInBitmap(pX, pY, star2Position, BitmapCacher.rateUsReviewFull)) {
                setRating(2);
            } else if (isPointInBitmap(pX, pY, star3Position, BitmapCacher.rateUsReviewFull)) {
                setRating(3);
            } else if (isPointInBitmap(pX, pY, star4Position, BitmapCacher.rateUsReviewFull)) {
                setRating(4);
            } else if (isPointInBitmap(pX, pY, star5Position, BitmapCacher.rateUsReviewFull)) {
                setRating(5);
            } else if (guiObject.isClicked(pX, pY)) {
                Game.playSound156();
                guiObject.pointerPressed(pX, pY);
            }
            return;
        }

        // A reward prompt takes the press, and the collision boxes are not checked.
        LiveEventPrompt s = rewardPrompt;
        if (s != null) {
            s.canTouch(pX, pY);
            return;
        }

        s = liveEventPrompt;
        if (s != null && s.isShowing()) {
            liveEventPrompt.canTouch(pX, pY);
            return;
        }

        // A press only starts the matching button animation. The action runs when that animation
        // completes.
        String buttonName = collisionSpine.getCollisionTag(pX,pY);
        if(buttonName.equals("resume_box")){
            skeleton.setAnimation(nextButtonId,1);
        }
        if(buttonName.equals("watchAds_box") ){
            // The watch-ad animation is not started once the doubled reward has been granted.
            if(!doubleCoinsRewarded) {
                skeleton.setAnimation(watchAdsButtonId,1);
            }
        }

    }

    /**
     * Set by doubleRewardListener after the doubled coins are credited. It hides the watch-ad
     * button in update and blocks its presses.
     */
    public boolean doubleCoinsRewarded;

    public final void checkAutoAdvance() {
        // All three conditions are needed: the fade has finished, no exit has started, and
        // readyToProceed has been set.
        if (fadeProgress == fadeTarget && !levelExiting && readyToProceed) {
            showRatePrompt = false;
            levelExiting = true;
            startNextLevel();
        }
    }

    /**
     * In a live event the next level is the event's own, to which updateScore has already moved it;
     * otherwise LevelInfo selects the main game's next level.
     */
    public final void startNextLevel() {
        if(LiveEventManager.isCurrentActive()){
            // the event's level index was advanced by updateScore; the main game's level stays
        }else{
            LevelInfo.setLevel(LevelInfo.getCurrentLevel().getIndex() + 1);
        }
        if (LevelInfo.getCurrentLevel().generated) {
            // queue the bundles of the next chained levels for download
            int chainLevelsCount = Integer.parseInt(RemoteConfigManager.getStringOrDefault("CHAINING_LEVELS", "10"));
            String[] bundles = new String[chainLevelsCount];
            for (int i = 0; i < chainLevelsCount; i++) {
                try {
                    bundles[i] = AssetsBundleManager.getBundleName(LevelInfo.getLevel(LevelInfo.getCurrentLevel().getIndex() + i + 1).getMapPath() + ".zip");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The current level's bundle is passed together with the list of following bundles.
            AssetsBundleManager.preloadBundles(AssetsBundleManager.getBundleName(LevelInfo.getCurrentLevel().getMapPath()) + ".zip", bundles);
        }
        Game.changeView(500);
    }

    @Override
    public void loadResources() {
        skeleton = new SpineSkeleton(this, BitmapCacher.levelClearSkeleton);

        collisionSpine = new CollisionSpine(skeleton.skeleton);

        skeleton.update();
        skeleton.update();
        skeleton.update();

        skeleton.skeleton.findBone("victoryBone");

        // These two bones are moved by update when the watch-ad button is hidden.
        nextLevelBone = skeleton.skeleton.findBone("nextLevel");
        watchAdsBone = skeleton.skeleton.findBone("watchAdsBone");


        doubleRewardListener = new AdEventListener() {
            @Override
            public void onVideoUnavailable() {

            }

            @Override
            public void onNoInternet() {

            }

            // Order matters. The message and the "levelClear_doubleCoins" log use the original
            // amount. The wallet is credited that amount a second time, and only then is twice the
            // amount set as the bonus points. For example, 40 earned credits another 40 and
            // passes 80.
            @Override
            public void onRewardGranted() {
                PlatformService.showMessage(1 , "Congratulations", LocalizationManager.getText("You earned") + " " + ScoreManager.getBonusPoints() + " " + LocalizationManager.getText("extra Coins") + ".");
                ScoreManager.sendCurrencySource("levelClear_doubleCoins", ScoreManager.getBonusPoints());
                ScoreManager.setTotalCoins(ScoreManager.getTotalCoins() + ScoreManager.getBonusPoints());
                ScoreManager.setBonusPoints(ScoreManager.getBonusPoints() * 2);
                doubleCoinsRewarded = true;
            }
        };

        levelExiting = false;
        // A font that is already set is kept, and Game.levelClearFont is used only when none is
        // set.
        if (font == null) {
            font = Game.levelClearFont;
        }
        extraTimer = new Timer(2f);

        centerPoint = new Point(GameManager.screenWidth / 2, GameManager.screenHeight / 2);

        // The five stars share y = 692 and are spaced 74 pixels apart horizontally.
        star1Position = new Point(193, 692);
        star2Position = new Point(267, 692);
        star3Position = new Point(341, 692);
        star4Position = new Point(415, 692);
        star5Position = new Point(489, 692);

        rateDelayTimer = new Timer(2f);
        rateDelayTimer.stop();

        guiButtonPosition = new Point(358, 816);

        // The selector is built from the same collision boxes that touches hit, so key navigation
        // reaches the same buttons.
        buttonSelector = new ButtonSelector();
        buttonSelector.addButtons(collisionSpine);
    }

    @Override
    public void onResize(int pX, int pY) {

    }

    /**
     * Key input goes to the ButtonSelector. For key 118, the selected button's position is replayed
     * as a touch press, so keys share the touch paths.
     */
    @Override
    public void keyPressed(int keyCode) {
        if (buttonSelector != null) {
            buttonSelector.keyPressed(keyCode);
            if (keyCode == InputToGameMapper.SELECT && buttonSelector.getSelectedButton() != null) {
                pointerPressed(0, (int) buttonSelector.getSelectedButton().getX(), (int) buttonSelector.getSelectedButton().getY());
            }
        }
    }

    /**
     * Same as keyPressed(), replayed as a touch release.
     */
    @Override
    public void keyReleased(int keyCode) {
        if (buttonSelector != null) {
            buttonSelector.keyReleased(keyCode);
            if (keyCode == InputToGameMapper.SELECT && buttonSelector.getSelectedButton() != null) {
                pointerReleased(0, (int) buttonSelector.getSelectedButton().getX(), (int) buttonSelector.getSelectedButton().getY());
            }
        }
    }

    @Override
    public void pointerMoved(int i, int j) {
        // Pointer movement goes only to the ButtonSelector.
        if (buttonSelector != null) {
            buttonSelector.pointerMoved(i, j);
        }
    }

    @Override
    public void onPromptEvent(String event) {
        // "closeRewardScreen" reveals the live-event prompt, the quit and complete events stop the
        // event and leave through view 510, and "nextLevel" starts the event's next level.
        if (event.equals("closeRewardScreen")) {
            rewardPrompt = null;
        } else if (event.equals("milestoneQuitEvent") || event.equals("completeEvent")) {
            quitLiveEvent();
        } else if (event.equals("quitEvent")) {
            quitLiveEvent();
        } else if (event.equals("nextLevel")) {
            startNextLevel();
        }
    }

    public final void drawRatePrompt(PolygonSpriteBatch gSB) {
        // The panel is centered on centerPoint. The three text lines sit 0.41, 0.15 and 0 panel
        // heights above the center.
        Bitmap b = BitmapCacher.rateUsBase;
        Bitmap.drawBitmap(gSB, b,
                centerPoint.x - b.getWidth() / 2,
                centerPoint.y - b.getHeight() / 2,
                b.getWidth() / 2 ,
                b.getHeight() / 2 , 0, 1, 1);

        GameFont gf = Game.fontDefault;
        // The string width and line height are multiplied by the scale, so each line stays
        // centered at its drawn size.
        float S = 1.3f;
        float W = gf.getStringWidth("FEEDBACK");
        float H = gf.getLineHeight();
        gf.drawString(gSB,"FEEDBACK",centerPoint.x  - W * S / 2f,centerPoint.y  - b.getHeight() * 0.41f - H * S / 2f, S);

        S = 1.2f;
        // The free version draws the two lower lines at 1.3 instead of 1.2.
        if (Game.isFreeVersion){
            S = 1.3f;
        }
        W = gf.getStringWidth("LOVING IT?");
        H = gf.getLineHeight();

        gf.drawString(gSB,"LOVING IT?",centerPoint.x - W * S / 2f, centerPoint.y - (b.getHeight() * 0.15f) - H * S / 2f, S);

        W = gf.getStringWidth("RATE YOUR EXPERIENCE");
        H = gf.getLineHeight();
        gf.drawString(gSB,"RATE YOUR EXPERIENCE",centerPoint.x - W * S / 2f, centerPoint.y - (b.getHeight() * 0) - H * S / 2f, S);

        Bitmap Fb = BitmapCacher.rateUsReviewFull;
        Bitmap Eb = BitmapCacher.rateUsReviewEmpty;
        // Star n is drawn full when userRating is at least n. For example, a rating of 3 shows
        // three full stars and two empty ones.
        if(userRating>0){
            Bitmap.drawBitmap(gSB, Fb, star1Position.x, star1Position.y);
        }else{
            Bitmap.drawBitmap(gSB, Eb, star1Position.x, star1Position.y);
        }
        if(userRating>1){
            Bitmap.drawBitmap(gSB, Fb, star2Position.x, star2Position.y);
        }else{
            Bitmap.drawBitmap(gSB, Eb, star2Position.x, star2Position.y);
        }

        if(userRating>2){
            Bitmap.drawBitmap(gSB, Fb, star3Position.x, star3Position.y);
        }else{
            Bitmap.drawBitmap(gSB, Eb, star3Position.x, star3Position.y);
        }

        if(userRating>3){
            Bitmap.drawBitmap(gSB, Fb, star4Position.x, star4Position.y);
        }else{
            Bitmap.drawBitmap(gSB, Eb, star4Position.x, star4Position.y);
        }

        if(userRating>4){
            Bitmap.drawBitmap(gSB, Fb, star5Position.x, star4Position.y);
        }else{
            Bitmap.drawBitmap(gSB, Eb, star5Position.x, star5Position.y);
        }
        guiObject.paint(gSB);
    }

    @Override
    public void deallocate() {
        // Releases are handled by Deallocator on this screen.
        Deallocator.deallocate(this, null, false);
    }

    /**
     * The disposed flag blocks re-entry while super.dispose() runs. It is cleared afterwards, so a later
     * call disposes again. Fields are nulled even when already null.
     */
    @Override
    public void dispose() {
        if (disposed) {
            return;
        }
        disposed = true;
        // isShowing is cleared here as well as in onHide.
        isShowing = false;
        if (skeletonResources != null) {
            skeletonResources.dispose();
        }
        skeletonResources = null;
        if (extraTimer != null) {
            extraTimer.deallocate();
        }
        extraTimer = null;
        if (centerPoint != null) {
            centerPoint.deallocate();
        }
        centerPoint = null;
        if (star1Position != null) {
            star1Position.deallocate();
        }
        star1Position = null;
        if (star2Position != null) {
            star2Position.deallocate();
        }
        star2Position = null;
        if (star3Position != null) {
            star3Position.deallocate();
        }
        star3Position = null;
        if (star4Position != null) {
            star4Position.deallocate();
        }
        star4Position = null;
        if (star5Position != null) {
            star5Position.deallocate();
        }
        star5Position = null;
        if (rateDelayTimer != null) {
            rateDelayTimer.deallocate();
        }
        rateDelayTimer = null;
        if (guiButtonPosition != null) {
            guiButtonPosition.deallocate();
        }
        guiButtonPosition = null;

        super.dispose();
        disposed = false;
    }

    @Override
    public void onHide() {
        isShowing = false;

    }

    @Override
    public void onDialogResult(int id, int buttonIndex, String[] str) {
        // Only the first button of the notification permission dialog opens the notification
        // settings. Other buttons and other dialog ids do nothing.
        if (id == PostNotificationRuntimePermissionManager.DIALOG_ID) {
            if (buttonIndex == 0) {
                NotificationManager.openNotificationSettings();
            }
        }
    }
}
