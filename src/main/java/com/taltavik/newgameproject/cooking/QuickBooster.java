package com.taltavik.newgameproject.cooking;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.levels.LevelInfo;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.Storage;

/**
 * Static controller for the booster panel. Animation cycle: BOOSTER, then BOOSTER_OUT into
 * OPEN_IDLE, then BOOSTER_IN back to BOOSTER. A press animation always runs BOOSTER_IN next.
 */
public class QuickBooster {
    public static ArrayList boosters;
    public static boolean unlocked;

    public static void refresh(){
        reloadCounts();
    }
    /**
     * loadIds must run first. The type and animation fields are plain ints that stay 0 until then,
     * so every type would match NO_BURN in Booster.setup.
     */
    public static void init(){
        BitmapCacher.y();
        LevelInfo.x();
        skeleton = new SpineSkeleton(createListener(), BitmapCacher.o);
        collision = new CollisionSpine(skeleton.h);
        skeleton.r(BOOSTER,-1);
        panelOpen = false;
        // Boosters are built after the skeleton because setup looks up their bones and slots on
        // skeleton.h.
        boosters = new ArrayList();

        boosters.c(new Booster("noBurn",NO_BURN,skeleton));
        boosters.c(new Booster("instantCook",INSTANT_COOK,skeleton));
        boosters.c(new Booster("doubleWaitTime",DOUBLE_WAIT_TIME,skeleton));
        boosters.c(new Booster("doubleCoins",DOUBLE_COINS,skeleton));

        vfxSkeleton = new SpineSkeleton(createListener(), BitmapCacher.f);
        vfxSkeleton.s(PlatformService.o("boosterVFX"),true);
        // The effect shows only when LevelInfo.e().i() is exactly 4, while the panel stays
        // unlocked for every value from 4 up.
        vfxVisible = LevelInfo.e().i() == 4;
        unlocked = LevelInfo.e().i() >= 4;

    }

    public static CollisionSpine collision;
    public static SpineSkeleton getSkeleton() {
        return skeleton;
    }

    public static SpineSkeleton skeleton;
    public static SpineSkeleton vfxSkeleton;
    public static boolean vfxVisible;
    public static int NO_BURN;
    public static int INSTANT_COOK;
    public static int DOUBLE_WAIT_TIME;
    public static int DOUBLE_COINS;
    public static int BOOSTER;

    public static int BOOSTER_OUT ;
    public static int BOOSTER_IN ;
    public static int OPEN_IDLE ;
    public static int DOUBLE_COIN_PRESS ;
    public static int DOUBLE_WAIT_TIME_PRESS ;
    public static int INSTANT_COOK_PRESS ;
    public static int NO_BURN_PRESS ;
    public static boolean panelOpen;

    public static void render(PolygonSpriteBatch polygonSpriteBatch) {
        if(boosters == null || !unlocked)
            return;
        if(vfxVisible)
            SpineSkeleton.n(polygonSpriteBatch,vfxSkeleton.h,false);
        if(isPanelOpen())
            Bitmap.Z(polygonSpriteBatch,-100,-500,GameManager.k+200,GameManager.j+1000f,0,0,0,200);
        SpineSkeleton.j(polygonSpriteBatch, skeleton.h);
        collision.l(polygonSpriteBatch, Point.e);
        for(int i = 0;i<boosters.n();i++){
            Booster booster = (Booster) boosters.f(i);
            // Labels are drawn only while the panel is open and skeleton.m is not BOOSTER_IN.
            if(panelOpen && skeleton.m!=BOOSTER_IN)
                booster.render(polygonSpriteBatch);
        }
    }

    public static AnimationEventListener createListener() {
        return new AnimationEventListener() {
            @Override
            public void animationStateCompleteOfSkeleton(int animationId) {
                if(animationId == BOOSTER_OUT){
                    playTicks();
                    // Counts are re-read from Storage each time the panel finishes opening, so
                    // amounts added through addStoredCount show up.
                    refresh();
                    getSkeleton().r(OPEN_IDLE,-1);
                }
                else if(animationId == BOOSTER_IN){
                    stopTicks();
                    getSkeleton().r(BOOSTER,-1);
                    // panelOpen is cleared only when the close animation completes, not when it
                    // starts.
                    setPanelOpen(false);
                }
                else if(animationId == DOUBLE_COIN_PRESS || animationId == DOUBLE_WAIT_TIME_PRESS || animationId== INSTANT_COOK_PRESS || animationId == NO_BURN_PRESS)
                    getSkeleton().r(BOOSTER_IN,1);

            }

            @Override
            public void animationInterruptedOfSkeleton(int animationId, int trackId) {

            }

            @Override
            public void animationEventOfSkeleton(int animationId, float trackId, String frameId) {

            }
        };
    }

    public static boolean setPanelOpen(boolean panelOpen) {
        return QuickBooster.panelOpen = panelOpen;
    }


    /**
     * Taps on the booster box do nothing unless skeleton.m is BOOSTER or OPEN_IDLE, so a tap
     * mid-animation is dropped.
     */
    public static void onTouch(float x, float y) {
        if(!unlocked) return;

        String data = collision.e.o(x,y);
        if(data.equals("booster_box")){
            vfxVisible = false;
            if(skeleton.m == BOOSTER) {
                skeleton.r(BOOSTER_OUT, 1);
                setPanelOpen(true);
            }
            else if(skeleton.m == OPEN_IDLE){
                skeleton.r(BOOSTER_IN,1);
            }
        }
        else if(panelOpen){

            // These strings must match the collision box names exactly, including the capital B in
            // "doubleWaitTime_Box".
            if(data.equals("noBurn_box")){
                if(purchase(NO_BURN))
                    skeleton.r(NO_BURN_PRESS,1);
            }else if(data.equals("doubleWaitTime_Box")){
                if(purchase(DOUBLE_WAIT_TIME))
                    skeleton.r(DOUBLE_WAIT_TIME_PRESS,1);
            }else if(data.equals("doubleCoin_box")){
                if(purchase(DOUBLE_COINS))
                    skeleton.r(DOUBLE_COIN_PRESS,1);
            }else if(data.equals("instantCook_box")){
                if(purchase(INSTANT_COOK))
                    skeleton.r(INSTANT_COOK_PRESS,1);
            }

        }
    }

    public static void stopTicks() {
        for(int i = 0;i<boosters.n();i++){
            Booster booster = (Booster) boosters.f(i);
            if(booster.isDone())
            skeleton.h.p(booster.tickSlot.g().d(), null);
        }
    }
    public static void playTicks() {
        for(int i = 0;i<boosters.n();i++){
            Booster booster = (Booster) boosters.f(i);
            if(booster.isDone())
                skeleton.h.p(booster.tickSlot.g().d(), "tick");
        }
    }


    /**
     * While boosters is null, the amount goes straight to Storage. Otherwise it goes through the
     * matching Booster, and an unknown name changes nothing.
     */
    public static void addBoosterCount(String boosterName, int ammount){
        if(boosters == null){
            addStoredCount(boosterName,ammount);
            return;
        }
        for(int i = 0;i<boosters.n();i++){
            Booster booster = (Booster)boosters.f(i);
            if(boosterName.equals(booster.name)){
                booster.addCount(ammount);
                break;
            }
        }
    }
    /**
     * Only the four known names are written; any other name is ignored.
     */
    public static void addStoredCount(String boosterName, int ammount){
        if( boosterName.equals("noBurn")  ||
            boosterName.equals("instantCook") ||
            boosterName.equals("doubleWaitTime") ||
            boosterName.equals("doubleCoins")
        ){
            String prefix = "booster_";
            String suffix = "_count";
            String key = prefix+boosterName+suffix;
            int existingCount = Integer.parseInt(Storage.d(key, "0"));
            existingCount +=ammount;
            Storage.f(key,""+existingCount);
        }

    }

    public static void markBoosterUsed(int type){
        for(int i = 0;i<boosters.n();i++){
            Booster booster = (Booster) boosters.f(i);
            if(type == booster.type)
            {
                booster.markDone();
                break;
            }

        }
    }
    /**
     * Clearing unlocked makes render, update and onTouch return early, so they never reach the
     * nulled skeleton and collision.
     */
    public static void deallocate() {
        unlocked = false;
        skeleton = null;
        collision = null;
        boosters = new ArrayList();
        vfxSkeleton = null;
    }

    /**
     * return whether purchase was successful or not
     */
    public static boolean purchase(int boosterId){
        // Each booster can be used once per round. An owned booster is spent before any coins, and
        // no coins are charged for it.
        if(isBoosterDone(boosterId))
            return false;
        if(getCount(boosterId)>0){
            markBoosterUsed(boosterId);
            consumeBooster(boosterId);
            return true;
        }
        int cost = getCost(boosterId);
        // The check is strict: with a cost of 50 and ScoreManager.m() at 50, the purchase goes
        // through and 0 is passed to ScoreManager.z.
        if(cost > ScoreManager.m()){
            if(Game.o){
                PlatformService.V("Insufficient Currency",
                        "You don't have sufficient currency to purchase this product");
            }else {
                GameManager.p.O("QuickBooster", 0, cost);
                SoundManager.o(152, false);
            }
            // Returning false means onTouch plays no press animation, so the panel stays open.
            return false;
        }
        else{
            ScoreManager.z(ScoreManager.m()-cost);
            SoundManager.o(153, false);
            markBoosterUsed(boosterId);
            playTicks();
            ScoreManager.e("quickBooster_"+PlatformService.u(boosterId),cost, LevelInfo.e().c());

            return true;
        }
    }

    public static void consumeBooster(int boosterId) {
        for(int i = 0;i<boosters.n();i++){
            Booster booster = (Booster) boosters.f(i);
            if(boosterId == booster.type){
                booster.decrementCount();
                break;
            }
        }
    }

    /**
     * Returns -1 when no booster has this type.
     */
    public static int getCost(int boosterId){
        for(int i = 0;i<boosters.n();i++){

            Booster booster = (Booster) boosters.f(i);
            if(boosterId == booster.type){
                return booster.cost;
            }
        }
        return -1;
    }

    /**
     * Returns 0 when no booster has this type, which purchase treats as none owned.
     */
    public static int getCount(int boosterId) {
        for(int i = 0;i<boosters.n();i++){

            Booster booster = (Booster) boosters.f(i);
            if(boosterId == booster.type){
                return booster.count;
            }
        }
        return 0;
    }
    public static Booster findBooster(int boosterId) {
        for(int i = 0;i<boosters.n();i++){

            Booster booster = (Booster) boosters.f(i);
            if(boosterId == booster.type){
                return booster;
            }
        }
        return null;
    }

    public static void loadIds() {
         NO_BURN = PlatformService.o("noBurn");
         INSTANT_COOK = PlatformService.o("instantCook");
         DOUBLE_WAIT_TIME = PlatformService.o("doubleWaitTime");
         DOUBLE_COINS = PlatformService.o("doubleCoins");
         BOOSTER = PlatformService.o("booster");

          BOOSTER_OUT = PlatformService.o("booster_out");
          BOOSTER_IN = PlatformService.o("booster_in");
          OPEN_IDLE = PlatformService.o("openIdle");

          DOUBLE_COIN_PRESS = PlatformService.o("doubleCoin_press");
          DOUBLE_WAIT_TIME_PRESS = PlatformService.o("doubleWaitTime_press");
          INSTANT_COOK_PRESS = PlatformService.o("instantCook_Press");
          NO_BURN_PRESS = PlatformService.o("noBurn_press");

    }


    /**
     * Unlike the other lookups, this returns false instead of failing when boosters is null.
     */
    public static boolean isBoosterDone(int type){
        if(boosters == null) return false;
        for(int i = 0;i<boosters.n();i++){
            Booster booster = (Booster) boosters.f(i);
            if(type == booster.type)
                return booster.isDone();
        }
        return false;
    }

    public static boolean isPanelOpen() {
        return panelOpen;
    }

    public static void update() {
        if(boosters == null || !unlocked)
            return;
        // Any exception is printed and swallowed, so the rest of this update is skipped without
        // reaching the caller.
        try {
            for(int i = 0;i<boosters.n();i++){
                Booster booster = (Booster) boosters.f(i);
                booster.clearCoinSlot();
            }


            skeleton.h.z(675);
            skeleton.h.A(25+GameManager.j*0.12f+GameManager.g);
            skeleton.F();
            collision.n();

            if(vfxVisible){
                // The effect skeleton uses values 10 and 25 smaller than the panel's.
                vfxSkeleton.h.z(665);
                vfxSkeleton.h.A(GameManager.j*0.12f+GameManager.g);
                vfxSkeleton.F();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Needs init to have run; boosters must not be null here.
     */
    public static void reloadCounts(){
        for(int i = 0;i<boosters.n();i++){
            Booster booster = (Booster) boosters.f(i);
            booster.reloadCount();
        }
    }

}
