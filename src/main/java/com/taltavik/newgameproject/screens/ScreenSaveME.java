/*
 * Runs the "save me" offer screen, which lets the player resume a level by paying coins, watching
 * a rewarded video or buying a pending item. A tap or SELECT key only starts a button animation on
 * the main skeleton, and the matching action runs when that animation completes in
 * animationStateCompleteOfSkeleton. Two variants exist, picked in activate by freeSaveAllowed:
 * plain animation names when ads can run, and underscore-prefixed names otherwise. Every
 * successful route ends in resumeGameplay, which revives the players and leaves the screen. The
 * back button instead sets adPending, so the start ad is shown on the next update.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.attachments.BoundingBoxAttachment;
import com.taltavik.gamemanager.ColorRGBA;
import com.taltavik.gamemanager.Deallocator;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.customGuiOBjects.GuiViewAssetCacher;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.gamemanager.levels.LevelInfo;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.menu.AdEventListener;
import com.taltavik.newgameproject.menu.ButtonSelector;
import com.taltavik.newgameproject.menu.SelectableButton;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.shop.PendingItemListener;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.inputmapping.InputToGameMapper;

/**
 * The two listener interfaces give the routes to resumeGameplay that do not spend coins:
 * onRewardGranted after a rewarded video and onPendingItemPurchased after a purchase.
 */
public class ScreenSaveME extends Screen implements AdEventListener, PendingItemListener {
    /**
     * Names are turned into ids once, so that they can be compared with the int ids passed to
     * animationStateCompleteOfSkeleton and with skeleton.currentAnimation.
     */
    public static final int idleAnimId = PlatformService.stringToId("idle");
    public static final int idle01AnimId = PlatformService.stringToId("idle01");
    public static final int fruitsAnimId = PlatformService.stringToId("fruits");
    public static final int videoAnimId = PlatformService.stringToId("video");
    public static final int saveMeIdleAnimId = PlatformService.stringToId("saveMeIdle");
    public static final int backPressAnimId = PlatformService.stringToId("backPress");
    /**
     * The underscore-prefixed ids form the variant used when freeSaveAllowed is false, and each
     * input or completion handler picks one id from each pair.
     */
    public static final int backPressReverseAnimId = PlatformService.stringToId("_backPress");
    public static final int fruitsReverseAnimId = PlatformService.stringToId("_fruits");
    public static final int idleReverseAnimId = PlatformService.stringToId("_idle");
    public static final int idle01ReverseAnimId = PlatformService.stringToId("_idle01");
    /**
     * Read only by paint: in the paid variant, a value of zero makes it draw " FREE " in place of
     * the cost. Nothing in this class changes it.
     */
    public static int freeSaves = 8;
    /**
     * Static, so every instance shares it and setSaveMeCost changes it for all of them. trySaveMe
     * deducts it and paint draws it as the price label.
     */
    public static int saveMeCost = 100;

    public SkeletonResources idleResources;
    public SkeletonResources adResources;
    public CollisionSpine collisionSpine;
    public SpineSkeleton skeleton;
    public SpineSkeleton overlaySkeleton;
    /**
     * Looked up by name in activate. paint anchors the price text to it and draws no price while
     * it is null.
     */
    public Bone countBone;
    public boolean freeSaveAllowed;
    public ColorRGBA tintColor;
    /**
     * Re-entry guard for deallocateResources, set only while that method is running.
     */
    public boolean disposing;
    /**
     * Set when a back animation completes. update consumes it on the next frame, shows the start
     * ad and clears it.
     */
    public boolean adPending;
    /**
     * Static and shared by all instances. This class only ever writes 0 to it.
     */
    public static int screenState;

    /**
     * The constructor builds no skeletons. activate and update dereference skeleton,
     * overlaySkeleton and collisionSpine, so these must be assigned before the screen is shown.
     */
    protected ScreenSaveME() {
        super(0, null);
    }

    public static void resetState() {
    }

    public static void setSaveMeCost(int saveMeCost) {
        ScreenSaveME.saveMeCost = saveMeCost;
    }

    @Override
    public void pointerPressed(int pointerId, int x, int y) {
        // The tag under the pointer picks the button. Each branch only starts an animation, so the
        // action waits until that animation has played to the end.
        String buttonTag = collisionSpine.getCollisionTag(x, y);
        if (buttonTag.equals("freeAd")) {
            skeleton.setAnimation(videoAnimId, 1);
        } else if (buttonTag.equals("cost")) {
            // Both fruits ids end in trySaveMe when they complete. Only the variant differs.
            skeleton.setAnimation(freeSaveAllowed ? fruitsAnimId : fruitsReverseAnimId, 1);
        } else if (buttonTag.equals("back")) {
            if (freeSaveAllowed) {
                skeleton.setAnimation(backPressAnimId, 1);
            } else {
                skeleton.setAnimation(backPressReverseAnimId, 1);
            }

        }
    }

    @Override
    public void pointerReleased(int pointerId, int x, int y) {
    }

    @Override
    public void pause() {
    }

    @Override
    public void update() {
        // A pending ad takes the whole frame: skeletons, collisions and the selector are not
        // updated on the frame the start ad is requested.
        if (adPending) {
            ViewGameplay.getInstance().showStartAd();
            adPending = false;
            return;
        }
        if (this.buttonSelector != null) {
            this.buttonSelector.update();
        }
        // The overlay is advanced first, then the main skeleton, and then the collision shapes,
        // which follow the skeleton's new pose.
        overlaySkeleton.update();
        skeleton.update();
        collisionSpine.update();
        if (Game.currentState > 0) {

        }


    }

    @Override
    public void onStringResult(String message) {

    }

    @Override
    public void onDialogResult(int dialogId, int result, String[] values) {
    }

    @Override
    public void deallocateResources() {

        // screenState is cleared before the guard, so a nested call also leaves it at 0.
        screenState = 0;
        if (this.disposing) {
            return;
        }
        // The flag is raised before anything is released, so a call back into this method from a
        // dispose or from super.deallocateResources returns at once. It is cleared at the end so
        // that a later, separate call can run again.
        this.disposing = true;
        screenState = 0;

        // Each resource is released only if present and then nulled, so repeated passes skip what
        // is already gone.
        SkeletonResources skeletonResources = this.idleResources;
        if (skeletonResources != null) {
            skeletonResources.dispose();
        }
        this.idleResources = null;

        SkeletonResources skeletonResources2 = this.adResources;
        if (skeletonResources2 != null) {
            skeletonResources2.dispose();
        }
        this.adResources = null;
        CollisionSpine collisionSpine = this.collisionSpine;
        if (collisionSpine != null) {
            collisionSpine.deallocate();
        }
        this.collisionSpine = null;
        SpineSkeleton spineSkeleton = this.skeleton;
        if (spineSkeleton != null) {
            spineSkeleton.deallocate();
        }
        this.skeleton = null;
        SpineSkeleton spineSkeleton2 = this.overlaySkeleton;
        if (spineSkeleton2 != null) {
            spineSkeleton2.deallocate();
        }
        this.overlaySkeleton = null;
        // countBone belongs to the skeleton that was just deallocated, so it is only dropped and
        // not released.
        this.countBone = null;

        ColorRGBA colorRGBA = this.tintColor;
        if (colorRGBA != null) {
            // activate creates a new ColorRGBA each time it runs, and this is where that instance
            // is released.
            colorRGBA.release();
        }
        this.tintColor = null;
        super.deallocateResources();
        this.disposing = false;
    }

    @Override
    public void deallocate() {
        screenState = 0;
        // Teardown is handed to Deallocator for this screen.
        Deallocator.deallocate(this, null, false);
    }



    @Override
    public void onPendingItemPurchased(String itemId) {
        // A completed purchase removes ads first and then revives the player, the same way a
        // reward does.
        Game.removeAds();
        resumeGameplay();
    }

    @Override
    public void onPendingItemFailed(String itemId) {
    }

    @Override
    public void onNoInternet() {

    }

    @Override
    public void onVideoUnavailable() {

    }

    @Override
    public void onRewardGranted() {
        resumeGameplay();
    }

    @Override
    public void animationStateCompleteOfSkeleton(int animationId) {
        // "timer" is the overlay animation started in activate. When it ends the offer expires:
        // the selector is reset and the start ad is shown, with no revive.
        if (animationId == PlatformService.stringToId("timer")) {
            buttonSelector.reset();
            ViewGameplay.getInstance().showStartAd();

            return;
        } else if (animationId == idle01AnimId) {
            skeleton.setAnimation(idleAnimId, -1);
        } else if (animationId == idle01ReverseAnimId) {
            skeleton.setAnimation(idleReverseAnimId, -1);
        } else {

            // trySaveMe may already call resumeGameplay and switch screens. The idle01 animation
            // is still set afterwards for the case where the coins were insufficient and the
            // screen stays up.
            if (animationId == fruitsAnimId || animationId == fruitsReverseAnimId) {
                trySaveMe();
                if (freeSaveAllowed) {
                    skeleton.setAnimation(idle01AnimId, 1);
                } else {
                    skeleton.setAnimation(idle01ReverseAnimId, 1);
                }
            } else if (animationId == videoAnimId) {
                // The video request goes out right away. The revive comes later through
                // onRewardGranted, and the skeleton returns to its idle01 state in the meantime.
                showSaveMeAd();
                if (freeSaveAllowed) {
                    skeleton.setAnimation(idle01AnimId, 1);
                } else {
                    skeleton.setAnimation(idle01ReverseAnimId, 1);
                }

            } else if (animationId == backPressAnimId || animationId == backPressReverseAnimId) {
                // The ad is not shown inside this callback. It is deferred to the next update
                // through adPending.
                buttonSelector.reset();
                adPending = true;
            }
        }
    }

    public final void showSaveMeAd() {
        // This screen is passed as the listener, so the outcome comes back through
        // onRewardGranted, onNoInternet or onVideoUnavailable.
        Game.showRewardedVideo("saveMeAd", this, "SaveMe");
    }

    public final void trySaveMe() {
        // Example with a cost of 100: a total of 250 becomes 150, the game resumes and the sink
        // reports 100 for the current level's name. With a total of 80, the coins stay unchanged
        // and the insufficient-currency popup opens.
        if (ScoreManager.getTotalCoins() >= saveMeCost) {
            ScoreManager.setTotalCoins(ScoreManager.getTotalCoins() - saveMeCost);
            resumeGameplay();
            //Coin Sink
            ScoreManager.sendCoinSink("saveMe", saveMeCost, LevelInfo.getCurrentLevel().getName());
        } else {
            gameView.showInsufficientCurrencyPopup("SaveMe", 0, saveMeCost);
        }


    }

    public final void resumeGameplay() {
        // Undoes the menu mode turned on in activate, before control returns to gameplay.
        InputToGameMapper.setMenuMode(false);
        Player player;
        // Every player in the query is revived and has its animation reset, yet only one life is
        // added however many players there are.
        for (Iterator iterator = ViewGameplay.playerQuery.getPlayers().iterator(); iterator.hasNext(); ) {
            player = ((Player) iterator.next());
            player.revived = true;
            player.animation.reset();

        }
        PlayerProfile.addLives(1);

        // Passing null to switchScreen leaves this screen and returns to gameplay.
        ViewGameplay.switchScreen(null);


    }

    @Override
    public void activate() {

        // Input goes to menu handling while the offer is shown, and resumeGameplay turns it back
        // off.
        InputToGameMapper.setMenuMode(true);
        countBone = skeleton.skeleton.findBone("bone3");
        SoundManager.resumeAllSounds();
        // The free variant applies only outside debug mode and while ads have not been removed.
        // For example, if noAds is true, freeSaveAllowed is false and the underscore animations
        // are used.
        if (!Game.isDebugMode && !Game.noAds) {
            freeSaveAllowed = true;
        } else {
            freeSaveAllowed = false;

        }
        overlaySkeleton.setAnimationByName("timer", 1);

        if (freeSaveAllowed) {
            skeleton.setAnimation(idleAnimId, -1);
        } else {
            skeleton.setAnimation(idleReverseAnimId, -1);
        }
        // The skeleton and the collision shapes are advanced before buttonSelector.addButtons
        // reads the buttons from collisionSpine.
        skeleton.update();
        skeleton.update();
        collisionSpine.update();
        collisionSpine.update();
        this.tintColor = new ColorRGBA(ColorRGBA.DEFAULT);
        // A new selector is built on each activate from the buttons found by collisionSpine.
        buttonSelector = new ButtonSelector();
        buttonSelector.addButtons(collisionSpine);
        // In debug mode the ad button is removed, the back button is resized and the cost button
        // starts out selected.
        if (Game.isDebugMode) {
            buttonSelector.removeButton("freeAd");

            SelectableButton button = buttonSelector.getButton("back");
            if (button != null) {
                button.setSize(50);
            }
            buttonSelector.selectButton("cost");
        }


    }

    @Override
    public void deactivate() {

    }

    @Override
    public void onResize(int width, int height) {
    }

    @Override
    public void keyPressed(int keyCode) {
        // Turning SELECT into pointerPressed at the selected button's position means keys and
        // touches follow the same collision-tag path.
        if (this.buttonSelector != null) {
            this.buttonSelector.keyPressed(keyCode);
            // key 118 presses the selected button
            if (keyCode == InputToGameMapper.SELECT && this.buttonSelector.getSelectedButton() != null) {
                pointerPressed(0, (int) this.buttonSelector.getSelectedButton().getX(), (int) this.buttonSelector.getSelectedButton().getY());
            }
        }
    }

    @Override
    public void keyReleased(int keyCode) {
        if (this.buttonSelector != null) {
            this.buttonSelector.keyReleased(keyCode);
            // This mirrors keyPressed, although pointerReleased does nothing here.
            if (keyCode == InputToGameMapper.SELECT && this.buttonSelector.getSelectedButton() != null) {
                pointerReleased(0, (int) this.buttonSelector.getSelectedButton().getX(), (int) this.buttonSelector.getSelectedButton().getY());
            }
        }
    }

    @Override
    public void pointerMoved(int x, int y) {
        if (this.buttonSelector != null) {
            this.buttonSelector.pointerMoved(x, y);
        }
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void paintBackground(PolygonSpriteBatch polygonSpriteBatch) {

        PolygonMap.getInstance().paint(polygonSpriteBatch);
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch) {
        // A black fill with alpha 210 dims the map. It starts 150 above the screen and is 300
        // taller than the screen, so it reaches 150 past each edge.
        Bitmap.fillRect(polygonSpriteBatch, 0, -150, GameManager.screenWidth, GameManager.screenHeight + 300, 0, 0, 0, 210);
        SpineSkeleton.render(polygonSpriteBatch, this.skeleton.skeleton);
        SpineSkeleton.render(polygonSpriteBatch, this.overlaySkeleton.skeleton);
        this.collisionSpine.paint(polygonSpriteBatch, Point.ZERO);

        // The free variant draws the price 10 to the left of the bone and one line height minus 5
        // below it, except during the saveMeIdle, idle01 and backPress animations.
        if (freeSaveAllowed && countBone != null && skeleton.currentAnimation != saveMeIdleAnimId && skeleton.currentAnimation != idle01AnimId && skeleton.currentAnimation != backPressAnimId) { //if its not the doing the save me thing
            GuiViewAssetCacher.font.drawString(polygonSpriteBatch, saveMeCost + "", countBone.getWorldX() - 10.0F, 5.0F + (countBone.getWorldY() - GuiViewAssetCacher.font.getLineHeight()), 2);
        } else if (!freeSaveAllowed) { //paid save me
            if (countBone != null && skeleton.currentAnimation != saveMeIdleAnimId && skeleton.currentAnimation != idle01ReverseAnimId && skeleton.currentAnimation != backPressReverseAnimId) {
                // The paid variant skips the same states in their underscore form. It draws " FREE
                // " centred on the bone when freeSaves is 0, and otherwise draws the price centred
                // on the width of "100". In debug mode the price is lowered by a whole line height
                // rather than half of one.
                if (freeSaves == 0) {
                    GuiViewAssetCacher.font.drawString(polygonSpriteBatch, " FREE ", countBone.getWorldX() - GuiViewAssetCacher.font.getStringWidth(" FREE ") / 2, countBone.getWorldY() - GuiViewAssetCacher.font.getLineHeight() / 2, 2);
                } else if (Game.isDebugMode) {
                    GuiViewAssetCacher.font.drawString(polygonSpriteBatch, saveMeCost + "", countBone.getWorldX() - GuiViewAssetCacher.font.getStringWidth("100") / 2f, countBone.getWorldY() - GuiViewAssetCacher.font.getLineHeight(), 2);
                } else {
                    GuiViewAssetCacher.font.drawString(polygonSpriteBatch, saveMeCost + "", countBone.getWorldX() - GuiViewAssetCacher.font.getStringWidth("100") / 2, countBone.getWorldY() - GuiViewAssetCacher.font.getLineHeight() / 2, 2);
                }
            }
        }

        // The selector is drawn after the price text, so its highlight sits on top of it.
        if (buttonSelector != null) {
            buttonSelector.paint(polygonSpriteBatch);
        }

        this.collisionSpine.paint(polygonSpriteBatch, Point.ZERO);
    }

    @Override
    public void resume() {

    }

    @Override
    public void pointerDragged(int pointerId, int x, int y) {
    }

}
