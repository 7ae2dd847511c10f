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

public class ScreenLevelClear extends Screen implements AdEventListener, EventPromptListener {

    public GUIObject guiObject;
    public static int fadeTarget = 255;
    public static int screenState = 0;
    public int fadeProgress;

    public Bone watchAdsBone;
    public int watchAdsButtonId = PlatformService.o("watchAdsClick");
    public int nextButtonId = PlatformService.o("nextClick");
    public int levelClearInterId = PlatformService.o("levelClearInter");
    public int levelClearIdleId = PlatformService.o("levelClearIdle");
    public int levelClearExitId = PlatformService.o("levelClearExit");

    public GameFont font;
    public boolean isActive;
    public static boolean readyToProceed;

    public SkeletonResources skeletonResources;

    public Point centerPoint,star1Position,star2Position,star3Position,star4Position,star5Position, guiButtonPosition;
    public int userRating;

    public Timer rateDelayTimer;
    public static boolean showRatePrompt;

    public int levelRank;
    public int bestRank;

    public boolean disposed = false;

    public boolean levelExiting;
    public Timer autoNextTimer = new Timer(2f);

    public CollisionSpine collisionSpine;
    public SpineSkeleton skeleton;

    public Bone nextLevelBone;

    public AdEventListener doubleRewardListener;

    public static void reset() {
    }

    public static void resetFadeTarget() {
        fadeTarget = 255;
    }

    /**
     * r() must run before createGuiObject(), which reads guiButtonPosition set in r().
     */
    public ScreenLevelClear(int id, GameView v) {
        super(id, v, "ScreenLevelClear");
        BitmapCacher.p();
        r();

        SoundManager.j();
        guiObject = createGuiObject();
    }

    @Override
    public void n() {
        // Passes the current level's bundle to AssetsBundleManager.F. Manifest levels take the
        // bundle name from JSONLevelInfoReader and are skipped when it has none.
        if(Game.c != -999){
            if(ManifestReader.c(LevelInfo.e().i())){
                String bundleName = JSONLevelInfoReader.c(LevelInfo.e().i());
                if(bundleName!=null) AssetsBundleManager.F(bundleName);
            }else AssetsBundleManager.F(LevelInfo.n(LevelInfo.e()));
        }

        if (!Game.m) {
            if (!AdManager.T("middle") && !AdManager.S("middle")) {
                AdManager.C("middle");
            }
        }
        if(LiveEventManager.g()) {
            setupLiveEventPrompts();
        }

        // Reset on every show so a flag left over from an earlier level cannot advance this one.
        readyToProceed = false;
        BurstingConfettiGenerator.g().l(0, -1);
        BurstingConfettiGenerator.g().k(true);
        MusicManager.t();
        InputToGameMapper.m(true);

        fadeProgress = 0;
        // E() calls checkAutoAdvance only while screenState is 5.
        screenState = 5;
        fadeTarget = 190;

        Debug.v(" level RANK " + levelRank);
        Debug.v(" Best RANK " + bestRank);
        skeleton.v(levelClearInterId,false);

        if (!LiveEventManager.g()) {
            // Expected as two parts joined by '-'. The first part is a 1-based level number and
            // becomes 0-based here, so "5-..." gives 4 and the prompt shows once LevelInfo.e().i()
            // is at least 4. A value without '-' or with a non-numeric first part throws here
            // uncaught.
            String rateStoppedString = Game.o0;

            String[] split = rateStoppedString.split("-");
            int rateStoppedType = Integer.parseInt(split[0]) - 1;
            boolean showRatingFlagObtained = PlatformService.c0(split[1]);
            showRatePrompt = showRatingFlagObtained && LevelInfo.e().i() >= rateStoppedType;
            if (showRatePrompt) {
                // The counter is stored as a string. It is read with default "0" and incremented
                // before writing, so the first prompt stores "1".
                int ratePromptCount = Integer.parseInt(Storage.d("rateAppPrompt", "0"));
                Storage.f("rateAppPrompt", "" + (++ratePromptCount));
            }

            if (LevelInfo.h() >= Game.p0) {
                Storage.f("showTabbedViewOnSplash", "true");
            } else {
                Storage.f("showTabbedViewOnSplash", "false");
            }
        }

        if (Utility.p0()) OfflineLevelWallet.e();

        // Same condition E() checks before advancing on its own once the 2 second timer expires.
        if (Game.w && !Game.v) autoNextTimer.b();

        PostNotificationRuntimePermissionManager.c(LevelInfo.e().i() + 1);
    }

    /**
     * Prompts are built only when the event reports network. Rewards for claimed milestones are
     * applied either way. When online, liveEventPrompt is assigned in every branch, so show()
     * below always has an object. rewardPrompt exists only when a milestone was claimed.
     */
    private void setupLiveEventPrompts() {
        for (int i = 0; i < 50; i++) {
            LiveEventManager.current.onGameEvent("comboDone");
        }

        LiveEventManager.current.updateScore();

        CookingChefLiveEvent event = LiveEventManager.current;

        boolean netAvailable = event.info.k;
        DictionaryKeyValue dkv = event.claimMilestones();
        if ((dkv != null) && LiveEventManager.current.allMilestonesClaimed()) {
            if(netAvailable){
                liveEventPrompt = new LiveEventPrompt("eventComplete", this, LiveEventManager.current);
                rewardPrompt = new LiveEventPrompt("rewardScreen", this, LiveEventManager.current);
            }

            // Completion is logged before the final rewards are granted.
            LiveEventManager.logCompleted(LiveEventManager.current.info);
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


        if(netAvailable){
            liveEventPrompt.show();
            if(rewardPrompt!=null){
                rewardPrompt.show();
            }
        }
    }

    /**
     * Passed to TabbedViewBase.Y when the live event has no network, to tell whether rewards were
     * already given on this screen.
     */
    public boolean liveEventHandled;
    public LiveEventPrompt rewardPrompt, liveEventPrompt;

    public static void markReadyToProceed() {
        readyToProceed = true;
    }

    /**
     * Touch release. Ignored until the intro animation ends and sets isActive. The reward prompt
     * takes priority, then the rate prompt, then the live event prompt.
     */
    @Override
    public void B(int id, int x, int y) {
        if (!isActive) return;

        if (rewardPrompt != null) {
            rewardPrompt.l(x, y);
            return;
        }

        if (showRatePrompt && guiObject.m(x, y)) {

            try {
                com.taltavik.riextensions.utilities.DictionaryKeyValue analyticsDict = new com.taltavik.riextensions.utilities.DictionaryKeyValue();
                analyticsDict.g("UserRating", userRating + "");
                // Default "1" here, not "0" as in n(), because the counter has already been
                // incremented when the prompt was shown.
                analyticsDict.g("promptCount", Storage.d("rateAppPrompt", "1"));
                analyticsDict.g("currency", ScoreManager.m());
                if (GameManager.p instanceof ViewGameplay) {
                    analyticsDict.g("level", LevelInfo.e().c() + "");
                }
                analyticsDict.g("unlockedLevel", LevelInfo.h());
                AnalyticsManager.k("RateApp", analyticsDict, false);
            } catch (Exception e) {
                Debug.v("Error while logging event");
            }

            // Marked rated whatever the star count, including 0 when the button is pressed without
            // choosing a star.
            Storage.f(("rateApp"), "rated");
            showRatePrompt = false;

            // 0 means no star was chosen. 1 to 4 log "BadRating" and show a thank-you dialog. 5
            // calls GameGDX.N.i.d(). showRatePrompt is already false for every case.
            switch (userRating) {
                case 0:
                    clearRatingPrompt();
                    break;

                case 1:
                case 2:
                case 3:
                case 4:
                    logBadRatingEvent();
                    PlatformService.V("Cooking Chef", "Thank you for rating.");
                    break;
                case 5:
                    GameGDX.N.i.d();
                    clearRatingPrompt();
                    break;
            }
            return;
        }

        if (liveEventPrompt != null && liveEventPrompt.c()) {
            liveEventPrompt.l(x, y);
        }
    }

    public final void logBadRatingEvent() {
        try {
            com.taltavik.riextensions.utilities.DictionaryKeyValue analyticsDict = new com.taltavik.riextensions.utilities.DictionaryKeyValue();
            analyticsDict.g("UserRating", userRating + "");
            analyticsDict.g("promptCount", Storage.d("rateAppPrompt", "1"));
            analyticsDict.g("currency", ScoreManager.m());
            analyticsDict.g("unlockedLevel", LevelInfo.h());
            AnalyticsManager.k("BadRating", analyticsDict, false);
        } catch (Exception e) {
            Debug.v("Error while logging event");
        }
    }

    /**
     * Grants each key/value pair of the next milestone reward through PlayerProfile.s. Assumes
     * getNextMilestoneReward returns a dictionary.
     */
    public final void applyLiveEventRewards() {
        DictionaryKeyValue dkv = LiveEventManager.current.getNextMilestoneReward();
        Iterator i = dkv.h();
        while (i.b()) {
            String key = (String) i.a();
            String val = (String) dkv.d(key);
            PlayerProfile.s(key, val,true);
        }
    }

    public final GUIObject createGuiObject() {
        GUIObject go = GUIObject.w(1, (int) guiButtonPosition.a, (int) guiButtonPosition.b, new Bitmap[]{BitmapCacher.o1, BitmapCacher.p1});
        return go;
    }

    public final void quitLiveEvent() {
        LiveEventManager.d();
        Game.m(510);
    }

    /**
     * Hit test with strict bounds, so edge pixels miss. Horizontally it spans p.a to p.a + width,
     * but vertically it spans p.b minus height to p.b plus height, which is twice the bitmap
     * height. For example, a 60x60 star at (193, 692) accepts x 194..252 and y 633..751.
     */
    public final boolean isPointInBitmap(int x, int y, Point p, Bitmap b) {
        return (x > p.a && x < p.a + b.i0() &&
                y > p.b - b.d0() && y < p.b + b.d0());
    }

    /**
     * From the last level the screen leaves through Game.m(510) instead of starting another level.
     * Bullets are disposed on both paths.
     */
    public final void finishLevel() {
        if (LevelInfo.e().i() >= LevelInfo.g()) {
            Game.m(510);
        } else {
            showRatePrompt = false;
            levelExiting = true;
            startNextLevel();
            GameManager.w = true;
        }
        CustomBulletManager.f().dispose();
    }

    public final void setRating(int i) {
        userRating = i;
        Game.A();
    }

    public final void clearRatingPrompt() {
        showRatePrompt = false;
    }

    public void onLevelCleared() {
        LevelInfo.e().v(true);

        if(LevelInfo.e().i() < LevelInfo.g()) {
            LevelInfo.O();
        }

        // The stored best must be read before it is overwritten below. The saved value is the
        // higher of the stored best and this run's rank.
        bestRank = LevelInfo.d(LevelInfo.e());
        if (levelRank > bestRank) {
            bestRank = levelRank;
        }
        LevelInfo.z(LevelInfo.e(), bestRank);
        // With Game.o set, a 10% bonus is added, truncated by the int cast. For example, 250
        // earned adds 25, so the wallet grows by 275; 15 earned adds only 1.
        if (Game.o) {
            int additionalCoins = (int) (ScoreManager.g() * 0.1f);
            ScoreManager.z(ScoreManager.m() + ScoreManager.g() + additionalCoins);
        } else {
            ScoreManager.z(ScoreManager.m() + ScoreManager.g());
        }
        ScoreManager.f("levelClear", ScoreManager.g());
        try {

            com.taltavik.riextensions.utilities.DictionaryKeyValue analyticsDict = new com.taltavik.riextensions.utilities.DictionaryKeyValue();

            analyticsDict.g("lives", "NA");
            analyticsDict.g("currency", ScoreManager.m() + "");
            analyticsDict.g("level", LevelInfo.e().c() + "");
            analyticsDict.g("unlockedLevel", LevelInfo.h());
            analyticsDict.g("attempt", ViewGameplay.s0);

            if (LevelInfo.e().t) {
                try {
                    // Keeps the level file name from its last "mission" onward, minus ".map". For
                    // example, "levels/mission12.map" becomes "mission12". Without "mission",
                    // substring(-1) throws, the inner catch logs it and the event goes out without
                    // "randomLevel".
                    String tempName = LevelInfo.e().n().substring(LevelInfo.e().n().lastIndexOf("mission"));
                    String replacedValue = tempName.replace(".map", "");
                    analyticsDict.g("randomLevel", replacedValue + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                analyticsDict.g("randomLevel", "NA");
            }
            analyticsDict.g("checksum", LevelInfo.f());
            AnalyticsManager.k("Level_Clear", analyticsDict, false);
        } catch (Exception e) {
            Debug.v("Error While Creating Analytics Level clear Event");
        }
    }

    /**
     * Animation events. Next resets the attempt count to 1 for the coming level. The end of the
     * intro enables input and loops the idle animation.
     */
    @Override
    public void m(int id) {
        if (id == nextButtonId) {
            ViewGameplay.s0 = 1;
            finishLevel();
        } else if (id == watchAdsButtonId) {
            Game.D("DoubleEarnedReward", doubleRewardListener, "LvlClrScrn-DoubleEarnedReward");
        } else if (id == levelClearInterId) {
            isActive = true;
            skeleton.v(levelClearIdleId,true);
        }
    }

    @Override
    public void g() {

    }

    @Override
    public void i() {

    }

    @Override
    public void j() {
        Debug.v("ADDED REWARD....");
        PlayerWallet.c(ComboManager.e(), 1);
    }

    @Override
    public void C() {

    }

    /**
     * Per-frame update.
     */
    @Override
    public void E() {
        if (doubleCoinsRewarded || Game.o) {
            // hide the watch-ad button once it can no longer be used
            if (skeleton.h.l("watchAd") != null) {
                skeleton.h.p("watchAd", null);
            }
            if (watchAdsBone != null) {
                // Moves the watch-ad bone to (1000, 1000) along with clearing its attachment.
                watchAdsBone.t(1000f, 1000f);
            }
            if (nextLevelBone != null) {
                nextLevelBone.A(0f);
            }
        }
        if (Game.w && !Game.v && autoNextTimer.t()) {
            levelExiting = true;
            startNextLevel();
        }
        if (d != null) {
            d.z();
        }
        // An offline live event leaves this screen at once. It returns before the panel, prompts
        // or confetti are updated.
        if (LiveEventManager.g()) {
            CookingChefLiveEvent event = LiveEventManager.current;
            if (!event.info.k) {
                TabbedViewBase.Y(event, liveEventHandled, true);
                Game.m(510);
                return;
            }
        }
        PolygonMap.G().f0();
        CollisionManager.b();
        if (screenState == 5) {
            checkAutoAdvance();
        }
        if (liveEventPrompt != null) {
            if (rewardPrompt != null) {
                rewardPrompt.t();
            }
            liveEventPrompt.t();
            // move the level-clear panel off screen while a live event prompt is shown
            skeleton.h.v(GameManager.k / 2f, GameManager.j * 2);
        } else {
            // Panel at half height while no live event prompt is shown.
            skeleton.h.v(GameManager.k / 2f, GameManager.j * 0.5f);
        }
        BurstingConfettiGenerator.g().m();
        ScoreManager.B();
        skeleton.K();
        collisionSpine.n();
    }

    @Override
    public void G(String event) {
    }

    @Override
    public void w(PolygonSpriteBatch gSB) {
        ViewGameplay gp = ViewGameplay.c0();
        gp.j0(gSB);
    }

    @Override
    public void x(PolygonSpriteBatch gSB) {

        if (HUDManager.e != null) {
            HUDManager.e.e(gSB);
        }
        if (HUDManager.f != null) {
            HUDManager.f.d(gSB);
        }

        // Dim layer at alpha 200, extending 150 px past the top and bottom edges.
        Bitmap.b0(gSB, 0, -150, GameManager.k, GameManager.j + 300, 0, 0, 0, 200);

        BurstingConfettiGenerator.g().j(gSB);

        SpineSkeleton.m(gSB, skeleton.h);

        String numberString = "LEVEL " + LevelInfo.e().l();
        Bone levelNumber = skeleton.h.b("currentLevel");
        font.m(gSB, numberString, levelNumber.o(), levelNumber.p(), levelNumber.i(), 241, 50, 95, 255);

        numberString = "" + ScoreManager.g();
        levelNumber = skeleton.h.b("coin");
        // The coin count is drawn through Game.Q, shifted up by half its line height.
        Game.Q.e(numberString, gSB, levelNumber.o(), levelNumber.p() -Game.Q.p()/2f, levelNumber.j(), 0, Game.Q.p()/2f, 0);

        numberString = "" + ScoreManager.k();
        levelNumber = skeleton.h.b("dish");
        font.m(gSB, numberString, levelNumber.o(), levelNumber.p(), levelNumber.i(), 168, 94, 125, 255);


        if (rewardPrompt != null) {
            rewardPrompt.e(gSB);
        } else if (liveEventPrompt != null) {
            liveEventPrompt.e(gSB);

            numberString = "" + ScoreManager.g();
            Bone s = liveEventPrompt.d.h.b("coin");
            if (s != null) {
                font.d(numberString, gSB, s.o() - font.q(numberString) / 2f, s.p() - font.p() / 2f);
            }

            numberString = "" + ScoreManager.k();
            s = liveEventPrompt.d.h.b("dish");
            if (s != null) {
                font.d(numberString, gSB, s.o() - font.q(numberString) / 2f, s.p() - font.p() / 2f);
            }

            // The word "LEVEL" in the level title is replaced by its localized text.
            numberString = "" + LevelInfo.e().f().replace("LEVEL", LocalizationManager.h("LEVEL"));
            s = liveEventPrompt.d.h.b("currentLevel");
            // Drawn at scale 1.5, so the offsets use the scaled width and height to stay centered
            // on the bone.
            font.b(gSB, numberString, s.o() - font.q(numberString) / 2f * 1.5f, s.p() - font.p() / 2f * 1.5f, 1.5f);
        }

        if (showRatePrompt) {

            // A second, lighter dim layer sits under the rate prompt on top of everything else.
            Bitmap.b0(gSB, 0, 0, GameManager.k, GameManager.j, 0, 0, 0, 100);

            drawRatePrompt(gSB);
        }
    }

    @Override
    public void y() {
    }

    @Override
    public void z(int pX, int pY, int id) {


    }

    @Override
    public void v() {

    }

    public Timer extraTimer;

    /**
     * Touch press. Star hits only set the rating; the rating is acted on at release in B. Button
     * boxes only start their press animation. The actual action runs from the animation event in
     * m().
     */
    @Override
    public void A(int id, int pX, int pY) {
        if (!isActive) return;

        if (showRatePrompt) {
            if (isPointInBitmap(pX, pY, star1Position, BitmapCacher.r1)) {
                setRating(1);
            } else if (isPointInBitmap(pX, pY, star2Position, BitmapCacher.r1)) {
                setRating(2);
            } else if (isPointInBitmap(pX, pY, star3Position, BitmapCacher.r1)) {
                setRating(3);
            } else if (isPointInBitmap(pX, pY, star4Position, BitmapCacher.r1)) {
                setRating(4);
            } else if (isPointInBitmap(pX, pY, star5Position, BitmapCacher.r1)) {
                setRating(5);
            } else if (guiObject.m(pX, pY)) {
                Game.A();
                guiObject.J();
            }
            return;
        }

        LiveEventPrompt s = rewardPrompt;
        if (s != null) {
            s.k(pX, pY);
            return;
        }

        s = liveEventPrompt;
        if (s != null && s.c()) {
            liveEventPrompt.k(pX, pY);
            return;
        }

        String buttonName = collisionSpine.o(pX,pY);
        if(buttonName.equals("resume_box")){
            skeleton.u(nextButtonId,1);
        }
        if(buttonName.equals("watchAds_box") ){
            // Once the doubled coins are granted, the watch-ad box no longer reacts.
            if(!doubleCoinsRewarded) {
                skeleton.u(watchAdsButtonId,1);
            }
        }

    }

    public boolean doubleCoinsRewarded;

    /**
     * Advances only once per screen: levelExiting blocks repeats, and readyToProceed must have
     * been set through markReadyToProceed. fadeProgress must equal fadeTarget exactly, since the
     * check is ==.
     */
    public final void checkAutoAdvance() {
        if (fadeProgress == fadeTarget && !levelExiting && readyToProceed) {
            showRatePrompt = false;
            levelExiting = true;
            startNextLevel();
        }
    }

    /**
     * In a live event, level selection goes through LevelInfo.K(); otherwise LevelInfo.F is used.
     */
    public final void startNextLevel() {
        if(LiveEventManager.g()){
            LevelInfo.K();
        }else{
            LevelInfo.F(LevelInfo.q().i());
        }
        if (LevelInfo.e().t) {
            // queue the bundles of the next chained levels for download
            int chainLevelsCount = Integer.parseInt(RemoteConfigManager.i("CHAINING_LEVELS", "10"));
            String[] bundles = new String[chainLevelsCount];
            // For example, at level index 7 with the default 10, levels 8 to 17 are queued. An
            // entry whose lookup throws stays null in the array.
            for (int i = 0; i < chainLevelsCount; i++) {
                try {
                    bundles[i] = AssetsBundleManager.N(LevelInfo.j(LevelInfo.e().i() + i + 1).n() + ".zip");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            AssetsBundleManager.y0(AssetsBundleManager.N(LevelInfo.e().n()) + ".zip", bundles);
        }
        Game.m(500);
    }

    @Override
    public void r() {
        skeleton = new SpineSkeleton(this, BitmapCacher.D2);

        collisionSpine = new CollisionSpine(skeleton.h);

        skeleton.K();
        skeleton.K();
        skeleton.K();

        skeleton.h.b("victoryBone");

        nextLevelBone = skeleton.h.b("nextLevel");
        watchAdsBone = skeleton.h.b("watchAdsBone");


        doubleRewardListener = new AdEventListener() {
            @Override
            public void g() {

            }

            @Override
            public void i() {

            }

            // Order matters. The message and the "levelClear_doubleCoins" log use the original
            // amount. The wallet is credited that amount a second time, and only then is twice the
            // amount passed to ScoreManager.y. For example, 40 earned credits another 40 and
            // passes 80.
            @Override
            public void j() {
                PlatformService.U(1 , "Congratulations", LocalizationManager.h("You earned") + " " + ScoreManager.g() + " " + LocalizationManager.h("extra Coins") + ".");
                ScoreManager.f("levelClear_doubleCoins", ScoreManager.g());
                ScoreManager.z(ScoreManager.m() + ScoreManager.g());
                ScoreManager.y(ScoreManager.g() * 2);
                doubleCoinsRewarded = true;
            }
        };

        levelExiting = false;
        if (font == null) {
            font = Game.P;
        }
        extraTimer = new Timer(2f);

        centerPoint = new Point(GameManager.k / 2, GameManager.j / 2);

        // Stars sit 74 px apart on one row. Hit tests and drawing both use these points.
        star1Position = new Point(193, 692);
        star2Position = new Point(267, 692);
        star3Position = new Point(341, 692);
        star4Position = new Point(415, 692);
        star5Position = new Point(489, 692);

        rateDelayTimer = new Timer(2f);
        rateDelayTimer.d();

        guiButtonPosition = new Point(358, 816);

        d = new ButtonSelector();
    }

    @Override
    public void q(int pX, int pY) {

    }

    /**
     * Key input goes to the ButtonSelector. For id 118, the selected button's position is replayed
     * as a touch press, so keys share the touch paths.
     */
    @Override
    public void s(int id) {
        if (d != null) {
            d.t(id);
            if (id == 118 && d.o() != null) {
                A(0, (int) d.o().j(), (int) d.o().h());
            }
        }
    }

    /**
     * Same as s(), replayed as a touch release.
     */
    @Override
    public void t(int id) {
        if (d != null) {
            d.u(id);
            if (id == 118 && d.o() != null) {
                B(0, (int) d.o().j(), (int) d.o().h());
            }
        }
    }

    @Override
    public void u(int i, int j) {
        if (d != null) {
            d.v(i, j);
        }
    }

    /**
     * Both quit events leave the live event the same way. "closeRewardScreen" drops the reward
     * prompt, so touches reach the other prompts again.
     */
    @Override
    public void b(String event) {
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

    /**
     * Text rows are placed relative to the panel height: the title at 41% above center, the
     * question at 15%, and the instruction at center. The first userRating stars are drawn filled.
     */
    public final void drawRatePrompt(PolygonSpriteBatch gSB) {
        Bitmap b = BitmapCacher.q1;
        Bitmap.k(gSB, b,
                centerPoint.a - b.i0() / 2,
                centerPoint.b - b.d0() / 2,
                b.i0() / 2 ,
                b.d0() / 2 , 0, 1, 1);

        GameFont gf = Game.I;
        float S = 1.3f;
        float W = gf.q("FEEDBACK");
        int H = gf.p();
        gf.b(gSB,"FEEDBACK",centerPoint.a  - W * S / 2f,centerPoint.b  - b.d0() * 0.41f - H * S / 2f, S);

        S = 1.2f;
        if (Game.U){
            S = 1.3f;
        }
        W = gf.q("LOVING IT?");
        H = gf.p();

        gf.b(gSB,"LOVING IT?",centerPoint.a - W * S / 2f, centerPoint.b - (b.d0() * 0.15f) - H * S / 2f, S);

        W = gf.q("RATE YOUR EXPERIENCE");
        H = gf.p();
        gf.b(gSB,"RATE YOUR EXPERIENCE",centerPoint.a - W * S / 2f, centerPoint.b - (b.d0() * 0) - H * S / 2f, S);

        Bitmap Fb = BitmapCacher.r1;
        Bitmap Eb = BitmapCacher.s1;
        if(userRating>0){
            Bitmap.i(gSB, Fb, star1Position.a, star1Position.b);
        }else{
            Bitmap.i(gSB, Eb, star1Position.a, star1Position.b);
        }
        if(userRating>1){
            Bitmap.i(gSB, Fb, star2Position.a, star2Position.b);
        }else{
            Bitmap.i(gSB, Eb, star2Position.a, star2Position.b);
        }

        if(userRating>2){
            Bitmap.i(gSB, Fb, star3Position.a, star3Position.b);
        }else{
            Bitmap.i(gSB, Eb, star3Position.a, star3Position.b);
        }

        if(userRating>3){
            Bitmap.i(gSB, Fb, star4Position.a, star4Position.b);
        }else{
            Bitmap.i(gSB, Eb, star4Position.a, star4Position.b);
        }

        if(userRating>4){
            Bitmap.i(gSB, Fb, star5Position.a, star4Position.b);
        }else{
            Bitmap.i(gSB, Eb, star5Position.a, star5Position.b);
        }
        guiObject.D(gSB);
    }

    @Override
    public void deallocate() {
        Deallocator.a(this, null, false);
    }

    /**
     * The disposed flag blocks re-entry while super.c() runs. It is cleared afterwards, so a later
     * call disposes again. Fields are nulled even when already null.
     */
    @Override
    public void c() {
        if (disposed) {
            return;
        }
        disposed = true;
        if (skeletonResources != null) {
            skeletonResources.dispose();
        }
        skeletonResources = null;
        if (extraTimer != null) {
            extraTimer.a();
        }
        extraTimer = null;
        if (centerPoint != null) {
            centerPoint.a();
        }
        centerPoint = null;
        if (star1Position != null) {
            star1Position.a();
        }
        star1Position = null;
        if (star2Position != null) {
            star2Position.a();
        }
        star2Position = null;
        if (star3Position != null) {
            star3Position.a();
        }
        star3Position = null;
        if (star4Position != null) {
            star4Position.a();
        }
        star4Position = null;
        if (star5Position != null) {
            star5Position.a();
        }
        star5Position = null;
        if (rateDelayTimer != null) {
            rateDelayTimer.a();
        }
        rateDelayTimer = null;
        if (guiButtonPosition != null) {
            guiButtonPosition.a();
        }
        guiButtonPosition = null;

        super.c();
        disposed = false;
    }

    @Override
    public void p() {

    }

    @Override
    public void H(int id, int arg1, String[] str) {
        if (id == 10021) {
            if (arg1 == 0) {
                NotificationManager.l();
            }
        }
    }
}
