/*
 * Shows a Spine-animated popup for a live event and turns the events keyed into its animations
 * into UI changes, game actions or listener callbacks. The constructor loads the skeleton from the
 * asset folder mapped to the given path, along with fonts and named bones. The prompt starts
 * hidden until show or showWithAnimation is called. Each frame, update moves the displayed
 * progress toward the event's current score and advances skeleton and collision; render then draws
 * the skeleton and whichever overlays the animation events have switched on. Touches go through
 * the collision to the skeleton's slot-click handling.
 */
package com.taltavik.newgameproject.dynamicConfig;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.shop.Time;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.LinkedDictionaryKeyValue;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class LiveEventPrompt implements AnimationEventListener {
    /**
     * Animation ids are resolved once from their names; the two enter ids are used by
     * showWithAnimation, and the gift-open ids are chosen by how many reward cards there are.
     */
    public static final int ANIM_ENTER_FAST = PlatformService.stringToId("enterFast");
    public static final int ANIM_ENTER = PlatformService.stringToId("enter");
    public static final int ANIM_GIFT_OPEN_1CARD = PlatformService.stringToId("giftOpen_1card");
    public static final int ANIM_GIFT_OPEN_2CARD = PlatformService.stringToId("giftOpen_2card");
    public static final int ANIM_GIFT_OPEN_3CARD = PlatformService.stringToId("giftOpen_3card");
    public SpineSkeleton skeleton;
    public Bone textBone;
    public final String folder;
    public boolean hidden;
    public Point screenPosition;
    public CollisionSpine collision;
    public Bone barBone;
    public Bone infoBone;
    public float scale = 1.2f;
    public CookingChefLiveEvent event;
    public EventPromptListener listener;
    public GameFont winsFont;
    public GameFont messageFont;
    public GameFont coinFont;
    /**
     * Leaderboard reward slot passed to getLeaderboardReward when a gift opens; set through
     * setRewardIndex and zero by default.
     */
    public int rewardIndex;
    public Bone costBone;
    public Bone timeBone;
    public boolean showEndsIn;
    public boolean showWinsCount;
    public Bone winsBone;
    /**
     * Score currently drawn by the progress bar: seeded from the event's previous score when
     * showProgress fires, then moved toward the current score in update.
     */
    public float progressValue;
    /**
     * World position of the bar bone, refreshed in renderProgressBar before renderProgressTicks
     * reads it, so ticks must be drawn after the bar.
     */
    public Point barPosition = new Point(0, 0);
    /**
     * Zero keeps the bar still until the timer fires after showProgress; update then sets it to
     * 0.1.
     */
    public float progressLerpSpeed;
    public Timer timer;
    public Bitmap progressBaseImage;
    public Bitmap progressFillImage;
    public Bitmap progressTickImage;
    public Bitmap progressGiftImage;
    public Bitmap progressDividerImage;
    public boolean barHidden;
    public boolean objectiveShown;
    public boolean progressShown;

    /**
     * The path is resolved to a folder through event.info.assets. An exception while loading fonts
     * or finding bones is printed, and the lookups after it are skipped, so those fields stay null
     * instead of construction failing.
     */
    public LiveEventPrompt(String path, EventPromptListener listener, CookingChefLiveEvent event) {
        this.event = event;
        Debug.print("searching for folder: " + path + " for event: " + this.event.info.eventId);
        folder = event.info.assets.get(path);
        skeleton = new SpineSkeleton(this, new SkeletonResources(folder, 0.3f));

        screenPosition = new Point();
        screenPosition.set(GameManager.screenWidth * 0.5f, GameManager.screenHeight * 0.5f);
        skeleton.skeleton.setX(screenPosition.x);
        skeleton.skeleton.setY(screenPosition.y);

        collision = new CollisionSpine(skeleton.skeleton);
        this.listener = listener;
        // While hidden, update, render, touches and animation events are all ignored.
        hidden = true;

        try {
            loadFonts(event);

            textBone = skeleton.skeleton.findBone("text");
            barBone = skeleton.skeleton.findBone("bar");
            infoBone = skeleton.skeleton.findBone("info");
            costBone = skeleton.skeleton.findBone("cost");
            timeBone = skeleton.skeleton.findBone("time");
            winsBone = skeleton.skeleton.findBone("wins");
        } catch (Exception e) {
            e.printStackTrace();
        }

        progressValue = 0;
        progressLerpSpeed = 0;
        timer = new Timer(1f);
    }

    @Override
    public void animationInterruptedOfSkeleton(int id, int index) {

    }

    @Override
    public void animationStateCompleteOfSkeleton(int id) {

    }

    @Override
    public void animationEventOfSkeleton(int trackIndex, float time, String eventName) {
        // Track index 6969 carries an animation name to play next and 808 carries a UI command;
        // events on other tracks are ignored.
        if (hidden) return;
        if (trackIndex == 6969) {
            playAnimation(eventName);
        } else if (trackIndex == 808) {
            handleEventName(eventName);
        }
    }

    /**
     * Most commands only set a flag that render reads. showProgress also seeds the bar and loads
     * its images. The empty string is matched so that it is not forwarded, and any other unknown
     * name goes to listener.onPromptEvent.
     */
    public final void handleEventName(String eventName) {
        if (eventName.equals("showLosses")) {
            showLossMarks();
        } else if (eventName.equals("hideBar")) {
            barHidden = true;
        } else if (eventName.equals("showEndsIn")) {
            showEndsIn = true;
        } else if (eventName.equals("showWinsCount")) {
            showWinsCount = true;
        } else if (eventName.equals("showObjective")) {
            objectiveShown = true;
        } else if (eventName.equals("giftOpen")) {
            playGiftOpenAnimation();
        } else if (eventName.equals("")) {

        } else if (eventName.equals("startEvent")) {
            startEvent();
        } else if (eventName.equals("showProgress")) {
            progressShown = true;

            // previousScore must be read before savePreviousScore runs, since the bar has to start
            // from the old value.
            progressValue = event.previousScore;
            event.savePreviousScore();

            // Bar images are loaded only here, so renderProgressBar depends on showProgress having
            // arrived first; that order holds because progressShown is set in the same branch.
            progressBaseImage = new Bitmap(event.info.assets.get("eventInfo") + "/progressBar/base.png");
            progressFillImage = new Bitmap(event.info.assets.get("eventInfo") + "/progressBar/fill.png");
            progressTickImage = new Bitmap(event.info.assets.get("eventInfo") + "/progressBar/tick.png");
            progressGiftImage = new Bitmap(event.info.assets.get("eventInfo") + "/progressBar/gift.png");
            progressDividerImage = new Bitmap(event.info.assets.get("eventInfo") + "/progressBar/divider.png");
            // Starts the one-second delay; when it fires, update sets the lerp speed so the bar
            // begins filling.
            timer.activate();
        } else {
            listener.onPromptEvent(eventName);
        }
    }

    public void hide() {
        hidden = true;
    }

    public boolean isShowing() {
        return !hidden;
    }

    /**
     * Each font has its own try, so one missing font leaves only that field null. Each path is the
     * event's fonts folder plus a fixed file name.
     */
    public final void loadFonts(CookingChefLiveEvent event) {
        try {
            winsFont = new GameFont(event.info.assets.get("fonts") + "/" + "winsFont");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            messageFont = new GameFont(event.info.assets.get("fonts") + "/" + "messageFont");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            coinFont = new GameFont(event.info.assets.get("fonts") + "/" + "coinFont");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void render(PolygonSpriteBatch polygonSpriteBatch) {
        if (hidden) return;

        // The skeleton is drawn first so the text and bar overlays land on top of it.
        SpineSkeleton.render(polygonSpriteBatch, skeleton.skeleton);
        collision.paint(polygonSpriteBatch, Point.ZERO);

        if (progressShown) {
            renderProgressBar(polygonSpriteBatch);
        }
        if (objectiveShown && infoBone != null && event.info.objectiveMessages != null) {
            renderRequirements(polygonSpriteBatch);
        }
        if (event.isLossLimitReached()) {
            // At the loss limit the continue cost is drawn with a ~ suffix, for example 50 becomes
            // "50~", and a cost of zero shows FREE.
            String costText = event.info.coinsForContinue + "~";
            if (event.info.coinsForContinue == 0) costText = "FREE";
            coinFont.drawString(polygonSpriteBatch,costText, costBone.getWorldX(), costBone.getWorldY(), costBone.getWorldScaleX());
        }

        if (showEndsIn) {
            // At most one time message is drawn, tested in order: ended, still locked (with its
            // unlock level), then a countdown once started. If none of these applies, nothing is
            // drawn.
            if (event.isEndTimePassed()) {
                messageFont.drawString(polygonSpriteBatch, "Event Ended", timeBone.getWorldX(), timeBone.getWorldY(), timeBone.getWorldScaleX());
            } else if (!event.isLevelUnlocked()) {
                messageFont.drawString(polygonSpriteBatch, "Unlocks At Level " + event.info.lastUnlockedLevel, timeBone.getWorldX(), timeBone.getWorldY(), timeBone.getWorldScaleX());
            } else if (event.isStarted()) {
                // Remaining time is the event's end time minus the current platform time,
                // formatted by Time.formatTime.
                String timeMessage = Time.formatTime(event.info.endTime - PlatformService.getCurrentTime());
                messageFont.drawString(polygonSpriteBatch, "Ends In: " + timeMessage, timeBone.getWorldX(), timeBone.getWorldY(), timeBone.getWorldScaleX());
            }
        }
        if (showWinsCount) {
            winsFont.drawString(polygonSpriteBatch, event.getCurrentScore() + "", winsBone.getWorldX(), winsBone.getWorldY(), winsBone.getWorldScaleX());
        }
    }

    /**
     * Places a divider and an icon on the bar for each milestone, in proportion to milestone over
     * the last milestone. Example: a bar 200 wide at scale 1 centred on x=300 spans 200..400, so
     * milestone 50 of 100 lands at 200 + 200*50/100 = 300. Milestones marked true in
     * milestoneStates get the tick image and the others get the gift image. Each icon is offset
     * from the bar centre by half the scaled bar height plus its own height.
     */
    public final void renderProgressTicks(PolygonSpriteBatch polygonSpriteBatch) {
        float barScale = barBone.getWorldScaleX();
        float x1 = barPosition.x - (progressBaseImage.getWidth() * barScale / 2f);
        float x2 = barPosition.x + (progressBaseImage.getWidth() * barScale / 2f);
        float barWidth = x2 - x1;
        event.getCurrentScore();
        float lastMilestone = event.getLastMilestone();
        Iterator<Integer> iterator = event.milestoneStates.keys();
        while (iterator.hasNext()) {
            Integer milestone = iterator.next();
            Bitmap tick;
            if (event.milestoneStates.get(milestone)) {
                tick = progressTickImage;
            } else {
                tick = progressGiftImage;
            }
            float milestoneX = (barWidth * milestone) / lastMilestone;
            milestoneX += x1;
            float milestoneY = barPosition.y;
            Bitmap.drawBitmap(polygonSpriteBatch, progressDividerImage, milestoneX - progressDividerImage.getWidth() / 2, barPosition.y - progressDividerImage.getHeight() / 2, 255);
            Bitmap.drawBitmap(polygonSpriteBatch, tick, milestoneX - tick.getWidth() / 2, milestoneY - progressBaseImage.getHeight() * barScale/2f - tick.getHeight(), 255);
        }
    }

    public final void renderRequirements(PolygonSpriteBatch polygonSpriteBatch) {
        float boneScale = infoBone.getWorldScaleX();
        float fontHeight = messageFont.getLineHeight() * boneScale;
        float lineGap = 10 * boneScale;
        int lineCount = event.info.objectiveMessages.length;
        float startY = infoBone.getWorldY();
        float lineY = startY;
        // centre the block of lines vertically around the bone
        if (lineCount % 2 == 0) {
            lineY -= ((fontHeight + lineGap) / 2f) + (((fontHeight + lineGap) * ((lineCount / 2) - 1)));
        } else {
            lineY -= ((fontHeight + lineGap) * (lineCount / 2));
        }

        for (int i = 0; i < event.info.objectiveMessages.length; i++) {
            String line = event.info.objectiveMessages[i];
            messageFont.drawString(polygonSpriteBatch, line, infoBone.getWorldX(), lineY, boneScale);
            lineY += fontHeight + lineGap;
        }
    }

    /**
     * Draws the base scaled by the bar bone, then the fill clipped to progressRatio of its width.
     * For example, progressValue 30 against a last milestone of 120 shows the left quarter.
     * Because progressValue trails the real score, the fill grows over several frames. Ticks are
     * drawn last so they sit on top.
     */
    public final void renderProgressBar(PolygonSpriteBatch polygonSpriteBatch) {
        event.getCurrentScore();
        float lastMilestoneScore = event.getLastMilestone();
        barPosition.x = barBone.getWorldX();
        barPosition.y = barBone.getWorldY();
        float baseX = barPosition.x;
        float baseY = barPosition.y;
        float boneScaleX = barBone == null ? 1f : barBone.getWorldScaleX();
        float boneScaleY = barBone == null ? 1f : barBone.getWorldScaleY();
        float progressRatio = progressValue / lastMilestoneScore;
        barBone.getWorldScaleX();
        Bitmap img = progressBaseImage;
        Bitmap.drawRegion(polygonSpriteBatch, img, baseX - img.getWidth() / 2, baseY - img.getHeight() / 2, -1, -1, -1, -1, 255, 255, 255, 255, img.getWidth() / 2, img.getHeight() / 2, 0, boneScaleX, boneScaleY);

        img = progressFillImage;
        Bitmap.drawRegion(polygonSpriteBatch, img, baseX - img.getWidth() / 2, baseY - img.getHeight() / 2, 0, 0, img.getWidth() * progressRatio, img.getHeight(), 255, 255, 255, 255, img.getWidth() / 2, img.getHeight() / 2, 0, boneScaleX, boneScaleY);

        renderProgressTicks(polygonSpriteBatch);
    }

    /**
     * A name of the form anim*n plays anim with n parsed as an integer second argument; for
     * example "idle*2" passes 2. A name without a star passes -1.
     */
    public void playAnimation(String animTOSet) {
        Debug.print(this + "animToSet: " + animTOSet + " in anim: " + PlatformService.idToString(skeleton.currentAnimation));
        if (animTOSet.contains("*")) {
            String[] split = animTOSet.split("\\*");
            skeleton.setAnimation(PlatformService.stringToId(split[0]), Integer.parseInt(split[1]));
        } else {
            skeleton.setAnimation(PlatformService.stringToId(animTOSet), -1);
        }
    }

    /**
     * Uses the leaderboard reward at rewardIndex when the event has a leaderboard, otherwise the
     * next milestone reward. When there is none, a single 200-coin entry is used. Table sizes
     * other than 1 to 3 leave the current animation unchanged. Each key, in iteration order,
     * becomes the attachment on card1, card2 and card3; keys past the third are skipped, and a
     * missing attachment is printed without stopping the rest.
     */
    public final void playGiftOpenAnimation() {
        DictionaryKeyValue<String, String> giftTable = null;
        if (event.info.hasLeaderboard()) {
            giftTable = event.getLeaderboardReward(rewardIndex);
        } else {
            giftTable = event.getNextMilestoneReward();
        }
        if (giftTable == null) {// fall back to a default reward
            giftTable = new LinkedDictionaryKeyValue<String, String>();
            giftTable.put("coins", "200");
        }

        switch (giftTable.size()) {
            case 1:
                skeleton.setAnimation(ANIM_GIFT_OPEN_1CARD, false);
                break;
            case 2:
                skeleton.setAnimation(ANIM_GIFT_OPEN_2CARD, false);
                break;
            case 3:
                skeleton.setAnimation(ANIM_GIFT_OPEN_3CARD, false);
                break;
        }
        Iterator<String> cardTypes = giftTable.keys();
        int index = 0;
        while (cardTypes.hasNext()) {
            String cardType = cardTypes.next();
            try {
                if (index == 0) {
                    skeleton.skeleton.setAttachment("card1", cardType);
                } else if (index == 1) {
                    skeleton.skeleton.setAttachment("card2", cardType);
                } else if (index == 2) {
                    skeleton.skeleton.setAttachment("card3", cardType);
                }
            } catch (Exception e) {
                Debug.print("ATTACHMENT NOT FOUND: " + cardType);
                e.printStackTrace();
            }
            index++;
        }
    }

    /**
     * The coordinates are ignored; any touch is accepted while the prompt is showing.
     */
    public boolean canTouch(float x, float y) {
        return !hidden;
    }

    /**
     * Returns true for every touch while shown, even one that hits no slot, so the prompt consumes
     * input meant for what lies beneath it. A tagged slot hit is passed to the skeleton as a
     * click.
     */
    public boolean handleTouch(float x, float y) {
        if (hidden) return false;
        String slotName = collision.getCollisionTag(x, y);
        if (!slotName.equals("")) {
            skeleton.onSlotClicked(slotName, false);
        }
        return true;
    }

    public void clearClickAnimations() {
        // Each slot is checked first, since a given prompt skeleton may not have every button
        // slot.
        if (skeleton.skeleton.findSlot("play") != null) skeleton.skeleton.setAttachment("play", null);
        if (skeleton.skeleton.findSlot("playClick") != null) skeleton.skeleton.setAttachment("playClick", null);
        if (skeleton.skeleton.findSlot("claimClick") != null) skeleton.skeleton.setAttachment("claimClick", null);
    }

    public void setRewardIndex(int rewardIndex) {
        this.rewardIndex = rewardIndex;
    }

    public void show() {
        showWithAnimation(false);
    }

    /**
     * Unhides before starting the enter animation, so the animation's events are not dropped by
     * the hidden check.
     */
    public void showWithAnimation(boolean fast) {
        Debug.print("Showing Prompt: " + folder);

        hidden = false;
        if (fast) {
            skeleton.setAnimation(ANIM_ENTER_FAST, false);

        } else {
            skeleton.setAnimation(ANIM_ENTER, false);
        }
    }

    public void setClaimState() {
        // Switches the play button to its claim attachment, hides the play click and shows the
        // claim click.
        if (skeleton.skeleton.findSlot("play") != null) skeleton.skeleton.setAttachment("play", "claim");
        if (skeleton.skeleton.findSlot("playClick") != null) skeleton.skeleton.setAttachment("playClick", null);
        if (skeleton.skeleton.findSlot("claimClick") != null) skeleton.skeleton.setAttachment("claimClick", "claimClick");
    }

    /**
     * Sets one cross per loss, up to lossesAllowed. The first slot is named cross and the rest
     * cross2, cross3 and so on. For example, 2 losses with 3 allowed set cross and cross2. At the
     * loss limit the play button becomes continue.
     */
    public final void showLossMarks() {
        for (int i = 0; i < event.currentLosses; i++) {
            String crossName = "cross" + (i + 1);
            if (i == 0) crossName = "cross";
            if (i + 1 <= event.info.lossesAllowed)
                skeleton.skeleton.setAttachment(crossName, "cross");
        }
        if (event.isLossLimitReached()) {
            skeleton.skeleton.setAttachment("play", "continue");
        }
    }

    /**
     * Does nothing once the event has ended, or when it has no leaderboard and every milestone is
     * claimed. At the loss limit the continue cost is charged; if coins are short, a sound plays
     * and the start is abandoned. A successful charge resets the level attempts. The event is then
     * made current, the view is switched, and the play is logged.
     */
    public final void startEvent() {
        if (event.isEndTimePassed()) return;
        if (event.info.leaderboardUrl == null && event.allMilestonesClaimed()) return;
        if (event.isLossLimitReached()) {
            int cost = event.info.coinsForContinue;
            if (ScoreManager.getTotalCoins() < cost) {
                SoundManager.playSoundWithLoop(152, false);//no coins
                return;
            }
            ScoreManager.setTotalCoins(ScoreManager.getTotalCoins() - cost);//deduct coins
            SoundManager.playSoundWithLoop(153, false);
            event.resetLevelAttempts();
        }
        LiveEventManager.setCurrent(event);
        if (event.info.useAlternateLevelSelect) {
            Game.changeView(499);
            // The alternate level-select path also closes the client's prompt if one is open.
            if (DynamicEventClient.isPromptShowing()) {
                DynamicEventClient.getInstance().closePrompt();
            }
        } else {
            Game.changeView(500);
        }
        LiveEventManager.logPlay(event.info);
    }

    public void update() {
        if (hidden) return;
        // The timer's first firing sets the lerp speed and stops the timer, so the bar waits one
        // second after showProgress before it starts moving.
        if (timer.update()) {
            progressLerpSpeed = 0.1f;
            timer.stop();
        }
        progressValue = Utility.lerp(progressValue, event.getCurrentScore(), progressLerpSpeed);
        // Position is reapplied every frame so that changes to screenPosition take effect.
        skeleton.skeleton.setX(screenPosition.x);
        skeleton.skeleton.setY(screenPosition.y);
        skeleton.update();
        collision.update();
    }
}
