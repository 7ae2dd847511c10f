package com.taltavik.newgameproject.screens;

import c.b.a.w.r;
import c.c.a.e_2;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.levels.Level;
import com.taltavik.gamemanager.levels.LevelInfo;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.SecondChanceModifier;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.WinTracker;
import com.taltavik.newgameproject.cooking.Booster;
import com.taltavik.newgameproject.cooking.CustomContainer;
import com.taltavik.newgameproject.shop.PendingItemListener;
import com.taltavik.newgameproject.shop.ShopManagerV2;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

/**
 * Shown when a level target fails. It offers a paid second chance, and the reward is applied only
 * after the exit animation ends.
 */
public class ScreenTargetFailed extends Screen implements PendingItemListener {

    public SpineSkeleton skeleton;
    public CollisionSpine collision;
    public e_2 currentLevelSlot, barSlot, balanceSlot;
    public e_2 nextLevelSlot;
    public static final int

            targetCloseClick = PlatformService.getStringId("target_closeClick"),
            targetRestartClick = PlatformService.getStringId("target_restartClick"),
            targetIdle = PlatformService.getStringId("target_idle"),
            targetEnter = PlatformService.getStringId("target_enter"),
            targetExit = PlatformService.getStringId("target_exit");
    public String title;
    public String message;

    public String failReason;
    /**
     * Reset in show(). At exit it decides between granting the reward and showing the level-failed
     * view.
     */
    public boolean secondChancePurchased;
    public int secondChanceCost = 0;

    public ScreenTargetFailed(GameView parent) {
        super(428, parent, "ScreenTargetFailed");
        initialise();
    }

    @Override
    public void paintBackground(c.b.a.s.s.e_2 batch) {
        ViewGameplay.getInstance().paintView(batch);
    }

    @Override
    public void paint(c.b.a.s.s.e_2 batch) {
        SpineSkeleton.paint(batch, skeleton.skeleton);
        collision.paint(batch, Point.ZERO);
        if (title != null) {
            Game.textFont.drawString(batch, title, barSlot.o(), barSlot.p(), barSlot.i());
        }

        Game.costFont.drawString(batch, "~ " + secondChanceCost, nextLevelSlot.o(), nextLevelSlot.p(), nextLevelSlot.i());
        Game.balanceFont.drawString(batch, "~" + Utility.formatNumber(ScoreManager.getCoins() + ""), balanceSlot.o(), balanceSlot.p(), balanceSlot.i());
        if (message != null) {
            Game.headingFont.drawString(batch, message + "", currentLevelSlot.o(), currentLevelSlot.p(), currentLevelSlot.i());
        }

    }

    @Override
    public void pointerReleased(int pointerId, int x, int y) {
        String box = collision.getCollidedBox(x, y);
        if (box.equals("restart_box")) {
            skeleton.setAnimation(targetRestartClick, false);
        } else if (box.equals("exit_box")) {
            skeleton.setAnimation(targetCloseClick, false);
        }
    }

    /**
     * Unknown reasons leave the previous icon and texts in place. hide() clears title and message,
     * so this must be called again before each showing or no texts are painted.
     */
    public void setFailReason(String reason) {
        failReason = reason;

        if (failReason.equals("customerLeave")) {
            skeleton.skeleton.b("icon", "angryCustomers");
            skeleton.skeleton.b("+30sec", "chanceIcon");
            title = "Want an extra life?";
            message = "A Customer Has Left!";
        } else if (failReason.equals("dishBurned")) {
            skeleton.skeleton.b("icon", "noBurnFood");
            skeleton.skeleton.b("+30sec", "chanceIcon");
            title = "Want an extra life?";
            message = "Your Food Has Burnt!";
        } else if (failReason.equals("foodWasted")) {
            skeleton.skeleton.b("icon", "dontWasteFood_icon");
            skeleton.skeleton.b("+30sec", "chanceIcon");
            title = "Want an extra life?";
            message = "You Have Wasted Food!";
        } else if (failReason.equals("moreTime")) {
            skeleton.skeleton.b("icon", null);
            skeleton.skeleton.b("+30sec", "+30sec");
            title = "Use +30 seconds?";
            message = "Out Of Time!";
        } else if (failReason.equals("moreCustomers")) {
            skeleton.skeleton.b("icon", null);
            skeleton.skeleton.b("+30sec", "3customers");
            title = "Use +3 customers?";
            message = "Add More Customers!";
        }
    }

    /**
     * All slots are nulled here, so the screen cannot be painted or updated afterwards.
     */
    @Override
    public void deallocate() {
        if (skeleton != null) {
            skeleton.deallocate();
        }
        skeleton = null;
        if (collision != null) {
            collision.deallocate();
        }
        currentLevelSlot = null;
        barSlot = null;
        balanceSlot = null;
        title = null;
        message = null;
        nextLevelSlot = null;
        failReason = null;
    }

    @Override
    public void destroy() {
        deallocate();
    }

    @Override
    public void show() {
        // Clearing this keeps a purchase made at the previous failure from granting a reward
        // again.
        secondChancePurchased = false;
        skeleton.setAnimation(targetEnter, false);
        skeleton.update();
        skeleton.update();
    }

    @Override
    public void hide() {
        title = null;
        message = null;
    }

    @Override
    public void initialise() {
        skeleton = new SpineSkeleton(this, BitmapCacher.targetFailedPanel);
        collision = new CollisionSpine(skeleton.skeleton);
        skeleton.skeleton.a(GameManager.screenWidth / 2);
        skeleton.skeleton.b(GameManager.screenHeight / 2);

        currentLevelSlot = skeleton.skeleton.a("currentLevel");
        barSlot = skeleton.skeleton.a("bar");
        nextLevelSlot = skeleton.skeleton.a("nextLevel");
        balanceSlot = skeleton.skeleton.a("balance");

        // The cost is fixed at construction. Later level changes do not update it on this
        // instance.
        secondChanceCost = getCostForLevel(LevelInfo.getLevel(LevelInfo.getCurrentLevelNumber() - 1));

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void update() {
        skeleton.update();
        collision.update();
    }

    /**
     * Enter leads to idle, close click leads to exit, and restart click either pays or opens the
     * shop. Exit then grants the second chance or fails the level.
     */
    @Override
    public void animationComplete(int animId) {
        if (animId == targetEnter) {
            skeleton.setAnimation(targetIdle, true);
        } else if (animId == targetExit) {
            if (secondChancePurchased) {
                // The reward is granted before the screen is cleared and the second chance is
                // applied and recorded.
                grantReward(failReason);
                ViewGameplay.setScreen(null);
                SecondChanceModifier.applySecondChance(LevelInfo.getCurrentLevel());
                WinTracker.recordSecondChance(LevelInfo.getCurrentLevel());
            } else {
                ViewGameplay.getInstance().showLevelFailed();
            }
        } else if (animId == targetCloseClick) {
            skeleton.setAnimation(targetExit, false);
        } else if (animId == targetRestartClick) {
            // A balance exactly equal to the cost is enough to pay directly.
            if (ScoreManager.getCoins() < secondChanceCost) {
                SoundManager.playSound(152, false);
                // After a successful shop purchase, onPendingItemPurchased sets the flag and
                // starts exit without spending coins here.
                ShopManagerV2.addPendingItem("SECOND CHANCE: " + LevelInfo.getCurrentLevel().getName(), secondChanceCost, this);
                ShopManagerV2.openShop(0, secondChanceCost);
            } else {
                SoundManager.playSound(153, false);
                ScoreManager.spendCoins(secondChanceCost);
                secondChancePurchased = true;
                skeleton.setAnimation(targetExit, false);
            }
        }
    }

    /**
     * Only these three reasons grant a direct reward here; any other reason grants nothing in this
     * method.
     */
    public final void grantReward(String failReason) {

        if (failReason.equals("moreCustomers")) {
            ViewGameplay.getInstance().activateBooster(Booster.MORE_CUSTOMERS, null);
        }
        else if (failReason.equals("moreTime")) {
            ViewGameplay.getInstance().activateBooster(Booster.MORE_TIME, null);
        } else if (failReason.equals("dishBurned")) {
            CustomContainer.burnProtectionActive = true;
        }
    }

    @Override
    public void onPendingItemPurchased(String keyword) {
        secondChancePurchased = true;
        skeleton.setAnimation(targetExit, false);
    }

    @Override
    public void onEvent(int type, int id, int eventSubType) {

    }

    @Override
    public void onControllerInput(int pointerId, int buttonId, String[] controllerInput) {

    }

    @Override
    public void buttonPressed(int pointerId, int buttonId) {

    }

    @Override
    public void buttonHeld(int pointerId, int buttonId, int holdTime) {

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

    /**
     * The level number is getIndex() + 1, so index 0 matches an entry of "1". The result is 50
     * when the table is missing, nothing matches, or reading fails.
     */
    public static int getCostForLevel(Level currentLevelInfo) {
        //get cost for this level
        r wheelValues = Game.secondChanceCosts;
        if (wheelValues == null) {
            return 50;
        }

        try {

            int arrayIndex = 0;
            int level = currentLevelInfo.getIndex() + 1;
            // Entries are checked in order and the first match wins.
            for (int i = 0; i < wheelValues.j; i++) {
                r values = wheelValues.get(arrayIndex++);
                String levelString = values.e;
                // an entry is either a single level number or a "min-max" range
                if (levelString.contains("-")) {
                    // For example, "5-10" covers levels 5 through 10 inclusive, which are indices
                    // 4 to 9.
                    String[] splitValue = levelString.split("-");
                    int minValue = Integer.parseInt(splitValue[0]);
                    int maxValue = Integer.parseInt(splitValue[1]);

                    if (level >= minValue && level <= maxValue) {
                        return values.a("cost").g();
                    }

                } else {
                    int value = Integer.parseInt(levelString);
                    if (level == value) {
                        return values.a("cost").g();
                    }
                }
            }

        } catch (Exception e) {
            // Any parse error stops the search, so later entries are never checked and the
            // fallback of 50 is returned.
            e.printStackTrace();
        }

        return 50;
    }
}
