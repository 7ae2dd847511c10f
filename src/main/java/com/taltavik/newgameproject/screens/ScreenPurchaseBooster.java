/*
 * Shows a Spine-animated panel that sells one booster for coins, either from gameplay or from
 * level select. setBooster supplies the level and the booster button, and setFree can turn the
 * offer into a tutorial with a looping hand over the purchase bone. onShow plays the enter
 * animation, and its completion starts the idle loop; a purchase tap while idle plays
 * purchaseClick. When purchaseClick completes, the booster is paid from the balance if the balance
 * covers it; otherwise a pending item is registered with the shop, and onPendingItemPurchased
 * later finishes the sale. Every path that leaves the panel plays the exit animation, and its
 * completion clears the owning view's screen.
 */
package com.taltavik.newgameproject.screens;

import com.esotericsoftware.spine.Bone;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.TextBox;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.gamemanager.levels.Level;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.cooking.DoubleTapTutorial;
import com.taltavik.newgameproject.cooking.QuickBoosterButton;
import com.taltavik.newgameproject.shop.PendingItemListener;
import com.taltavik.newgameproject.shop.ShopManagerV2;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.newgameproject.views.ViewLevelSelect;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class ScreenPurchaseBooster extends Screen implements PendingItemListener {

    public SpineSkeleton skeleton;
    public CollisionSpine collision;
    public Timer timer;
    public Bone balanceCoinSlot, coinSlot, purchaseSlot, headingSlot, textSlot;
    public QuickBoosterButton boosterButton;
    public TextBox boosterTextBox;
    /**
     * Animation ids are derived from their names, so they can be compared directly with
     * skeleton.currentAnimation and with the ids passed to animationStateCompleteOfSkeleton.
     */
    public int enterAnimation = PlatformService.stringToId("enter"), exitAnimation = PlatformService.stringToId("exit"), idleAnimation = PlatformService.stringToId("idle"), purchaseClickAnimation = PlatformService.stringToId("purchaseClick");
    public ViewGameplay gameplayView;
    public ViewLevelSelect levelSelectView;
    public Level level;
    public SpineSkeleton tutorialHand;
    /**
     * While true, close() does nothing, the hand is updated and drawn, and onShow picks the "free"
     * purchase attachment. A purchase tap clears it again.
     */
    public boolean isFree;

    public ScreenPurchaseBooster(int entityID, GameView parent, String name) {
        super(entityID, parent, name);
        // the returned id is not used here
        PlatformService.stringToId("closeClick");
        // Only one of the two view fields is set. On exit, animationStateCompleteOfSkeleton uses it to decide
        // which view clears its screen.
        if (parent instanceof ViewGameplay) {
            gameplayView = (ViewGameplay) parent;
        } else if (parent instanceof ViewLevelSelect) {
            levelSelectView = (ViewLevelSelect) parent;
        }
        initialize();
    }

    @Override
    public void paintBackground(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch batch) {
        // The instanceof test is false for null, so the world is drawn behind the panel only when
        // the parent was a ViewGameplay. The world is drawn through the singleton, not through the
        // field.
        if (gameplayView instanceof ViewGameplay) {
            ViewGameplay.getInstance().drawWorld(batch);
        }
    }

    @Override
    public void paint(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch batch) {
        SpineSkeleton.render(batch, skeleton.skeleton);
        collision.paint(batch, Point.ZERO);
        Game.fontDefault.drawString(batch, Utility.formatNumber(ScoreManager.getTotalCoins() + ""), balanceCoinSlot.getWorldX(), balanceCoinSlot.getWorldY(), balanceCoinSlot.getWorldScaleX());
        Game.fontDefault.drawString(batch, boosterButton.stars + "", coinSlot.getWorldX(), coinSlot.getWorldY(), coinSlot.getWorldScaleX());
        Game.fontDefault.drawString(batch, boosterButton.booster.name + "", headingSlot.getWorldX(), headingSlot.getWorldY(), headingSlot.getWorldScaleX());

        // The description stays hidden while the panel slides in or out, and shows during idle and
        // purchaseClick.
        if (skeleton.currentAnimation != enterAnimation && skeleton.currentAnimation != exitAnimation) {
            boosterTextBox.paint(batch, textSlot.getWorldX(), textSlot.getWorldY(), 1.0f, 255, 255, 255, 255);
        }
        if (isFree) {
            SpineSkeleton.render(batch, tutorialHand.skeleton);
        }
    }

    @Override
    public void pointerReleased(int pointerId, int x, int y) {
        ArrayList<String> collidedBones = collision.getCollisionTags(x, y);
        // A null tag list means the tap hit no box, so a tap outside the panel closes it like the
        // close button does.
        if (collidedBones != null) {
            if (collidedBones.contains("closeClick_box")) {
                close();
            } else if (collidedBones.contains("purchase_box")) {
                // Only an idle panel reacts, so taps during enter, exit or an already running
                // purchaseClick cannot restart the purchase.
                if (skeleton.currentAnimation == idleAnimation) {
                    // Cleared before the click so that close() works again and the hand stops
                    // drawing once the purchase goes ahead.
                    isFree = false;
                    skeleton.setAnimation(purchaseClickAnimation, false);
                }
            }
        } else {
            close();
        }
    }

    @Override
    public void deallocate() {

    }

    @Override
    public void onShow() {
        skeleton.setAnimation(enterAnimation, false);
        timer.activate();
        skeleton.update();
        skeleton.update();
        SpineSkeleton tmpSkel = skeleton;
        // The attachment is chosen only here, so setFree must be called before the panel is shown
        // for the free label to appear.
        if (isFree) {
            tmpSkel.skeleton.setAttachment("purchase", "free");
        } else {
            tmpSkel.skeleton.setAttachment("purchase", "purchase");
        }
    }

    @Override
    public void onHide() {
    }


    @Override
    public void initialize() {
        // The panel and the hand load at fixed scales of 0.35 and 0.5. The bones below are looked
        // up once by name; Spine's findBone returns null for a missing name, and paint and update
        // use these bones without checks.
        skeleton = new SpineSkeleton(this, new SkeletonResources("Images\\GUI\\viewLevelSelect\\purchasePanel", 0.35f));
        tutorialHand = new SpineSkeleton(this, new SkeletonResources("Images\\GameObjects\\TutorialHand", 0.5f));
        // Integer halves of the screen size give the first position. update() re-centres with
        // float halves every frame, so the panel follows size changes.
        skeleton.skeleton.setX(GameManager.screenWidth / 2);
        skeleton.skeleton.setY(GameManager.screenHeight / 2);
        skeleton.setAnimation(enterAnimation, false);
        balanceCoinSlot = skeleton.skeleton.findBone("balanceCoin");
        coinSlot = skeleton.skeleton.findBone("coin");
        headingSlot = skeleton.skeleton.findBone("heading");
        textSlot = skeleton.skeleton.findBone("text");
        purchaseSlot = skeleton.skeleton.findBone("purchase");
        collision = new CollisionSpine(skeleton.skeleton);
        timer = new Timer(0.1f);
        skeleton.update();
    }

    @Override
    public void onBackPressed() {
        close();
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void update() {
        if (isFree) {
            // The hand follows the purchase bone's world position from the previous pose, since
            // the panel skeleton is updated after it.
            tutorialHand.skeleton.setX(purchaseSlot.getWorldX());
            tutorialHand.skeleton.setY(purchaseSlot.getWorldY());
            tutorialHand.update();
        }
        skeleton.skeleton.setPosition(GameManager.screenWidth / 2.0f, GameManager.screenHeight / 2.0f);
        skeleton.update();
        // Collision boxes are refreshed after the skeleton so that hit tests match this frame's
        // pose.
        collision.update();
    }

    /**
     * Closing starts only from idle, so back presses and outside taps during enter, purchaseClick
     * or exit are ignored. While the offer is free the panel cannot be dismissed at all.
     */
    public final void close() {
        if (isFree) {
            return;
        }

        if (skeleton.currentAnimation == idleAnimation) {
            skeleton.setAnimation(exitAnimation, false);
        }
    }

    /**
     * This must run before the panel is painted, because paint() and animationStateCompleteOfSkeleton() read
     * boosterButton and completePurchase() reads level.
     */
    public void setBooster(Level level, QuickBoosterButton boosterButton) {
        this.level = level;
        this.boosterButton = boosterButton;
        skeleton.skeleton.setAttachment("booster", boosterButton.booster.skinName);
        boosterTextBox = new TextBox(Game.fontDefault, 400, boosterButton.booster.description, TextBox.ALIGN_CENTER, 4, 0.7f, 10, null, null);
    }


    /** The level popup took its tutorial booster back, so the free offer ends. */
    public void setBoosterRemoved(boolean boosterRemoved) {
        if (boosterRemoved) {
            isFree = false;
        }
    }

    /**
     * Both true and false start the looping tap animation, but the hand is only updated and drawn
     * while isFree is true.
     */
    public void setFree(boolean isFree) {
        this.isFree = isFree;
        tutorialHand.setAnimation(DoubleTapTutorial.tapAnimationId, true);
    }

    @Override
    public void animationStateCompleteOfSkeleton(int animId) {
        super.animationStateCompleteOfSkeleton(animId);
        if (animId == enterAnimation) {
            skeleton.setAnimation(idleAnimation, true);
        } else if (animId == purchaseClickAnimation) {

            // stars is the price. For example, with 30 stars and a balance of 45, the booster is
            // paid and 15 coins remain; with a balance of 20, the shop opens asking for 30.
            if (boosterButton.stars <= ScoreManager.getTotalCoins()) {
                completePurchase(true);
            } else {
                SoundManager.playSoundWithLoop(152, false);
                // Returning to idle lets the player tap purchase again after leaving the shop.
                skeleton.setAnimation(idleAnimation, true);
                // This panel is the listener, so a completed shop purchase comes back through
                // onPendingItemPurchased.
                ShopManagerV2.addPendingItem(boosterButton.booster.name + "", boosterButton.stars, this);
                ShopManagerV2.openShop(0, boosterButton.stars);
            }


        } else if (animId == exitAnimation) {
            // The field set in the constructor decides which view gets its screen cleared; a panel
            // with neither parent type stays up after exit.
            if (levelSelectView != null) {
                ViewLevelSelect.setScreen(null);
            } else if (gameplayView != null) {
                ViewGameplay.switchScreen(null);
            }
        }
    }

    // coins are deducted only when the booster is paid from the current balance
    public final void completePurchase(boolean payWithCoins) {

        if (payWithCoins) {
            ScoreManager.spendCoins(boosterButton.stars);
        }
        // Exit starts first, so the screen is cleared when it finishes, whichever path triggered
        // the sale.
        skeleton.setAnimation(exitAnimation, false);

        boosterButton.booster.addCount(1);
        boosterButton.playPress();
        SoundManager.playSoundWithLoop(381, false);

        // From gameplay the bought booster is used right away; from level select only its count
        // grows.
        if (GameManager.currentView instanceof ViewGameplay) {
            boosterButton.use();
        }
        // level comes from setBooster and is dereferenced here, so setBooster must have run with a
        // non-null level.
        ScoreManager.sendCoinSink(boosterButton.booster.name, boosterButton.stars, level.getName());
    }

    @Override
    public void onPendingItemPurchased(String keyword) {
        // The shop path passes false, so no coins are taken here.
        completePurchase(false);
    }

    @Override
    public void pointerPressed(int type, int id, int eventSubType) {

    }

    @Override
    public void onDialogResult(int dialogId, int buttonIndex, String[] values) {

    }

    @Override
    public void pointerMoved(int pointerId, int buttonId) {

    }

    @Override
    public void pointerDragged(int pointerId, int buttonId, int holdTime) {

    }

    @Override
    public void keyPressed(int keyCode) {

    }

    @Override
    public void onPendingItemFailed(String keyword) {

    }

    @Override
    public void keyReleased(int keyCode) {

    }
}
