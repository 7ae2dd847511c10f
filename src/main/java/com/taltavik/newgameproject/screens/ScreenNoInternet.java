/*
 * Shows a modal popup when gameplay needs internet: the gameplay world drawn under a translucent
 * black overlay and a Spine skeleton whose "tryAgain_box" and "noAd_box" collision boxes act as
 * buttons. onShow logs an impression, pauses sounds and plays the entry animation. Taps start
 * click animations, and animationStateCompleteOfSkeleton acts when each one ends: retry and close,
 * back to idle, or start a remove-ads purchase. update plays the exit animation once an ad is
 * ready or ads are disabled; when it ends, sounds resume and the screen switches.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.gamemanager.levels.LevelInfo;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.IAPManager;
import com.taltavik.platform.IAPPurchaseListener;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.riextensions.ExtensionConstants;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.iap.IAP;
import com.taltavik.riextensions.remoteConfig.RemoteConfigManager;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;
import com.taltavik.riextensions.utilities.Utility;

import org.json.JSONObject;

public class ScreenNoInternet extends Screen  {

    public SpineSkeleton skeleton;
    public String messageKey;
    /**
     * Hit-tests taps against the skeleton's boxes; refreshed in every update after the skeleton
     * pose.
     */
    public CollisionSpine collision;

    public static final int entryAnimId = PlatformService.stringToId("entry");
    public static final int exitAnimId = PlatformService.stringToId("exit");
    public static final int idleAnimId = PlatformService.stringToId("idle");
    public static final int tryAgainClick1Id = PlatformService.stringToId("tryAgainClick1");
    public static final int tryAgainClick2Id = PlatformService.stringToId("tryAgainClick2");
    public static final int noAdClickId = PlatformService.stringToId("noAdClick");

    public Bone tryAgainBone;
    public Bone noAdBone;
    /**
     * A 2-second timer, activated in the constructor.
     */
    public Timer retryTimer = new Timer(2.0f);

    public ScreenNoInternet(int id, GameView view) {
        super(id, view);
        name = "ScreenNoInternet";

        // The scale comes from the config value "quitScreenScale" (default "1.0"); a non-numeric
        // value throws NumberFormatException.
        SkeletonResources quitSkeletonResources = new SkeletonResources("Images/GUI/internetDisconnect_skeleton", Float.parseFloat((String) BitmapCacher.configValues.getOrDefault("quitScreenScale","1.0")));
        skeleton = new SpineSkeleton(this, quitSkeletonResources);

        collision = new CollisionSpine(skeleton.skeleton);

        skeleton.skeleton.setPosition(GameManager.screenWidth / 2.0f, GameManager.screenHeight / 2.0f);
        skeleton.setAnimation(entryAnimId, false);

        retryTimer.activate();

        SoundManager.loadMusic();

        // Looked up once; update moves these bones to hide the no-ad button.
        tryAgainBone = skeleton.skeleton.findBone("tryAgain");
        noAdBone = skeleton.skeleton.findBone("noAd");
    }

    @Override
    public void pointerPressed(int pointer, int x, int y) {
        String clickedButton = collision.getCollisionTag(x, y);
        if (clickedButton.equals("tryAgain_box")) {
            // When connected, click1 plays and its completion retries and closes. Otherwise click2
            // plays with a sound. The currentAnimation checks keep repeated taps from restarting a
            // running click.
            if (GameGDX.instance.connectivity.isConnected()) {
                if(skeleton.currentAnimation != tryAgainClick1Id)skeleton.setAnimation(tryAgainClick1Id, false);
            } else {
                if(skeleton.currentAnimation != tryAgainClick2Id) {
                    SoundManager.playSoundWithLoop(152, false);
                    skeleton.setAnimation(tryAgainClick2Id, false);
                }
            }
        } else if (clickedButton.equals("noAd_box")) {
            if(skeleton.currentAnimation != noAdClickId)skeleton.setAnimation(noAdClickId, false);
        }
    }

    @Override
    public void pointerReleased(int pointer, int x, int y) {

    }

    @Override
    public void onActivated() {

    }

    @Override
    public void update() {
        // Checked every frame; the guard keeps the exit animation from restarting.
        if (AdManager.isAdReady() || Game.adsDisabled) {
            if(skeleton.currentAnimation != exitAnimId) {
                skeleton.setAnimation(exitAnimId, false);
            }
        }
        skeleton.update();

        collision.update();

        String walletID = OfflineLevelWallet.walletId;
        // A null, empty or "NA" (any case) wallet id moves the no-ad bone far off screen and sets
        // the try-again bone to x 0 of its parent.
        if ( walletID == null || walletID.equalsIgnoreCase("NA") || walletID.equals("") ){
            noAdBone.setPosition( -99999.0f, 9999999.0f);
            tryAgainBone.setX(0.0f);
        }

        // messageKey is chosen in onShow: "text2" when an ad blocker is detected, else "text".
        skeleton.skeleton.setAttachment("text", messageKey);
    }

    @Override
    public void onStringResult(String event) {

    }

    @Override
    public void onDialogResult(int id, int eventType, String[] params) {

    }

    public final void sendImpressionEvent() {
        try {
            DictionaryKeyValue dk = new DictionaryKeyValue();
            // Without a current level, level is "NA" and randomLevel is left out.
            dk.put("level", com.taltavik.gamemanager.levels.LevelInfo.getCurrentLevel() == null ? "NA" : com.taltavik.gamemanager.levels.LevelInfo.getCurrentLevel().getName());
            dk.put("unlockedLevel", LevelInfo.getUnlockedLevel() + "");
            dk.put("isAdBlockerDetected", OfflineLevelWallet.isAdBlockerDetected() + "");

            if (com.taltavik.gamemanager.levels.LevelInfo.getCurrentLevel() == null ) {

            } else if (!com.taltavik.gamemanager.levels.LevelInfo.getCurrentLevel().generated)
                    dk.put("randomLevel", "NA");
                else {
                    try {
                        String randomLevelName = com.taltavik.gamemanager.levels.LevelInfo.getCurrentLevel().getMapPath();
                        // Keeps the map path from its last "mission" onward without ".map", the
                        // same form as the Level_Start event.
                        String newRandomLevelName = randomLevelName.substring(randomLevelName.lastIndexOf("mission"));
                        newRandomLevelName = newRandomLevelName.replace(".map", "");
                        dk.put("randomLevel", "" + newRandomLevelName);
                    } catch (Exception ex1) {
                        ex1.printStackTrace();
                    }
                }

            // Failures in building or logging the event are swallowed.
            dk.put("isInternetConnected", Utility.isNetworkConnected());
            AnalyticsManager.logEvent("forcedInternetPopUp_impression", dk, false);
        } catch (Exception ex) {

        }
    }

    @Override
    public void animationStateCompleteOfSkeleton(int id) {
        if ( id == entryAnimId ) {
            skeleton.setAnimation(idleAnimId, true);
        } else if ( id == tryAgainClick1Id ) {
            // Sounds paused in onShow resume before the retry and the screen switch.
            SoundManager.resumeAllSounds();
            OfflineLevelWallet.retryConnection();
            ViewGameplay.switchScreen(null);
            skeleton.setAnimation(exitAnimId, false);
        } else if (id == tryAgainClick2Id) {
            skeleton.setAnimation(idleAnimId, true);
        } else if ( id == noAdClickId ) {
            skeleton.setAnimation(idleAnimId, true);
            // Connectivity is checked again before buying; offline, an error dialog shows and the
            // popup stays idle.
            if (!Utility.isNetworkConnected()) {
                IAP.showDialog(1010, "Failed", "Purchase Failed, Please connect to the internet and try again", new String[]{"OK"}, null);
                return;
            }
            // The default SKU is kept when the remote IAP config is missing, unparsable or lacks
            // "remove_ads_sku".
            String removeAdSKU = "remove_ads";
            try {
                JSONObject iapObj = new JSONObject(RemoteConfigManager.getString(ExtensionConstants.IAP_CONFIG));
                removeAdSKU = iapObj.getString("remove_ads_sku");
            } catch (Exception ex) {

            }
            IAPManager.purchase(removeAdSKU, new IAPPurchaseListener() {
                @Override
                public void onPurchased(String productID) {
                    // Ads are removed only after the purchase callback reports success.
                    Game.removeAds();
                }
            }, false);

        } else if ( id == exitAnimId ) {
            SoundManager.resumeAllSounds();
            ViewGameplay.switchScreen(null);
        }
    }

    @Override
    public void onShow() {
        sendImpressionEvent();
        SoundManager.pauseAllSounds();

        skeleton.setAnimation(entryAnimId, false);
        messageKey = "text";
        if ( OfflineLevelWallet.isAdBlockerDetected() ) {
            messageKey = "text2";
        }
    }

    @Override
    public void onHide() {

    }

    @Override
    public void onResize(int width, int height) {

    }

    @Override
    public void loadResources() {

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
        // The gameplay world stays visible under the overlay.
        ViewGameplay.getInstance().drawWorld(polygonSpriteBatch);
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch) {
        // A black fill at alpha 100, 1.4 times the screen size and offset by -0.2 on each axis, so
        // it covers the screen with margin.
        Bitmap.fillRect(polygonSpriteBatch, -GameManager.screenWidth * 0.2f, -GameManager.screenHeight * 0.2f, GameManager.screenWidth * 1.4f, GameManager.screenHeight * 1.4f, 0, 0, 0, 100);

        SpineSkeleton.render(polygonSpriteBatch, skeleton.skeleton);
    }


    @Override
    public void pause() {

    }

    @Override
    public void deallocate() {

    }

    @Override
    public void onPointerCancel(int pointerId, int x, int y) {

    }

}
