/*
 * Shows a seven-day login reward streak as a dimmed panel over the level-select view, with one
 * card per day. loadResources builds the panel skeleton and seven cards tied to its "day1" to
 * "day7" bones. onShow calls updateRewardDay, which reads and advances the streak day and reward
 * set from Storage and sets up every card from Game.dailyRewardsJson. Taps on the claim or bonus
 * box start click animations, and animationStateCompleteOfSkeleton chains enter, idle, click, card
 * claim and exit. The shared rewardClaimed flag lets one showing grant today's reward only once,
 * either plainly or doubled through onRewardGranted after a rewarded video.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.utils.JsonValue;
import com.esotericsoftware.spine.Bone;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.cooking.BurstingConfettiGenerator;
import com.taltavik.newgameproject.menu.AdEventListener;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.views.ViewLevelSelect;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.Storage;

public class ScreenDailyRewards extends Screen implements AdEventListener
{
    public ViewLevelSelect levelSelectView;
    public SpineSkeleton skeleton;
    public CollisionSpine collision;
    public ArrayList<DailyRewardCard> rewardCards;
    public Bone[] dayBones;
    /**
     * Set by updateRewardDay to the card whose day equals currentDay; it stays null until onShow
     * has run, and both the bonus and claim paths read it.
     */
    public DailyRewardCard todayCard;
    /**
     * Animation ids are hashed once from their names and then compared with
     * skeleton.currentAnimation and with the ids passed to completion callbacks.
     */
    public int currentDay, bonusClickId = PlatformService.stringToId("bonusClick"), claimClickId = PlatformService.stringToId("claimClick");
    public int enterId = PlatformService.stringToId("enter"), exitId = PlatformService.stringToId("exit"), idleId = PlatformService.stringToId("idle");
    /**
     * Reset in onShow. Whichever of the claim-click completion and onRewardGranted runs first sets
     * it, and the other path then grants nothing.
     */
    private boolean rewardClaimed;

    public ScreenDailyRewards(int sId, GameView gameView, String pack_name)
    {
        super(sId, gameView, pack_name);
        // The cast needs the passed view to be a ViewLevelSelect; onHide resumes it when this
        // screen closes.
        levelSelectView = (ViewLevelSelect) gameView;
        // Runs in the constructor, so skeleton, collision and rewardCards exist before any update,
        // paint or onShow call.
        loadResources();
    }

    @Override
    public void deactivate()
    {

    }

    @Override
    public void pause()
    {

    }

    @Override
    public void keyPressed(int i)
    {

    }

    @Override
    public void keyReleased(int i)
    {

    }

    @Override
    public void resume()
    {

    }

    @Override
    public void onBackPressed()
    {

    }

    @Override
    public void onActivated()
    {

    }

    /**
     * Each card's skeleton is re-placed from its day bone, scaled by 0.8 of dayBone.getWorldScaleX().
     */
    @Override
    public void update()
    {
        for (int i = 0; i < rewardCards.size(); i++)
        {
            // Cards are placed before skeleton.update below, so they follow the day bone world
            // transforms computed in the previous frame.
            rewardCards.get(i).reposition();
        }
        // The confetti generator is a shared singleton that onShow enables and onHide releases.
        BurstingConfettiGenerator.getInstance().update();

        // The panel is centred from the current screen size on every frame rather than only once
        // at load.
        skeleton.skeleton.setPosition(GameManager.screenWidth / 2.0f, GameManager.screenHeight / 2.0f);
        skeleton.update();
        // Runs after the skeleton pose is updated, so tap hit areas use this frame's pose.
        collision.update();
    }

    @Override
    public void paintBackground(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch batch) {}

    /**
     * The dim backdrop (alpha 175) leaves a band of height GameManager.screenMargin at the top and bottom.
     */
    @Override
    public void paint(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch batch)
    {
        // Draw order is backdrop, confetti, panel, hit areas, then cards, so the cards sit on top
        // of the panel.
        Bitmap.fillRect(batch, 0.0f, GameManager.screenMargin + 0.0f, GameManager.screenWidth, GameManager.screenHeight - (2.0f * GameManager.screenMargin), 0, 0, 0, 175);
        BurstingConfettiGenerator.getInstance().paint(batch);
        SpineSkeleton.render(batch, skeleton.skeleton);
        collision.paint(batch, Point.ZERO);
        for (int i = 0; i < rewardCards.size(); i++)
        {
            rewardCards.get(i).render(batch);
        }

    }

    @Override
    public void onDialogResult(int i, int i1, String[] args) {}

    @Override
    public void pointerPressed(int i, int i1, int i2) {}

    @Override
    public void pointerMoved(int i, int i1) {}

    @Override
    public void pointerDragged(int i, int i1, int i2) {}

    @Override
    public void deallocate()
    {
        levelSelectView = null;
        // Null checks let deallocate run even if loadResources did not finish.
        if (skeleton != null)
        {
            skeleton.deallocate();
        }
        skeleton = null;
        if (collision != null)
        {
            collision.deallocate();
        }
        collision = null;
        for (int i = 0; rewardCards != null && i < rewardCards.size(); i++)
        {
            DailyRewardCard card = rewardCards.get(i);
            if (card != null)
            {
                card.deallocate();
            }
        }
        dayBones = null;
        if (todayCard != null)
        {
            todayCard.deallocate();
        }
        todayCard = null;
    }

    @Override
    public void onShow()
    {
        // Runs before the enter animation so todayCard and every card's reward are ready before
        // any tap can reach them.
        updateRewardDay();
        // Each showing allows a fresh claim.
        rewardClaimed = false;
        skeleton.setAnimation(enterId, false);
        skeleton.update();
        BurstingConfettiGenerator.getInstance().setLoopLimit(0, -1);
        BurstingConfettiGenerator.getInstance().setEnabled(true);
    }

    @Override
    public void onHide()
    {
        // Closing hands control back to the level-select view and tears down the confetti
        // singleton that onShow enabled.
        levelSelectView.resume();
        BurstingConfettiGenerator.getInstance().setEnabled(false);
        BurstingConfettiGenerator.getInstance().release();
        BurstingConfettiGenerator.releaseInstance();
    }

    @Override
    public void loadResources()
    {
        SkeletonResources resources = new SkeletonResources("Images/GUI/DailyRewardScreen", 0.5f);
        skeleton = new SpineSkeleton(this, resources);
        skeleton.skeleton.setX(GameManager.screenWidth / 2);
        skeleton.skeleton.setY(GameManager.screenHeight / 2);
        skeleton.setAnimation(enterId, false);
        collision = new CollisionSpine(skeleton.skeleton);

        skeleton.update();
        rewardCards = new ArrayList<>();
        // Loads the card skeleton resources into BitmapCacher.dailyRewardCardSkeleton, which all
        // seven cards below share.
        BitmapCacher.loadDailyRewardCardSkeleton();
        // reposition reads each of these bones on every frame, so the panel skeleton needs bones
        // "day1" to "day7"; card i is bound to bone i and day i + 1.
        dayBones = new Bone[7];
        for (int i = 0; i < dayBones.length; i++)
        {
            dayBones[i] = skeleton.skeleton.findBone("day" + (i + 1));
            DailyRewardCard card = new DailyRewardCard(BitmapCacher.dailyRewardCardSkeleton, dayBones[i], (i + 1));
            rewardCards.add(card);
        }
    }

    /**
     * One day slot with its own skeleton drawn at its day bone. It is an inner class so it can
     * read the enclosing screen's currentDay and start its exit.
     */
    public class DailyRewardCard implements AnimationEventListener
    {
        public Bone dayBone, countBox, daysBone;
        public SpineSkeleton skeleton;
        public int day, claimId, unselectedId, amount;
        public String itemKey, amountText;

        public DailyRewardCard(SkeletonResources resources, Bone dayBone, int day)
        {
            skeleton = new SpineSkeleton(this, resources);
            this.dayBone = dayBone;
            this.day = day;
            countBox = skeleton.skeleton.findBone("countBox");
            daysBone = skeleton.skeleton.findBone("days");
            // setup later clears this attachment for days after today.
            skeleton.skeleton.setAttachment("countBox", "countBox");

            setDayBox(day);
        }

        /**
         * Matches ids by substring. Coin ids keep their id and show "x50" for 50. For an
         * infiniteLives id the amount is divided by 60 with integer division, so 120 shows "2 HRS"
         * and 90 shows "1 HRS". Any other id is stored with a "booster_" prefix.
         */
        public final void setReward(String id, int amount)
        {
            if (id.contains("coins"))
            {
                itemKey = id;
                this.amount = amount;
                amountText = "x" + amount;
            }
            else if (id.contains("infiniteLives"))
            {
                itemKey = id;
                this.amount = amount;
                amountText = amount / 60 + " HRS";
            }
            else
            {
                itemKey = "booster_" + id;
                this.amount = amount;
                amountText = "x" + amount;
            }
        }

        public final void setDayBox(int day)
        {
            // Day 7 gets its own box art, and days 1 to 6 share "day1".
            if (day == 7)
            {
                skeleton.skeleton.setAttachment("dayBox", "day7");

            }
            else
            {
                skeleton.skeleton.setAttachment("dayBox", "day1");
            }
        }

        public void deallocate()
        {
            dayBone = null;
            if (skeleton != null)
            {
                skeleton.deallocate();
            }
            skeleton = null;
            countBox = null;
            itemKey = null;
            daysBone = null;
        }

        public static int getDay(DailyRewardCard card) {
            return card.day;
        }

        public void showDayOverlay()
        {
            // updateRewardDay calls this for every day before the current one.
            skeleton.skeleton.setAttachment("dayBoxOverlay", "day1Overlay");

        }

        /**
         * Today shows its label through Game.fontDefault with the amount, future days show only the label,
         * and past days show both through Game.fontDefault.
         */
        public void render(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch batch)
        {
            SpineSkeleton.render(batch, skeleton.skeleton);
            // Today and past days draw the amount text from setReward, so setup must run before
            // the first render.
            if (day == ScreenDailyRewards.getCurrentDay(ScreenDailyRewards.this))
            {
                Game.fontDefault.drawStringCentered(batch, "Day " + day, daysBone.getWorldX(), daysBone.getWorldY(), daysBone.getWorldScaleX(), 255, 255, 255, 255);
                Game.fontDefault.drawStringCentered(batch, "" + amountText, countBox.getWorldX(), countBox.getWorldY(), countBox.getWorldScaleX());
            }
            else if (day > ScreenDailyRewards.getCurrentDay(ScreenDailyRewards.this))
            {
                Game.fontDefault.drawStringCentered(batch, "Day " + day, daysBone.getWorldX(), daysBone.getWorldY(), daysBone.getWorldScaleX(), 255, 255, 255, 255);
            }
            else
            {
                Game.fontDefault.drawStringCentered(batch, "Day " + day, daysBone.getWorldX(), daysBone.getWorldY(), daysBone.getWorldScaleX(), 255, 255, 255, 255);
                Game.fontDefault.drawStringCentered(batch, "" + amountText, countBox.getWorldX(), countBox.getWorldY(), countBox.getWorldScaleX());
            }

        }

        public void reposition()
        {
            // For example, a day bone world scale of 1.25 gives a root scale of 1.0.
            skeleton.skeleton.getRootBone().setScale(dayBone.getWorldScaleX() * 0.8f);
            skeleton.skeleton.setX(dayBone.getWorldX());
            skeleton.skeleton.setY(dayBone.getWorldY());
            skeleton.update();
        }

        @Override
        public void animationEventOfSkeleton(int i, float v, String s) {

        }

        @Override
        public void animationStateCompleteOfSkeleton(int id)
        {
            // Only the claim animation's end matters here; it hands off to the screen's exit
            // animation, whose end closes the screen.
            if (id == claimId)
            {
                playExitAnimationFor(ScreenDailyRewards.this);
            }
        }

        public void playClaim()
        {
            // Non-looping so that its completion reaches animationStateCompleteOfSkeleton.
            skeleton.setAnimation(claimId, false);

        }

        @Override
        public void animationInterruptedOfSkeleton(int i, int i1) {

        }

        /**
         * Builds animation ids from the item name, so item "coins" uses "coins" for today,
         * "coinsClaim" and "coinsUnSelected". Today loops the animation named after the item,
         * later days loop "dayN" with the count box hidden, and earlier days loop the unselected
         * animation.
         */
        public void setup(String itemToBeReward, int quantity)
        {
            setReward(itemToBeReward, quantity);
            setDayBox(day);
            claimId = PlatformService.stringToId(itemToBeReward + "Claim");
            unselectedId = PlatformService.stringToId(itemToBeReward + "UnSelected");

            if (day == ScreenDailyRewards.getCurrentDay(ScreenDailyRewards.this))
            {
                int animId = PlatformService.stringToId(itemToBeReward);
                skeleton.setAnimation(animId, true);
            }
            else if (day > ScreenDailyRewards.getCurrentDay(ScreenDailyRewards.this))
            {
                int animId = PlatformService.stringToId("day" + day);
                skeleton.setAnimation(animId, true);
                skeleton.skeleton.setAttachment("countBox", null);
            }
            else
            {
                skeleton.setAnimation(unselectedId, true);
            }
        }

        public void grantReward(int multiplier)
        {
            // The multiplier is 1 for a plain claim and 2 after a rewarded video, so an amount of
            // 50 becomes "100", passed as a string.
            int reward = amount * multiplier;
            PlayerProfile.applyReward(itemKey, reward + "", true);
        }
    }

    /**
     * Taps act only while skeleton.currentAnimation equals idleId, so a second tap during a click, claim or exit
     * animation cannot start another claim.
     */
    @Override
    public void pointerReleased(int pointerId, int x, int y)
    {
        // A null result means nothing was hit and the tap is ignored.
        ArrayList<String> bNames = collision.getCollisionTags(x, y);
        if (bNames != null)
        {
            // The claim box is checked first, so a point tagged with both boxes counts as a claim.
            if (bNames.contains("claim_box"))
            {
                if (skeleton.currentAnimation == idleId)
                {
                    skeleton.setAnimation(claimClickId, false);
                }
            }
            else if (bNames.contains("bonus_box"))
            {
                if (skeleton.currentAnimation == idleId)
                {
                    skeleton.setAnimation(bonusClickId, false);
                }
            }
        }
    }

    public final void updateRewardDay()
    {
        JsonValue json = Game.dailyRewardsJson;
        // The defaults describe a first run: set 1, day 0 and a last login time of 0.
        int set = Integer.parseInt(Storage.get("dailyRewardJSON", "1"));
        int day = Integer.parseInt(Storage.get("dailyRewardCurrentDay", "0"));

        long timeSinceLastLogIn = Long.parseLong(Storage.get("dailyRewardLogInTime", "0"));
        long currenLogInTime = PlatformService.getCurrentTime();
        // One day is 86,400,000 ms. With a last login at time T, a login at T+30h advances the
        // day, a login at T+10h saves nothing and shows the same day again, and a login at T+50h
        // restarts at day 1.
        long oneDayMillis = 24L * 60L * 60L * 1000L;
        long twoDayMillis = 2L * oneDayMillis;
        long nextLoginTime = timeSinceLastLogIn + oneDayMillis;

        // The streak continues only when logging in between one and two days after the last login
        boolean inTime = currenLogInTime >= nextLoginTime && currenLogInTime <= (timeSinceLastLogIn + twoDayMillis);

        // A first run stores the time and day 0; the clamp below shows day 0 as day 1, and because
        // storage keeps 0, the next in-time login also lands on day 1.
        if (timeSinceLastLogIn == 0)
        {
            Storage.save("dailyRewardCurrentDay", day + "");
            Storage.save("dailyRewardLogInTime", currenLogInTime + "");
        }
        else if (inTime)
        {
            // Past day 7 the streak restarts at day 1 on the next reward set, and the set wraps
            // back to 1 once it goes above json.size.
            day += 1;
            if (day > 7)
            {
                set += 1;
                if (set > json.size)
                {
                    set = 1;
                }
                Storage.save("dailyRewardJSON", "" + set);
                day = 1;
            }
            Storage.save("dailyRewardCurrentDay", day + "");
            Storage.save("dailyRewardLogInTime", currenLogInTime + "");

        }
        else
        {
            // Reached for logins less than a day after the last one, where nothing is saved, or
            // more than two days after it, where the streak resets.
            if (currenLogInTime >= nextLoginTime)
            {
                day = 1;
                Storage.save("dailyRewardCurrentDay", day + "");
                Storage.save("dailyRewardLogInTime", currenLogInTime + "");
            }
        }

        if (day == 0) //in edge case where starts with 0.
        {
            day = 1;
        }
        currentDay = day;
        // Checked again because a stored set can exceed json.size without passing through the
        // rollover above.
        if (set > json.size)
        {
            set = 1;
        }
        // Reward sets are keyed by their number as a string, such as "1", and each holds entries
        // "day1" to "day7".
        JsonValue rewardSet = json.get(set + "");

        for (int i = 0; i < rewardCards.size(); i++)
        {
            DailyRewardCard card = rewardCards.get(i);
            // Cards before today get the past-day overlay, and the card matching today becomes
            // todayCard.
            if (DailyRewardCard.getDay(card) < day)
            {
                card.showDayOverlay();
            }
            else if (DailyRewardCard.getDay(card) == day)
            {
                todayCard = card;
            }
            JsonValue item = rewardSet.get("day" + DailyRewardCard.getDay(card));
            // Each day entry uses its first child, whose name is the item id and whose int value
            // is the amount.
            card.setup(item.child.name, item.child.asInt());
        }
    }

    /**
     * Each animation ends in the next one: enter leads to idle, the bonus click calls Game.showRewardedVideo and
     * returns to idle, and the claim click grants the reward and plays the card's claim. The
     * card's claim then starts exit, and exit calls ViewLevelSelect.setScreen(null).
     */
    @Override
    public void animationStateCompleteOfSkeleton(int animationIndex)
    {
        // The base class handles the completion first; the chain below only picks the next
        // animation or action.
        super.animationStateCompleteOfSkeleton(animationIndex);
        if (animationIndex == enterId)
        {
            skeleton.setAnimation(idleId, true);
        }
        else if (animationIndex == bonusClickId)
        {
            // Passing this screen as the listener lets the video result arrive in onRewardGranted.
            Game.showRewardedVideo(null, this, "DailyReward_day"+DailyRewardCard.getDay(todayCard));
            skeleton.setAnimation(idleId, true);
        }
        else if (animationIndex == claimClickId)
        {
            // Skips granting when a rewarded video has already granted today's reward during this
            // showing.
            if (!rewardClaimed)
            {
                rewardClaimed = true;
                todayCard.grantReward(1);
                todayCard.playClaim();
            }
        }
        else if (animationIndex == exitId)
        {
            // Closing is a static call on ViewLevelSelect; onHide then resumes that view.
            ViewLevelSelect.setScreen(null);
        }
    }

    /**
     * Static accessor the cards use to compare their day with today.
     */
    public static int getCurrentDay(ScreenDailyRewards screenDailyRewards) {
        return screenDailyRewards.currentDay;
    }

    /**
     * Called when a card's claim animation ends.
     */
    public static void playExitAnimationFor(ScreenDailyRewards screenDailyRewards) {
        screenDailyRewards.playExitAnimation();
    }

    public final void playExitAnimation() {
        // Non-looping so that its completion reaches the exitId branch, which closes the screen.
        skeleton.setAnimation(exitId, false);
    }

    @Override
    public void onRewardGranted()
    {
        // If the plain claim already ran, the video grants nothing more. Otherwise it grants
        // double, and setting the flag stops the later claim-click completion from granting again.
        if (rewardClaimed)
        {
            return;
        }
        rewardClaimed = true;
        todayCard.grantReward(2);
        todayCard.playClaim();
    }

    @Override
    public void onNoInternet(){}

    @Override
    public void onVideoUnavailable(){}
}
