package com.taltavik.newgameproject.screens;

import c.b.a.w.r;
import c.c.a.e_2;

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
    public e_2[] dayBones;
    public DailyRewardCard todayCard;
    public int currentDay, bonusClickId = PlatformService.c("bonusClick"), claimClickId = PlatformService.c("claimClick");
    public int enterId = PlatformService.c("enter"), exitId = PlatformService.c("exit"), idleId = PlatformService.c("idle");

    public ScreenDailyRewards(int sId, GameView gameView, String pack_name)
    {
        super(sId, gameView, pack_name);
        levelSelectView = (ViewLevelSelect) gameView;
        k();
    }

    @Override
    public void a()
    {

    }

    @Override
    public void c()
    {

    }

    @Override
    public void c(int i)
    {

    }

    @Override
    public void d(int i)
    {

    }

    @Override
    public void l()
    {

    }

    @Override
    public void m()
    {

    }

    @Override
    public void n()
    {

    }

    /**
     * Each card's skeleton is re-placed from its day bone, scaled by 0.8 of dayBone.i().
     */
    @Override
    public void q()
    {
        for (int i = 0; i < rewardCards.d(); i++)
        {
            rewardCards.a(i).reposition();
        }
        BurstingConfettiGenerator.f().d();

        skeleton.f.a(GameManager.j / 2.0f, GameManager.i / 2.0f);
        skeleton.f();
        collision.h();
    }

    @Override
    public void a(c.b.a.s.s.e_2 batch) {}

    /**
     * The dim backdrop (alpha 175) leaves a band of height GameManager.f at the top and bottom.
     */
    @Override
    public void b(c.b.a.s.s.e_2 batch)
    {
        Bitmap.a(batch, 0.0f, GameManager.f + 0.0f, GameManager.j, GameManager.i - (2.0f * GameManager.f), 0, 0, 0, 175);
        BurstingConfettiGenerator.f().a(batch);
        SpineSkeleton.a(batch, skeleton.f);
        collision.a(batch, Point.e);
        for (int i = 0; i < rewardCards.d(); i++)
        {
            rewardCards.a(i).render(batch);
        }

    }

    @Override
    public void a(int i, int i1, String[] args) {}

    @Override
    public void a(int i, int i1, int i2) {}

    @Override
    public void b(int i, int i1) {}

    @Override
    public void b(int i, int i1, int i2) {}

    @Override
    public void deallocate()
    {
        levelSelectView = null;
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
        for (int i = 0; rewardCards != null && i < rewardCards.d(); i++)
        {
            DailyRewardCard card = rewardCards.a(i);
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

    /**
     * The day is recomputed every time the screen is shown, before the enter animation plays.
     */
    @Override
    public void i()
    {
        updateRewardDay();
        skeleton.a(enterId, false);
        skeleton.f();
        BurstingConfettiGenerator.f().a(0, -1);
        BurstingConfettiGenerator.f().a(true);
    }

    @Override
    public void j()
    {
        levelSelectView.C();
        BurstingConfettiGenerator.f().a(false);
        BurstingConfettiGenerator.f().a();
        BurstingConfettiGenerator.e();
    }

    /**
     * Seven cards are bound to bones "day1" to "day7", and each card's day is 1-based to match the
     * stored day and the day-7 rollover.
     */
    @Override
    public void k()
    {
        SkeletonResources resources = new SkeletonResources("Images/GUI/DailyRewardScreen", 0.5f);
        skeleton = new SpineSkeleton(this, resources);
        skeleton.f.a(GameManager.j / 2);
        skeleton.f.b(GameManager.i / 2);
        skeleton.a(enterId, false);
        collision = new CollisionSpine(skeleton.f);

        skeleton.f();
        rewardCards = new ArrayList<>();
        dayBones = new e_2[7];
        for (int i = 0; i < dayBones.length; i++)
        {
            dayBones[i] = skeleton.f.a("day" + (i + 1));
            DailyRewardCard card = new DailyRewardCard(BitmapCacher.o, dayBones[i], (i + 1));
            rewardCards.a(card);
        }
    }

    public class DailyRewardCard implements AnimationEventListener
    {
        public e_2 dayBone, countBox, daysBone;
        public SpineSkeleton skeleton;
        public int day, claimId, unselectedId, amount;
        public String itemKey, amountText;

        public DailyRewardCard(SkeletonResources resources, e_2 dayBone, int day)
        {
            skeleton = new SpineSkeleton(this, resources);
            this.dayBone = dayBone;
            this.day = day;
            countBox = skeleton.f.a("countBox");
            daysBone = skeleton.f.a("days");
            skeleton.f.b("countBox", "countBox");

            setDayBox(day);
        }

        /**
         * Coin and infinite-lives ids are kept as the key; any other id gets the "booster_"
         * prefix. The lives amount is shown in whole hours, so 90 becomes "1 HRS".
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

        /**
         * Only day 7 has its own box; days 1 to 6 share "day1".
         */
        public final void setDayBox(int day)
        {
            if (day == 7)
            {
                skeleton.f.b("dayBox", "day7");

            }
            else
            {
                skeleton.f.b("dayBox", "day1");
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
            skeleton.f.b("dayBoxOverlay", "day1Overlay");

        }

        /**
         * Today shows its label through Game.P with the amount, future days show only the label,
         * and past days show both through Game.z.
         */
        public void render(c.b.a.s.s.e_2 batch)
        {
            SpineSkeleton.a(batch, skeleton.f);
            if (day == ScreenDailyRewards.getCurrentDay(ScreenDailyRewards.this))
            {
                Game.P.a(batch, "Day " + day, daysBone.o(), daysBone.p(), daysBone.i(), 255, 255, 255, 255);
                Game.z.b(batch, "" + amountText, countBox.o(), countBox.p(), countBox.i());
            }
            else if (day > ScreenDailyRewards.getCurrentDay(ScreenDailyRewards.this))
            {
                Game.z.a(batch, "Day " + day, daysBone.o(), daysBone.p(), daysBone.i(), 255, 255, 255, 255);
            }
            else
            {
                Game.z.a(batch, "Day " + day, daysBone.o(), daysBone.p(), daysBone.i(), 255, 255, 255, 255);
                Game.z.b(batch, "" + amountText, countBox.o(), countBox.p(), countBox.i());
            }

        }

        public void reposition()
        {
            skeleton.f.k().b(dayBone.i() * 0.8f);
            skeleton.f.a(dayBone.o());
            skeleton.f.b(dayBone.p());
            skeleton.f();
        }

        @Override
        public void a(int i, float v, String s) {

        }

        /**
         * The screen's exit animation starts only after this card's claim animation completes.
         */
        @Override
        public void a(int id)
        {
            if (id == claimId)
            {
                playExitAnimationFor(ScreenDailyRewards.this);
            }
        }

        public void playClaim()
        {
            skeleton.a(claimId, false);

        }

        @Override
        public void a(int i, int i1) {

        }

        /**
         * Animation names are built from the reward id (id, id+"Claim", id+"UnSelected"). Future
         * days loop "dayN" with the countBox attachment cleared, so their amount stays hidden.
         */
        public void setup(String itemToBeReward, int quantity)
        {
            setReward(itemToBeReward, quantity);
            setDayBox(day);
            claimId = PlatformService.c(itemToBeReward + "Claim");
            unselectedId = PlatformService.c(itemToBeReward + "UnSelected");

            if (day == ScreenDailyRewards.getCurrentDay(ScreenDailyRewards.this))
            {
                int animId = PlatformService.c(itemToBeReward);
                skeleton.a(animId, true);
            }
            else if (day > ScreenDailyRewards.getCurrentDay(ScreenDailyRewards.this))
            {
                int animId = PlatformService.c("day" + day);
                skeleton.a(animId, true);
                skeleton.f.b("countBox", null);
            }
            else
            {
                skeleton.a(unselectedId, true);
            }
        }

        /**
         * Example: an amount of 50 with multiplier 2 stores "100" under itemKey.
         */
        public void grantReward(int multiplier)
        {
            int reward = amount * multiplier;
            PlayerProfile.a(itemKey, reward + "");
        }
    }

    /**
     * Taps act only while skeleton.k equals idleId, so a second tap during a click, claim or exit
     * animation cannot start another claim.
     */
    @Override
    public void c(int x, int y, int pointerId)
    {
        ArrayList<String> bNames = collision.c(x, y);
        if (bNames != null)
        {
            if (bNames.b("claim_box"))
            {
                if (skeleton.k == idleId)
                {
                    skeleton.a(claimClickId, false);
                }
            }
            else if (bNames.b("bonus_box"))
            {
                if (skeleton.k == idleId)
                {
                    skeleton.a(bonusClickId, false);
                }
            }
        }
    }

    public final void updateRewardDay()
    {
        r json = Game.W;
        int set = Integer.parseInt(Storage.a("dailyRewardJSON", "1"));
        int day = Integer.parseInt(Storage.a("dailyRewardCurrentDay", "0"));

        // A stored time of 0 means no login has been recorded yet, so the first visit only stores
        // the day and timestamp.
        long timeSinceLastLogIn = Long.parseLong(Storage.a("dailyRewardLogInTime", "0"));
        long currenLogInTime = PlatformService.b();
        long oneDayMillis = 24L * 60L * 60L * 1000L;
        long twoDayMillis = 2L * oneDayMillis;
        long nextLoginTime = timeSinceLastLogIn + oneDayMillis;

        // The streak continues only when logging in between one and two days after the last login
        boolean inTime = currenLogInTime >= nextLoginTime && currenLogInTime <= (timeSinceLastLogIn + twoDayMillis);

        // Example with the last login at T: a login at T+30h advances the day, one at T+50h resets
        // to day 1, and one at T+10h changes nothing.
        if (timeSinceLastLogIn == 0)
        {
            Storage.b("dailyRewardCurrentDay", day + "");
            Storage.b("dailyRewardLogInTime", currenLogInTime + "");
        }
        else if (inTime)
        {
            // Past day 7 the streak restarts at day 1 on the next reward set, and the set wraps
            // back to 1 once it goes above json.j.
            day += 1;
            if (day > 7)
            {
                set += 1;
                if (set > json.j)
                {
                    set = 1;
                }
                Storage.b("dailyRewardJSON", "" + set);
                day = 1;
            }
            Storage.b("dailyRewardCurrentDay", day + "");
            Storage.b("dailyRewardLogInTime", currenLogInTime + "");

        }
        else
        {
            // Reached only when the window is missed. A login still inside the first 24 hours
            // keeps both the day and the old timestamp, so the window is not pushed back.
            if (currenLogInTime >= nextLoginTime)
            {
                day = 1;
                Storage.b("dailyRewardCurrentDay", day + "");
                Storage.b("dailyRewardLogInTime", currenLogInTime + "");
            }
        }

        // Only the displayed day is raised to 1 here; storage keeps the 0 written above, so the
        // next in-window login stores day 1.
        if (day == 0) //in edge case where starts with 0.
        {
            day = 1;
        }
        // Must be set before the card loop, because setup() and render() compare each card's day
        // against currentDay.
        currentDay = day;
        // Checked again because a stored set can exceed json.j without passing through the
        // rollover above.
        if (set > json.j)
        {
            set = 1;
        }
        r rewardSet = json.a(set + "");

        // Earlier days get the overlay and the matching day becomes todayCard. Every card is set
        // up from its "dayN" entry.
        for (int i = 0; i < rewardCards.d(); i++)
        {
            DailyRewardCard card = rewardCards.a(i);
            if (DailyRewardCard.getDay(card) < day)
            {
                card.showDayOverlay();
            }
            else if (DailyRewardCard.getDay(card) == day)
            {
                todayCard = card;
            }
            r item = rewardSet.a("day" + DailyRewardCard.getDay(card));
            card.setup(item.f.e, item.f.g());
        }
    }

    /**
     * Each animation ends in the next one: enter leads to idle, the bonus click calls Game.a and
     * returns to idle, and the claim click grants the reward and plays the card's claim. The
     * card's claim then starts exit, and exit calls ViewLevelSelect.b(null).
     */
    @Override
    public void b(int animationIndex)
    {
        super.b(animationIndex);
        if (animationIndex == enterId)
        {
            skeleton.a(idleId, true);
        }
        else if (animationIndex == bonusClickId)
        {
            Game.a(null, this, "DailyReward_day"+DailyRewardCard.getDay(todayCard));
            skeleton.a(idleId, true);
        }
        else if (animationIndex == claimClickId)
        {
            todayCard.grantReward(1);
            todayCard.playClaim();
        }
        else if (animationIndex == exitId)
        {
            Screen nullScreen = null;
            ViewLevelSelect.b(nullScreen);
        }
    }

    public static int getCurrentDay(ScreenDailyRewards screenDailyRewards) {
        return screenDailyRewards.currentDay;
    }

    public static void playExitAnimationFor(ScreenDailyRewards screenDailyRewards) {
        screenDailyRewards.playExitAnimation();
    }

    public final void playExitAnimation() {
        skeleton.a(exitId, false);
    }

    /**
     * Grants twice the amount, then plays the same card claim, so the exit follows as it does for
     * a normal claim.
     */
    @Override
    public void b()
    {
        todayCard.grantReward(2);
        todayCard.playClaim();
    }

    @Override
    public void c(String type){}
}
