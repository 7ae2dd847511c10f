/*
 * Runs an unlockable booster panel during a level, drawn and hit-tested through one Spine skeleton
 * and backed by four Booster objects whose counts live in Storage. loadIds must run before init,
 * because init, render, onTouch and the animation listener compare against the static ids it
 * fills, and those fields are 0 until then. A tap on the box plays BOOSTER_OUT, and the listener
 * turns its completion into OPEN_IDLE with ticks shown and counts re-read. A tap on a booster
 * calls purchase, which spends an owned one or coins and marks it done, then plays a press
 * animation. When that animation completes, BOOSTER_IN runs, and its completion hides the ticks
 * and closes the panel.
 */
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

public class QuickBooster {
    /**
     * Raw list of Booster objects. It is null until init runs, and deallocate leaves it empty
     * rather than null.
     */
    public static ArrayList boosters;
    /**
     * True from level index 4 up. While false, render, update and onTouch do nothing.
     */
    public static boolean unlocked;

    /**
     * Re-reads every booster's count from Storage. The listener calls it once the panel finishes
     * opening, so the labels show the saved counts.
     */
    public static void refresh(){
        reloadCounts();
    }
    public static void init(){
        BitmapCacher.loadBoosterSkeleton();
        LevelInfo.loadLevelInfo();
        // The listener made here is what turns animation completions into panel state changes.
        skeleton = new SpineSkeleton(createListener(), BitmapCacher.boosterSkeleton);
        collision = new CollisionSpine(skeleton.skeleton);
        skeleton.setAnimation(BOOSTER,-1);
        // Resets panel state that may be left over from an earlier level.
        panelOpen = false;
        // Boosters are built after the skeleton because setup looks up their bones and slots on
        // skeleton.skeleton.
        boosters = new ArrayList();

        boosters.add(new Booster("noBurn",NO_BURN,skeleton));
        boosters.add(new Booster("instantCook",INSTANT_COOK,skeleton));
        boosters.add(new Booster("doubleWaitTime",DOUBLE_WAIT_TIME,skeleton));
        boosters.add(new Booster("doubleCoins",DOUBLE_COINS,skeleton));

        // The effect skeleton gets its own listener, but its animation id only reaches the
        // completion branches if it equals one of the booster animation ids.
        vfxSkeleton = new SpineSkeleton(createListener(), BitmapCacher.vfxSkeleton);
        vfxSkeleton.setAnimation(PlatformService.stringToId("boosterVFX"),true);
        // The effect shows only when LevelInfo.getCurrentLevel().getIndex() is exactly 4, while the panel stays
        // unlocked for every value from 4 up.
        vfxVisible = LevelInfo.getCurrentLevel().getIndex() == 4;
        unlocked = LevelInfo.getCurrentLevel().getIndex() >= 4;

    }

    /**
     * Maps touch points to tags such as "booster_box" on the booster skeleton.
     */
    public static CollisionSpine collision;
    public static SpineSkeleton getSkeleton() {
        return skeleton;
    }

    public static SpineSkeleton skeleton;
    public static SpineSkeleton vfxSkeleton;
    /**
     * Cleared by the first tap on the booster box, so the effect stops once the player has opened
     * the panel.
     */
    public static boolean vfxVisible;
    public static int NO_BURN;
    public static int INSTANT_COOK;
    public static int DOUBLE_WAIT_TIME;
    public static int DOUBLE_COINS;
    public static int BOOSTER;

    /**
     * Animation ids, all filled by loadIds.
     */
    public static int BOOSTER_OUT ;
    public static int BOOSTER_IN ;
    public static int OPEN_IDLE ;
    public static int DOUBLE_COIN_PRESS ;
    public static int DOUBLE_WAIT_TIME_PRESS ;
    public static int INSTANT_COOK_PRESS ;
    public static int NO_BURN_PRESS ;
    /**
     * Set true as soon as opening starts and false only when BOOSTER_IN completes. It therefore
     * stays true through the closing animation, which is why render also checks for BOOSTER_IN.
     */
    public static boolean panelOpen;

    public static void render(PolygonSpriteBatch polygonSpriteBatch) {
        if(boosters == null || !unlocked)
            return;
        if(vfxVisible)
            SpineSkeleton.render(polygonSpriteBatch,vfxSkeleton.skeleton,false);
        // Drawn before the skeleton, covering 100 units past each side of the screen horizontally
        // and 500 vertically.
        if(isPanelOpen())
            Bitmap.fillRect(polygonSpriteBatch,-100,-500,GameManager.screenWidth+200,GameManager.screenHeight+1000f,0,0,0,200);
        SpineSkeleton.render(polygonSpriteBatch, skeleton.skeleton);
        collision.paint(polygonSpriteBatch, Point.ZERO);
        for(int i = 0;i<boosters.size();i++){
            Booster booster = (Booster) boosters.get(i);
            // Labels are drawn only while the panel is open and skeleton.currentAnimation is not BOOSTER_IN.
            if(panelOpen && skeleton.currentAnimation!=BOOSTER_IN)
                booster.render(polygonSpriteBatch);
        }
    }

    public static AnimationEventListener createListener() {
        return new AnimationEventListener() {
            @Override
            public void animationStateCompleteOfSkeleton(int animationId) {
                // Opening finished: show ticks on done boosters, refresh counts and switch to the
                // open idle animation.
                if(animationId == BOOSTER_OUT){
                    playTicks();
                    refresh();
                    getSkeleton().setAnimation(OPEN_IDLE,-1);
                }
                else if(animationId == BOOSTER_IN){
                    stopTicks();
                    getSkeleton().setAnimation(BOOSTER,-1);
                    setPanelOpen(false);
                }
                else if(animationId == DOUBLE_COIN_PRESS || animationId == DOUBLE_WAIT_TIME_PRESS || animationId== INSTANT_COOK_PRESS || animationId == NO_BURN_PRESS)
                    getSkeleton().setAnimation(BOOSTER_IN,1);

            }

            @Override
            public void animationInterruptedOfSkeleton(int animationId, int trackId) {

            }

            @Override
            public void animationEventOfSkeleton(int animationId, float trackId, String frameId) {

            }
        };
    }

    /**
     * Returns the value just assigned.
     */
    public static boolean setPanelOpen(boolean panelOpen) {
        return QuickBooster.panelOpen = panelOpen;
    }


    /**
     * Taps on the booster box do nothing unless skeleton.currentAnimation is BOOSTER or OPEN_IDLE, so a tap
     * mid-animation is dropped.
     */
    public static void onTouch(float x, float y) {
        if(!unlocked) return;

        // The result is compared with equals, so getCollisionTag must return a non-null tag here.
        String data = collision.getCollisionTag(x,y);
        if(data.equals("booster_box")){
            // Any tap on the box hides the effect, even one dropped because an animation is still
            // playing.
            vfxVisible = false;
            if(skeleton.currentAnimation == BOOSTER) {
                skeleton.setAnimation(BOOSTER_OUT,1);
                setPanelOpen(true);
            }
            else if(skeleton.currentAnimation == OPEN_IDLE){
                skeleton.setAnimation(BOOSTER_IN,1);
            }
        }
        else if(panelOpen){

            if(data.equals("noBurn_box")){
                // The press animation plays only when purchase returns true, so a failed purchase
                // leaves the panel open.
                if(purchase(NO_BURN))
                    skeleton.setAnimation(NO_BURN_PRESS,1);
            }else if(data.equals("doubleWaitTime_Box")){
                if(purchase(DOUBLE_WAIT_TIME))
                    skeleton.setAnimation(DOUBLE_WAIT_TIME_PRESS,1);
            }else if(data.equals("doubleCoin_box")){
                if(purchase(DOUBLE_COINS))
                    skeleton.setAnimation(DOUBLE_COIN_PRESS,1);
            }else if(data.equals("instantCook_box")){
                if(purchase(INSTANT_COOK))
                    skeleton.setAnimation(INSTANT_COOK_PRESS,1);
            }

        }
    }

    /**
     * Hides the tick of each done booster by clearing the attachment on its tick slot, looked up
     * by slot name.
     */
    public static void stopTicks() {
        for(int i = 0;i<boosters.size();i++){
            Booster booster = (Booster) boosters.get(i);
            if(booster.isDone())
            skeleton.skeleton.setAttachment(booster.tickSlot.getData().getName(), null);
        }
    }
    /**
     * Shows the "tick" attachment on each done booster's tick slot. Boosters that are not done are
     * left as they are.
     */
    public static void playTicks() {
        for(int i = 0;i<boosters.size();i++){
            Booster booster = (Booster) boosters.get(i);
            if(booster.isDone())
                skeleton.skeleton.setAttachment(booster.tickSlot.getData().getName(), "tick");
        }
    }


    /**
     * While boosters is null or empty, the amount goes straight to Storage. Otherwise it goes through the
     * matching Booster, and an unknown name changes nothing.
     */
    public static void addBoosterCount(String boosterName, int ammount){
        // Storage path, e.g. when rewards arrive before init or after deallocate.
        if(boosters == null || boosters.size() == 0){
            addStoredCount(boosterName,ammount);
            return;
        }
        for(int i = 0;i<boosters.size();i++){
            Booster booster = (Booster)boosters.get(i);
            if(boosterName.equals(booster.name)){
                booster.addCount(ammount);
                break;
            }
        }
    }
    public static void addStoredCount(String boosterName, int ammount){
        // Names other than these four are ignored.
        if( boosterName.equals("noBurn")  ||
            boosterName.equals("instantCook") ||
            boosterName.equals("doubleWaitTime") ||
            boosterName.equals("doubleCoins")
        ){
            String prefix = "booster_";
            String suffix = "_count";
            String key = prefix+boosterName+suffix;
            // Uses the same key format as Booster. For example, a stored "2" plus an amount of 3
            // is saved back as "5".
            int existingCount = Integer.parseInt(Storage.get(key, "0"));
            existingCount +=ammount;
            Storage.save(key,""+existingCount);
        }

    }

    /**
     * Marks only the first booster of this type. Nothing shown here clears done, so a booster can
     * be picked at most once until init builds new Booster objects.
     */
    public static void markBoosterUsed(int type){
        for(int i = 0;i<boosters.size();i++){
            Booster booster = (Booster) boosters.get(i);
            if(type == booster.type)
            {
                booster.markDone();
                break;
            }

        }
    }
    public static void deallocate() {
        unlocked = false;
        skeleton = null;
        collision = null;
        // An empty list rather than null, so addBoosterCount keeps writing to Storage while render
        // and update exit on unlocked.
        boosters = new ArrayList();
        vfxSkeleton = null;
    }

    /**
     * return whether purchase was successful or not
     */
    public static boolean purchase(int boosterId){
        // A booster already picked this level cannot be picked again.
        if(isBoosterDone(boosterId))
            return false;
        // Owned boosters are spent before coins. A count of 2 drops to 1 and is saved, with no
        // coins taken and no coin sink reported.
        if(getCount(boosterId)>0){
            markBoosterUsed(boosterId);
            consumeBooster(boosterId);
            return true;
        }
        // This is the Booster's cost, already cut to 75% (truncated) in Booster.setup when
        // Game.isPurchased is set. For example, a price of 50 becomes 37.
        int cost = getCost(boosterId);
        // The check is strict: with a cost of 50 and ScoreManager.getTotalCoins() at 50, the purchase goes
        // through and 0 is passed to ScoreManager.setTotalCoins.
        if(cost > ScoreManager.getTotalCoins()){
            // With Game.isPurchased set, a platform message is shown; otherwise the view's
            // insufficient-currency popup opens and a sound plays.
            if(Game.isPurchased){
                PlatformService.showMessage("Insufficient Currency",
                        "You don't have sufficient currency to purchase this product");
            }else {
                GameManager.currentView.showInsufficientCurrencyPopup("QuickBooster", 0, cost);
                SoundManager.playSoundWithLoop(152, false);
            }
            return false;
        }
        else{
            ScoreManager.setTotalCoins(ScoreManager.getTotalCoins()-cost);
            SoundManager.playSoundWithLoop(153, false);
            markBoosterUsed(boosterId);
            // Shows the new tick right away while the panel is still open.
            playTicks();
            // Reports the spend under the booster's name and the current level's name.
            ScoreManager.sendCoinSink("quickBooster_"+PlatformService.idToString(boosterId),cost, LevelInfo.getCurrentLevel().getName());

            return true;
        }
    }

    /**
     * Decrements and saves the count of the first booster with this type.
     */
    public static void consumeBooster(int boosterId) {
        for(int i = 0;i<boosters.size();i++){
            Booster booster = (Booster) boosters.get(i);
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
        for(int i = 0;i<boosters.size();i++){

            Booster booster = (Booster) boosters.get(i);
            if(boosterId == booster.type){
                return booster.cost;
            }
        }
        return -1;
    }

    /**
     * Returns 0 for an unknown type, so purchase falls through to the coin path.
     */
    public static int getCount(int boosterId) {
        for(int i = 0;i<boosters.size();i++){

            Booster booster = (Booster) boosters.get(i);
            if(boosterId == booster.type){
                return booster.count;
            }
        }
        return 0;
    }
    /**
     * Returns null when no booster has this type.
     */
    public static Booster findBooster(int boosterId) {
        for(int i = 0;i<boosters.size();i++){

            Booster booster = (Booster) boosters.get(i);
            if(boosterId == booster.type){
                return booster;
            }
        }
        return null;
    }

    /**
     * Must run before init. Each id comes from the string name of a booster or an animation.
     */
    public static void loadIds() {
         NO_BURN = PlatformService.stringToId("noBurn");
         INSTANT_COOK = PlatformService.stringToId("instantCook");
         DOUBLE_WAIT_TIME = PlatformService.stringToId("doubleWaitTime");
         DOUBLE_COINS = PlatformService.stringToId("doubleCoins");
         BOOSTER = PlatformService.stringToId("booster");

          BOOSTER_OUT = PlatformService.stringToId("booster_out");
          BOOSTER_IN = PlatformService.stringToId("booster_in");
          OPEN_IDLE = PlatformService.stringToId("openIdle");

          DOUBLE_COIN_PRESS = PlatformService.stringToId("doubleCoin_press");
          DOUBLE_WAIT_TIME_PRESS = PlatformService.stringToId("doubleWaitTime_press");
          INSTANT_COOK_PRESS = PlatformService.stringToId("instantCook_Press");
          NO_BURN_PRESS = PlatformService.stringToId("noBurn_press");

    }


    /**
     * Null boosters or an unknown type count as not done.
     */
    public static boolean isBoosterDone(int type){
        if(boosters == null) return false;
        for(int i = 0;i<boosters.size();i++){
            Booster booster = (Booster) boosters.get(i);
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
        try {
            for(int i = 0;i<boosters.size();i++){
                Booster booster = (Booster) boosters.get(i);
                // Removes the coin attachment of boosters that are owned or done, so only unowned
                // ones show a price coin.
                booster.clearCoinSlot();
            }


            skeleton.skeleton.setX(675);
            // With screenHeight 1000 and screenMargin 0, this gives y = 25 + 120 = 145.
            skeleton.skeleton.setY(25+GameManager.screenHeight*0.12f+GameManager.screenMargin);
            skeleton.update();
            collision.update();

            if(vfxVisible){
                // The effect sits 10 units left of the booster skeleton and 25 units lower.
                vfxSkeleton.skeleton.setX(665);
                vfxSkeleton.skeleton.setY(GameManager.screenHeight*0.12f+GameManager.screenMargin);
                vfxSkeleton.update();
            }
        } catch (Exception e) {
            // Exceptions are printed and swallowed, so a failure here does not stop the frame.
            e.printStackTrace();
        }
    }
    /**
     * Same work as refresh, reading each count back from Storage.
     */
    public static void reloadCounts(){
        for(int i = 0;i<boosters.size();i++){
            Booster booster = (Booster) boosters.get(i);
            booster.reloadCount();
        }
    }

}
