/*
 * A tappable booster object that glides toward a customer, waits to be tapped, then requests a
 * rewarded video and grants a booster once the reward arrives. Data moves through animation
 * states: drop while moving, ad once it arrives (which starts the wait timer), click on tap, back
 * to drop when the video is requested, then activated and activatedIdle after the reward, or blink
 * and removal if the timer runs out first. The ad callbacks only set flags; update() reads them on
 * the next frame to grant the booster and move it to the camera center. Each stage also logs an
 * analytics event.
 */
package com.taltavik.newgameproject.cooking;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.Animation;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.levels.LevelInfo;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.EntityCreatorAlphaGuns2;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.menu.AdEventListener;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;

public class WatchADBooster extends GameObject implements AdEventListener
{

    public int adAnimation;
    public int clickAnimation;
    public int dropAnimation;
    /**
     * Static, so it is shared by every booster instance; set true when the video is requested, and
     * cleared by the no-video and no-internet callbacks or when the reward is applied in update().
     */
    public static boolean adWatched = false;

    public int blinkAnimation;
    public int idleAnimation;
    public int activatedAnimation;
    public int activatedIdleAnimation;
    public final int boosterId;
    public String boosterName;
    /**
     * Set by onRewardGranted and consumed by the next update() call, so the booster is granted
     * inside the game loop rather than inside the ad callback.
     */
    public boolean activateRequested = false;
    public Point targetPosition;
    public Timer timer;

    /**
     * Static, so the hand tutorial's double-tap animation is started by at most one booster; the
     * constructor and update() both check it.
     */
    public static boolean doubleTapTutorialShown = false;
    public SpineSkeleton tutorialSkeleton;

    public WatchADBooster(int boosterId)
    {
        super(-1);

        this.boosterId = boosterId;
        // Must run before the idle animation is set below, because it computes idleAnimation and
        // boosterName.
        loadBoosterAnimations(boosterId);

        animation = new SkeletonAnimation(this, BitmapCacher.adBoosterSkeleton);
        animation.setAnimation(idleAnimation, false, -1);
        collision = new CollisionSpine(animation.spineSkeleton.skeleton);
        collision.setCollisionLayer("defaultLayer");
        animation.update();

        targetPosition = new Point();
        // The wait length is read from WatchAdBoosterJsonInfo, so parseAdConfig must have run
        // before any booster is built.
        timer = new Timer(WatchAdBoosterJsonInfo.waitTimer);

        // The zero-based level index plus one is compared with the configured level, e.g. index 2
        // matches a firstSpawnLevel of 3; the hand tutorial is created only on that level.
        if(LevelInfo.getCurrentLevel().getIndex()+1 == WatchAdBoosterJsonInfo.firstSpawnLevel && !doubleTapTutorialShown)
            tutorialSkeleton = new SpineSkeleton(this, BitmapCacher.tutorialHandSkeleton);
    }

    public static void sendActivateAnalytics() {
        // adType is the part of the experiment name before its first underscore, so no event is
        // sent for any other experiment family.
        if(WatchAdBoosterJsonInfo.adType.equals("boosterAd")) {
            try {
                DictionaryKeyValue parameters = new DictionaryKeyValue();
                // A null current level makes this line throw, and the outer catch then drops the
                // whole event, so the null check below never sees null.
                parameters.put("level", "" + LevelInfo.getCurrentLevel().getIndex());
                parameters.put("experiment", WatchAdBoosterJsonInfo.experimentName);
                parameters.put("variant", WatchAdBoosterJsonInfo.variant);

                if (LevelInfo.getCurrentLevel() != null) {
                    if (LevelInfo.getCurrentLevel().generated) {
                        try {
                            // Keeps the text from the last "mission" to the end and strips ".map",
                            // e.g. "maps/mission12.map" becomes "mission12"; with no "mission" in
                            // the path, substring(-1) throws and the event is sent without
                            // randomLevel.
                            parameters.put("randomLevel", LevelInfo.getCurrentLevel().getMapPath().substring(LevelInfo.getCurrentLevel().getMapPath().lastIndexOf("mission")).replace(".map", ""));
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    } else {
                        parameters.put("randomLevel", "NA");
                    }
                }
                AnalyticsManager.logEvent("activateEvent", parameters, false);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    //starts showing the booster on the customer
    public void placeAtCustomer(Customer customer)
    {
        // Registers this object with the map under a unique name, so it is updated and painted
        // from now on.
        EntityCreatorAlphaGuns2.addToList(PolygonMap.getInstance(), this, "WatchAdBooster" + PlatformService.getUniqueId(), null);
        targetPosition.set(customer.position.x, customer.position.y);
        // Draws the booster above the customer it sits on.
        drawOrder = customer.drawOrder + 20;

        targetPosition.x += 0;
        // The target sits 10 units above the customer's position, and update() lerps toward it.
        targetPosition.y += 10;

        logAdImpression();
        SoundManager.playSoundWithLoop(224, false);
    }

    /**
     * Sends the tap event with the same level, boosterName and randomLevel fields as the other log
     * methods; it is called when the click animation finishes.
     */
    public void logAdClick(){
        try {
            DictionaryKeyValue parameters = new DictionaryKeyValue();
            parameters.put("level", "" + LevelInfo.getCurrentLevel().getIndex());
            parameters.put("boosterName", boosterName);

            if (LevelInfo.getCurrentLevel() != null) {
                if (LevelInfo.getCurrentLevel().generated) {
                    try {
                        parameters.put("randomLevel", LevelInfo.getCurrentLevel().getMapPath().substring(LevelInfo.getCurrentLevel().getMapPath().lastIndexOf("mission")).replace(".map", ""));
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                } else {
                    parameters.put("randomLevel", "NA");
                }
            }
            AnalyticsManager.logEvent("boosterAdClick", parameters, false);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Called when the blink animation finishes, just after the object is marked for removal.
     */
    public void logAdGone(){
        try {
            DictionaryKeyValue parameters = new DictionaryKeyValue();
            parameters.put("level", "" + LevelInfo.getCurrentLevel().getIndex());
            parameters.put("boosterName", boosterName);

            if (LevelInfo.getCurrentLevel() != null) {
                if (LevelInfo.getCurrentLevel().generated) {
                    try {
                        parameters.put("randomLevel", LevelInfo.getCurrentLevel().getMapPath().substring(LevelInfo.getCurrentLevel().getMapPath().lastIndexOf("mission")).replace(".map", ""));
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                } else {
                    parameters.put("randomLevel", "NA");
                }
            }
            AnalyticsManager.logEvent("boosterAdGone", parameters, false);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Called once per placement from placeAatCustomer.
     */
    public void logAdImpression(){
        try {
            DictionaryKeyValue parameters = new DictionaryKeyValue();
            parameters.put("level", "" + LevelInfo.getCurrentLevel().getIndex());
            parameters.put("boosterName", boosterName);

            if (LevelInfo.getCurrentLevel() != null) {
                if (LevelInfo.getCurrentLevel().generated) {
                    try {
                        parameters.put("randomLevel", LevelInfo.getCurrentLevel().getMapPath().substring(LevelInfo.getCurrentLevel().getMapPath().lastIndexOf("mission")).replace(".map", ""));
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                } else {
                    parameters.put("randomLevel", "NA");
                }
            }
            AnalyticsManager.logEvent("boosterAdImpression", parameters, false);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Called from loadBoosterAnimations, so it fires in the constructor even if the booster is
     * never placed.
     */
    public void logSpecialCustomerImpression(){
        try {
            DictionaryKeyValue parameters = new DictionaryKeyValue();
            parameters.put("level", "" + LevelInfo.getCurrentLevel().getIndex());

            if (LevelInfo.getCurrentLevel() != null) {
                if (LevelInfo.getCurrentLevel().generated) {
                    try {
                        parameters.put("randomLevel", LevelInfo.getCurrentLevel().getMapPath().substring(LevelInfo.getCurrentLevel().getMapPath().lastIndexOf("mission")).replace(".map", ""));
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                } else {
                    parameters.put("randomLevel", "NA");
                }
            }
            parameters.put("boosterName", boosterName);
            AnalyticsManager.logEvent("specialCustomerImpression", parameters, false);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void resetGameObject() {

    }

    public void clearBone() {
        parentBone = null;
    }

    /**
     * A booster that is already active gets one more count, looked up by name; otherwise it is
     * activated by id.
     */
    public final void grantBooster()
    {
        if(BoosterManager.isBoosterActive(boosterId))
            BoosterManager.addBoosterCount(boosterName, 1);
        else
            BoosterManager.activateById(boosterId);
    }

    public final boolean isAtTarget()
    {
        // Uses a one-unit tolerance on each axis because the lerp in update() closes only a
        // fraction of the gap each frame and never lands exactly on the target.
        return Math.abs(position.x - targetPosition.x) < 1 && Math.abs(position.y - targetPosition.y) < 1;
    }

    @Override
    public void animationEvent(int trackIndex, float time, String eventName) {

    }

    @Override
    public void animationStateComplete(int state) {
        // Blink only plays after the wait timer expires, so its end means the offer was ignored
        // and the object is removed.
        if(state == blinkAnimation)
        {
            setRemove(true);
            logAdGone();
        }
        if(state == activatedAnimation)
        {
            animation.setAnimation(activatedIdleAnimation, false, -1);
        }
        else if(state == clickAnimation)
        {
            animation.setAnimation(dropAnimation, false, -1);
            adWatched = true;

            Game.showRewardedVideo("watchADBooster", this, "watchADBooster_" + boosterName);
            logAdClick();
            // Removes the hand tutorial so paint() and update() stop drawing and moving it.
            tutorialSkeleton = null;
        }
    }

    @Override
    public void onClick(float x, float y) {
        // Taps are ignored once the booster has been granted or while it blinks before removal.
        if(animation.currentAnimation != activatedAnimation && animation.currentAnimation != activatedIdleAnimation && animation.currentAnimation != blinkAnimation)
        {
            animation.setAnimation(clickAnimation, false, 1);
        }
    }

    /**
     * Each animation id comes from the booster name plus a suffix, e.g. a name "x" gives "x_ad",
     * "x_click" and so on, so the skeleton must contain animations named this way.
     */
    public final void loadBoosterAnimations(int boosterId)
    {
        boosterName = BoosterManager.getBoosterName(boosterId);
        adAnimation = PlatformService.stringToId(boosterName + "_ad");
        clickAnimation = PlatformService.stringToId(boosterName + "_click");
        dropAnimation = PlatformService.stringToId(boosterName + "_drop");
        blinkAnimation = PlatformService.stringToId(boosterName + "_blink");
        idleAnimation = PlatformService.stringToId(boosterName + "_idle");
        activatedAnimation = PlatformService.stringToId(boosterName + "_activated");
        activatedIdleAnimation = PlatformService.stringToId(boosterName + "_activatedIdle");
        // Runs after boosterName is set, so the impression event carries the name.
        logSpecialCustomerImpression();
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        if (hide)
            return;
        SpineSkeleton.render(polygonSpriteBatch, animation.spineSkeleton.skeleton, point);
        // The collision shape is painted with the skeleton, from the same offset point.
        collision.paint(polygonSpriteBatch, point);

        if(tutorialSkeleton != null)
            SpineSkeleton.render(polygonSpriteBatch, tutorialSkeleton.skeleton, point);
    }

    public void setBone(Bone bone) {
        this.parentBone = bone;
    }

    @Override
    public void update()
    {
        // Applies a reward flagged by onRewardGranted; clearing the flag makes the grant happen
        // once, and stopping the timer keeps the blink and removal from starting.
        if(activateRequested)
        {
            adWatched = false;
            grantBooster();
            activateRequested = false;
            animation.setAnimation(activatedAnimation, false, 1);
            // The booster jumps to the camera center for the activated animation; the branch below
            // leaves the position alone while that plays.
            position.set(CameraController.getCenterX(), CameraController.getCenterY());
            timer.stop();
        }

        if(animation.currentAnimation == activatedAnimation || animation.currentAnimation == activatedIdleAnimation)
        {
            //do nothing . waiting for animation to complete
        }
        else if(parentBone != null)
        {
            position.set(parentBone.getWorldX(), parentBone.getWorldY());
        }
        else
        {
            // Each frame closes 10% of the remaining gap, e.g. a 100-unit gap shrinks to 90, then
            // 81, and falls under the 1-unit tolerance after 44 frames.
            position.x = Utility.lerp(position.x, targetPosition.x, 0.1f);
            position.y = Utility.lerp(position.y, targetPosition.y, 0.1f);

            if(isAtTarget())
            {
                // Taps are only enabled once the booster has arrived.
                isClickable = true;
                // Runs once per arrival, since the timer is running afterwards; once the timer is
                // stopped the current animation is no longer drop, so this does not start again.
                if(!timer.isRunning() && animation.currentAnimation == dropAnimation)
                {
                    animation.setAnimation(adAnimation, false, -1);
                    timer.activate();

                    if(tutorialSkeleton != null && !doubleTapTutorialShown)
                    {
                        tutorialSkeleton.setAnimation(DoubleTapTutorial.doubleTapAnim, true);
                        doubleTapTutorialShown = true;
                    }
                }

            }
            else
            {
                // While still moving, the booster shows the drop animation.
                if(animation.currentAnimation != dropAnimation)
                    animation.setAnimation(dropAnimation, false, -1);
            }
        }

        // If the wait time ends before a tap, the booster blinks, and animationStateComplete
        // removes it when the blink ends.
        if(timer.update())
        {
            timer.stop();
            animation.setAnimation(blinkAnimation, false, 1);
        }

        // The root bone scale is set again every frame before the skeleton is updated.
        animation.spineSkeleton.skeleton.getRootBone().setScale(0.4f);
        animation.update();
        collision.update();

        if(tutorialSkeleton != null)
        {
            // The hand tutorial is drawn at the booster's current position each frame.
            tutorialSkeleton.skeleton.setX(position.x);
            tutorialSkeleton.skeleton.setY(position.y);
            tutorialSkeleton.skeleton.getRootBone().setScale(0.6f);
            tutorialSkeleton.update();
        }
    }

    @Override
    public void delayedUpdate() {

    }

    @Override
    public void onVideoUnavailable() {
        // Clearing the shared flag lets another booster request a video after this failure.
        adWatched = false;
    }

    @Override
    public void onNoInternet() {
        adWatched = false;
    }

    @Override
    public void onRewardGranted() {
        // Only a flag is set here; update() does the grant.
        activateRequested = true;
    }
}
