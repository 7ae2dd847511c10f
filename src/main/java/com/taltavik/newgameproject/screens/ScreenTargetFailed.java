/*
 * Shows the second-chance panel over the gameplay world after a level target fails. setFailReason
 * picks the icon, reward art and texts for the reason. The coin price is computed once in
 * initialize from the configured cost table. Tapping restart or exit only plays a click animation;
 * its completion either pays, sends the player to the shop with a pending item, or starts the exit
 * animation. When exit completes, a purchased second chance grants the matching reward, clears the
 * gameplay screen and records the attempt and the loss; otherwise the gameplay view shows its
 * start ad.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.utils.JsonValue;
import com.esotericsoftware.spine.Bone;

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
import com.taltavik.newgameproject.cooking.BoosterManager;
import com.taltavik.newgameproject.cooking.CustomContainer;
import com.taltavik.newgameproject.shop.PendingItemListener;
import com.taltavik.newgameproject.shop.ShopManagerV2;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class ScreenTargetFailed extends Screen implements PendingItemListener {

    public SpineSkeleton skeleton;
    public CollisionSpine collision;
    public Bone currentLevelSlot, barSlot, balanceSlot;
    public Bone nextLevelSlot;
    /**
     * Shared animation ids, derived from the "target_" names in the panel's skeleton data.
     */
    public static final int

            targetCloseClick = PlatformService.stringToId("target_closeClick"),
            targetRestartClick = PlatformService.stringToId("target_restartClick"),
            targetIdle = PlatformService.stringToId("target_idle"),
            targetEnter = PlatformService.stringToId("target_enter"),
            targetExit = PlatformService.stringToId("target_exit");
    public String title;
    public String message;

    public String failReason;
    public boolean secondChancePurchased;
    /**
     * Set once in initialize, so a screen object kept across levels keeps the price of the level
     * it was built for.
     */
    public int secondChanceCost = 0;

    public ScreenTargetFailed(GameView parent) {
        super(428, parent, "ScreenTargetFailed");
        initialize();
    }

    @Override
    public void paintBackground(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch batch) {
        ViewGameplay.getInstance().drawWorld(batch);
    }

    @Override
    public void paint(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch batch) {
        SpineSkeleton.render(batch, skeleton.skeleton);
        collision.paint(batch, Point.ZERO);
        if (title != null) {
            Game.fontDefault.drawString(batch, title, barSlot.getWorldX(), barSlot.getWorldY(), barSlot.getWorldScaleX());
        }

        // The nextLevel bone carries the second-chance price and the balance bone the current coin
        // total. Both are drawn every frame, so the balance updates at once after spending.
        Game.fontDefault.drawString(batch, "~ " + secondChanceCost, nextLevelSlot.getWorldX(), nextLevelSlot.getWorldY(), nextLevelSlot.getWorldScaleX());
        Game.fontDefault.drawString(batch, "~" + Utility.formatNumber(ScoreManager.getTotalCoins() + ""), balanceSlot.getWorldX(), balanceSlot.getWorldY(), balanceSlot.getWorldScaleX());
        if (message != null) {
            Game.fontDefault.drawString(batch, message + "", currentLevelSlot.getWorldX(), currentLevelSlot.getWorldY(), currentLevelSlot.getWorldScaleX());
        }

    }

    @Override
    public void pointerReleased(int pointerId, int x, int y) {
        // Taps only start click animations; paying or closing happens in
        // animationStateCompleteOfSkeleton when the click finishes.
        String box = collision.getCollisionTag(x, y);
        if (box.equals("restart_box")) {
            skeleton.setAnimation(targetRestartClick, false);
        } else if (box.equals("exit_box")) {
            skeleton.setAnimation(targetCloseClick, false);
        }
    }

    /**
     * failReason must be non-null. An unmatched reason leaves the attachments from the previous
     * call and, after onHide, null texts, which paint then skips.
     */
    public void setFailReason(String reason) {
        failReason = reason;

        if (failReason.equals("customerLeave")) {
            skeleton.skeleton.setAttachment("icon", "angryCustomers");
            skeleton.skeleton.setAttachment("+30sec", "chanceIcon");
            title = "Want an extra life?";
            message = "A Customer Has Left!";
        } else if (failReason.equals("dishBurned")) {
            skeleton.skeleton.setAttachment("icon", "noBurnFood");
            skeleton.skeleton.setAttachment("+30sec", "chanceIcon");
            title = "Want an extra life?";
            message = "Your Food Has Burnt!";
        } else if (failReason.equals("foodWasted")) {
            skeleton.skeleton.setAttachment("icon", "dontWasteFood_icon");
            skeleton.skeleton.setAttachment("+30sec", "chanceIcon");
            title = "Want an extra life?";
            message = "You Have Wasted Food!";
        } else if (failReason.equals("moreTime")) {
            // A null attachment name hides the icon slot for the two reasons that show only the
            // reward art.
            skeleton.skeleton.setAttachment("icon", null);
            skeleton.skeleton.setAttachment("+30sec", "+30sec");
            title = "Use +30 seconds?";
            message = "Out Of Time!";
        } else if (failReason.equals("moreCustomers")) {
            skeleton.skeleton.setAttachment("icon", null);
            skeleton.skeleton.setAttachment("+30sec", "3customers");
            title = "Use +3 customers?";
            message = "Add More Customers!";
        }
    }

    @Override
    public void deallocate() {
        // Skeleton and bones are nulled here, and paint and update dereference them, so neither
        // may run after deallocate.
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
    public void dispose() {
        deallocate();
    }

    @Override
    public void onShow() {
        // Reset on each show so that a purchase from an earlier failure is not granted again.
        secondChancePurchased = false;
        skeleton.setAnimation(targetEnter, false);
        skeleton.update();
        skeleton.update();
    }

    @Override
    public void onHide() {
        // Texts are cleared on hide, so setFailReason must run again before each show.
        title = null;
        message = null;
    }

    @Override
    public void initialize() {
        BitmapCacher.loadTargetFailedPanel();
        skeleton = new SpineSkeleton(this, BitmapCacher.targetFailedPanel);
        collision = new CollisionSpine(skeleton.skeleton);
        skeleton.skeleton.setX(GameManager.screenWidth / 2);
        skeleton.skeleton.setY(GameManager.screenHeight / 2);

        currentLevelSlot = skeleton.skeleton.findBone("currentLevel");
        barSlot = skeleton.skeleton.findBone("bar");
        nextLevelSlot = skeleton.skeleton.findBone("nextLevel");
        balanceSlot = skeleton.skeleton.findBone("balance");

        // For example, if LevelInfo.getLevel() returns 12, the Level looked up with 11 is priced.
        // getCostForLevel then adds 1 to that Level's index before matching the table.
        secondChanceCost = getCostForLevel(LevelInfo.getLevel(LevelInfo.getLevel() - 1));

    }

    /**
     * Back is ignored, so the panel can only be left through its buttons.
     */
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

    @Override
    public void animationStateCompleteOfSkeleton(int animId) {
        if (animId == targetEnter) {
            skeleton.setAnimation(targetIdle, true);
        } else if (animId == targetExit) {
            // The reward is granted only after the exit animation ends, then the screen is
            // cleared. The attempt and the loss are both recorded against the current level.
            if (secondChancePurchased) {
                grantReward(failReason);
                ViewGameplay.switchScreen(null);
                SecondChanceModifier.recordAttempt(LevelInfo.getCurrentLevel());
                WinTracker.recordLoss(LevelInfo.getCurrentLevel());
            } else {
                ViewGameplay.getInstance().showStartAd();
            }
        } else if (animId == targetCloseClick) {
            skeleton.setAnimation(targetExit, false);
        } else if (animId == targetRestartClick) {
            // For example, with a cost of 50 and a balance of 40, the shop opens with a pending
            // "SECOND CHANCE: " item priced at 50. With a balance of 60, 50 coins are spent,
            // leaving 10, and exit starts.
            if (ScoreManager.getTotalCoins() < secondChanceCost) {
                SoundManager.playSoundWithLoop(152, false);
                ShopManagerV2.addPendingItem("SECOND CHANCE: " + LevelInfo.getCurrentLevel().getName(), secondChanceCost, this);
                ShopManagerV2.openShop(0, secondChanceCost);
            } else {
                SoundManager.playSoundWithLoop(153, false);
                ScoreManager.spendCoins(secondChanceCost);
                secondChancePurchased = true;
                skeleton.setAnimation(targetExit, false);
            }
        }
    }

    /**
     * Only three reasons carry a reward: the two booster reasons activate their booster, and
     * dishBurned turns on burn protection. customerLeave and foodWasted grant nothing here.
     */
    public final void grantReward(String failReason) {

        if (failReason.equals("moreCustomers")) {
            BoosterManager.activateById(Booster.MORE_CUSTOMERS);
        }
        else if (failReason.equals("moreTime")) {
            BoosterManager.activateById(Booster.MORE_TIME);
        } else if (failReason.equals("dishBurned")) {
            CustomContainer.burnProtectionActive = true;
        }
    }

    @Override
    public void onPendingItemPurchased(String keyword) {
        // The shop path charges nothing here; it marks the chance as bought and leaves through
        // exit like a coin purchase.
        secondChancePurchased = true;
        skeleton.setAnimation(targetExit, false);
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

    /**
     * Returns the price of the first table entry whose name matches the level's one-based number.
     * Entries are either "min-max" ranges or single numbers, tried in table order. The default of
     * 50 is returned when the table is absent, no entry matches, or anything throws, such as a
     * non-numeric name, a name like "5-" or a missing "cost". For example, index 4 gives level 5,
     * which matches "1-10".
     */
    public static int getCostForLevel(Level currentLevelInfo) {
        //get cost for this level
        JsonValue wheelValues = Game.secondChanceCosts;
        if (wheelValues == null) {
            return 50;
        }

        try {

            int arrayIndex = 0;
            int level = currentLevelInfo.getIndex() + 1;
            for (int i = 0; i < wheelValues.size; i++) {
                // arrayIndex advances in step with i, so each entry is read once, in order.
                JsonValue values = wheelValues.get(arrayIndex++);
                String levelString = values.name;
                // an entry is either a single level number or a "min-max" range
                if (levelString.contains("-")) {
                    String[] splitValue = levelString.split("-");
                    int minValue = Integer.parseInt(splitValue[0]);
                    int maxValue = Integer.parseInt(splitValue[1]);

                    if (level >= minValue && level <= maxValue) {
                        return values.get("cost").asInt();
                    }

                } else {
                    int value = Integer.parseInt(levelString);
                    if (level == value) {
                        return values.get("cost").asInt();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return 50;
    }
}
