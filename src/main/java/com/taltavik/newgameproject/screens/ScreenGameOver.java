package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Deallocator;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.gamemanager.levels.LevelInfo;
import com.taltavik.localization.LocalizationManager;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.bullets.CustomBulletManager;
import com.taltavik.newgameproject.dynamicConfig.EventPromptListener;
import com.taltavik.newgameproject.dynamicConfig.LiveEventManager;
import com.taltavik.newgameproject.dynamicConfig.LiveEventPrompt;
import com.taltavik.newgameproject.hud.HUDManager;
import com.taltavik.newgameproject.menu.AdEventListener;
import com.taltavik.newgameproject.menu.ButtonSelector;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.shop.ShopManagerV2;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.newgameproject.views.tabbedViews.TabbedViewBase;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.inputmapping.InputToGameMapper;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;

public class ScreenGameOver extends Screen implements EventPromptListener {

    public CollisionSpine collision;
    public Bitmap background;
    public LiveEventPrompt eventPrompt;


    public static GameFont gameFont;

    public int watchAdsClickId, nextClickId, levelClearInterId, levelClearIdleId, levelClearExitId;
    public int doubleEarnedClickId;
    public boolean clickPending;
    public boolean doubleCoinsEarned;
    public AdEventListener adListener;

    public SpineSkeleton skeleton;

    // guards against re-entrant disposal
    public boolean disposing = false;

    public ScreenGameOver(int screenID, GameView gameView) {
        super(screenID, gameView, "ScreenGameOver");
        watchAdsClickId = PlatformService.o("watchAdsClick");
        nextClickId = PlatformService.o("nextClick");

        levelClearInterId = PlatformService.o("levelClearInter");
        levelClearIdleId = PlatformService.o("levelClearIdle");
        levelClearExitId = PlatformService.o("levelClearExit");

        // This uses the same name as watchAdsClickId, and m() tests it first and returns, so that
        // name always leads to the reward ad.
        doubleEarnedClickId = PlatformService.o("watchAdsClick");
        SoundManager.g();
        // r() reads levelClearInterId, so the ids above must be set first. It also creates
        // collision, which the selector set up below needs.
        r();
        d = new ButtonSelector();
        d.d(collision, true);
    }

    public static void initStatics() {

    }

    @Override
    public void m(int id) {
        if (id == doubleEarnedClickId) {
            Game.D("DoubleEarnedReward", adListener, "GameOverScrn-" + "DoubleEarnedReward");
            return;
        }

        if (clickPending) {
            clickPending = false;
        }

        // The idle loop is started with -1 once the intro ends, unlike the single plays used
        // elsewhere.
        if(id == levelClearInterId){
           skeleton.u(levelClearIdleId,-1);
        }

        // A() only starts these click animations. The action runs when the matching id arrives
        // here.
        if (id == nextClickId) {
            // The count goes up before the restart, and n() reports it as "attempt".
            ViewGameplay.sessionCount++;
            ViewGameplay.l0(false);
            CustomBulletManager.f().dispose();
        } else if (id == levelClearExitId) {
            returnToMenu();
        }

    }


    @Override
    public void r() {
        SkeletonResources sr = new SkeletonResources("Images/GUI/GameOverScreen/", 0.3f);

        skeleton = new SpineSkeleton(this, sr);

        collision = new CollisionSpine(skeleton.h);

        skeleton.v(levelClearInterId, true);

        skeleton.h.z(GameManager.k / 2);
        skeleton.h.A(GameManager.j / 2);

        gameFont = Game.levelClearFont;

        skeleton.K();
        skeleton.K();

        adListener = new AdEventListener() {
            @Override
            public void j() {
                // The total gains the bonus as it was, and only then is the bonus doubled. A bonus
                // of 50 adds 50 to the total, and the panel then shows 100.
                PlatformService.U(1, "Congratulations", "Congratulations!! You earned " + ScoreManager.getBonusPoints() + " extra Coins.");
                ScoreManager.setTotalCoins(ScoreManager.getTotalCoins() + ScoreManager.getBonusPoints());
                ScoreManager.setBonusPoints(ScoreManager.getBonusPoints() * 2);
                ScoreManager.sendCurrencySource("gameOver_doubleCoins",ScoreManager.getBonusPoints());
                doubleCoinsEarned = true;
            }

            @Override
            public void i() {

            }

            @Override
            public void g() {

            }
        };
    }

    @Override
    public void A(int id, int x, int y) {

        // While a prompt is active, it takes every touch and the panel's boxes are not tested.
        if(eventPrompt!=null && eventPrompt.c()){
            eventPrompt.k(x,y);
            return;
        }


        String s = collision.o(x, y);

        if (s.equals("restart_box"))
            skeleton.u(nextClickId, 1);

        if (s.equals("exit_box"))
            skeleton.u(levelClearExitId, 1);

    }

    @Override
    public void B(int id, int x, int y) {
        if(eventPrompt!=null && eventPrompt.c()){
            eventPrompt.l(x,y);
            return;
        }

        String s = collision.o(x, y);

        // Upgrade presses are ignored until the profile has loaded.
        if (PlayerProfile.loaded && s.equals("boundingbox3")) {
            SoundManager.o(157, false);


            skeleton.h.p("upgradePressed", "upgradePressed");
            ViewGameplay.l0(true);
        }
    }

    @Override
    public void C() {

    }

    @Override
    public void E() {


        if (d != null) {
            d.z();
        }

        // When an event is running without info.k, the panel is skipped and the screen switches
        // just as in returnToMenu().
        if(LiveEventManager.g())
        {
            if (!LiveEventManager.current.info.k) {
                TabbedViewBase.Y(LiveEventManager.current,false,false);
                Game.m(510);
                return;
            }
        }

        // with an event prompt showing, the game over panel is moved off screen
        if(eventPrompt!=null){
            eventPrompt.t();
            skeleton.h.v(GameManager.k / 2f, GameManager.j * 2.2f);
        }else{
            skeleton.h.v(GameManager.k / 2f, GameManager.j * 0.5f);
        }

        // The boxes are refreshed after the move so that hits match where the panel is drawn.
        collision.n();

        skeleton.K();
    }


    @Override
    public void G(String keyChar) {
    }

    @Override
    public void H(int notificationID, int requestID, String[] info) {

        if(notificationID == 2006)
        {
            // Only request 0 grants the pack. Any other request id returns without effect.
            if(requestID != 0 )
                return;

            ShopManagerV2.b("CashPack2",100,2);
        }

    }

    @Override
    public void n() {

        InputToGameMapper.m(true);

        PlayerProfile.C();

        SoundManager.u();

        MusicManager.t();

        SoundManager.o(151, false);

        skeleton.u(levelClearInterId, 1);

        // This is the only place the prompt is created. Drawing and touch handling check it for
        // null.
        if (LiveEventManager.g()) {
            LiveEventManager.current.A();
            showLevelFailPrompt();
        }

        // Analytics failures are caught here so they cannot stop the screen from showing.
        try {
            DictionaryKeyValue dc = new DictionaryKeyValue();
            dc.g("lives", "NA");
            dc.g("playerPosition", ViewGameplay.playerQuery.h().position);
            dc.g("currency", ScoreManager.getTotalCoins() + "");
            dc.g("level", LevelInfo.e().c() + "");
            dc.g("unlockedLevel", LevelInfo.h());
            dc.g("attempt", ViewGameplay.sessionCount);
            if(!LevelInfo.e().t) {
                dc.g("randomLevel", "NA");
            }
            else {
                try {
                    // If the map name has no "mission", lastIndexOf gives -1 and substring throws;
                    // this inner catch then leaves only randomLevel unset. For example,
                    // "maps/mission12.map" is sent as "mission12".
                    String subString = LevelInfo.e().n().substring(LevelInfo.e().n().lastIndexOf("mission"));
                    dc.g("randomLevel", subString.replace(".map", ""));
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            dc.g("checksum", LevelInfo.f());
            AnalyticsManager.k("Level_Fail", dc, false);
        } catch (Exception e) {
            Debug.v("Error While Creating Analytics View gamePlay Event");
        }
    }

    public final void showLevelFailPrompt() {
        // The prompt is only shown when info.k is set, but the failure is reported either way.
        if(LiveEventManager.current.info.k) {
            eventPrompt = new LiveEventPrompt("levelFailed",this, LiveEventManager.current);
            eventPrompt.o();
        }
        sendLiveEventFailedAnalytics();
    }

    public final void sendLiveEventFailedAnalytics() {
        try {
            DictionaryKeyValue dc = new DictionaryKeyValue();
            dc.g("eventName",LiveEventManager.current.info.d);
            dc.g("level", LevelInfo.e().c() + "");
            dc.g("unlockedLevel", LevelInfo.h());
            AnalyticsManager.k("liveEvent_failed", dc, false);
        } catch (Exception e) {
            Debug.v("Error While Creating Analytics Level clear Event");
        }

    }

    @Override
    public void p() {

    }

    @Override
    public void q(int width, int height) {

    }

    @Override
    public void s(int count) {
        if (d != null) {
            d.t(count);
            // Count 118 is replayed as a touch at the point from d.o(), using id 0.
            if (count == 118 && d.o() != null) {
                A(0, (int) d.o().j(), (int) d.o().h());
            }
        }
    }

    @Override
    public void t(int count) {
        if (d != null) {
            d.u(count);
            if (count == 118 && d.o() != null) {
                B(0, (int) d.o().j(), (int) d.o().h());
            }
        }
    }

    @Override
    public void u(int moveX, int moveY) {
        if (d != null) {
            d.v(moveX, moveY);
        }
    }

    @Override
    public void v() {

    }

    @Override
    public void w(PolygonSpriteBatch polygonSpriteBatch) {
        PolygonMap.G().R(polygonSpriteBatch);

    }

    @Override
    public void x(PolygonSpriteBatch cameraOverlayBatch) {
        if(HUDManager.playerInfo != null)
            HUDManager.playerInfo.e(cameraOverlayBatch);
        if(HUDManager.playerInfo2 != null)
            HUDManager.playerInfo2.d(cameraOverlayBatch);


        // The dim layer reaches 150 past the top and the bottom. It is black at alpha 200.
        Bitmap.b0(cameraOverlayBatch, 0, -150, GameManager.k, GameManager.j + 300, 0, 0, 0, 200);


        SpineSkeleton.m(cameraOverlayBatch, skeleton.h);



        if (d != null) {

            d.w(cameraOverlayBatch);

        }


        String levelString = LevelInfo.e().f();
        levelString = levelString.replace("LEVEL", LocalizationManager.h("LEVEL"));
        Bone lslBn = skeleton.h.b("currentLevel");
        gameFont.m(cameraOverlayBatch, levelString, lslBn.o(), lslBn.p(), lslBn.i(),217, 52, 58,255);

        String scoreString = ScoreManager.getBonusPoints() + "";
        Bone scBn = skeleton.h.b("coin");
        scBn.i();
        Game.numberFont.e(scoreString, cameraOverlayBatch, scBn.o(), scBn.p() - Game.numberFont.p() / 2f, scBn.j(), 0f, Game.numberFont.p() / 2f, 0);

        String dishString = ScoreManager.getComboCount() + "";
        Bone dshBn = skeleton.h.b("dish");
        gameFont.m(cameraOverlayBatch, dishString, dshBn.o(), dshBn.p(), dshBn.i(),168, 94, 125,255);

        // The prompt repeats the level, coin and combo values from its own bones, drawn on top of
        // the panel.
        if(eventPrompt!=null && eventPrompt.event.info.k) {
            eventPrompt.e(cameraOverlayBatch);


            String levelString2 = LevelInfo.e().f();
            levelString2 = levelString2.replace("LEVEL", LocalizationManager.h("LEVEL"));
            Bone lslBn2 = eventPrompt.skeleton.h.b("currentLevel");
            gameFont.l(cameraOverlayBatch, levelString2, lslBn2.o(), lslBn2.p(), 1.5f);

            String scoreString2 = ScoreManager.getBonusPoints() + "";
            Bone scBn2 = eventPrompt.skeleton.h.b("coin");
            gameFont.d(scoreString2, cameraOverlayBatch, scBn2.o() - gameFont.q(scoreString2)/2f, scBn2.p() - gameFont.p()/2f );

            String dishString2 = ScoreManager.getComboCount() + "";
            Bone dshBn2 = eventPrompt.skeleton.h.b("dish");
            gameFont.d(dishString2, cameraOverlayBatch, dshBn2.o() - gameFont.q(dishString2)/2f, dshBn2.p() - gameFont.p()/2f );
        }
    }

    @Override
    public void y() {

    }

    @Override
    public void z(int x, int y, int id) {

    }


    @Override
    public void c() {

        if (disposing) return;

        disposing = true;
        if (collision != null)
            collision.a();
        collision = null;
        if (background != null)
            background.dispose();
        background = null;

        if (skeleton != null)
            skeleton.dispose();
        skeleton = null;

        // The base class is released only after this screen's own resources.
        super.c();
        // The flag is cleared so a later call runs again. By then the fields are null and their
        // checks skip them.
        disposing = false;
    }


    public final void returnToMenu() {
        Game.m(510);
        CustomBulletManager.f().dispose();
    }

    @Override
    public void b(String eventName) {
        if (eventName.equals("quitEvent")) {
            // Quitting only acts while an event with info.k is running.
            if (LiveEventManager.g() && LiveEventManager.current.info.k) {
                Game.m(499);
            }
        }
    }


    @Override
    public void deallocate() {
        Deallocator.a(this, null,false);
    }
}
