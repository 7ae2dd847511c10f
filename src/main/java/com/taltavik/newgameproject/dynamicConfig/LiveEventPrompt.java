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
    public static final int ANIM_ENTER_FAST = PlatformService.toId("enterFast");
    public static final int ANIM_ENTER = PlatformService.toId("enter");
    public static final int ANIM_GIFT_OPEN_1CARD = PlatformService.toId("giftOpen_1card");
    public static final int ANIM_GIFT_OPEN_2CARD = PlatformService.toId("giftOpen_2card");
    public static final int ANIM_GIFT_OPEN_3CARD = PlatformService.toId("giftOpen_3card");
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
    public int rewardIndex;
    public Bone costBone;
    public Bone timeBone;
    public boolean showEndsIn;
    public boolean showWinsCount;
    public Bone winsBone;
    public float progressValue;
    public Point barPosition = new Point(0, 0);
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

    public LiveEventPrompt(String path, EventPromptListener listener, CookingChefLiveEvent event) {
        this.event = event;
        Debug.v("searching for folder: " + path + " for event: " + this.event.info.name);
        folder = event.info.assetPaths.get(path);
        skeleton = new SpineSkeleton(this, new SkeletonResources(folder, 0.3f));

        screenPosition = new Point();
        screenPosition.set(GameManager.screenWidth * 0.5f, GameManager.screenHeight * 0.5f);
        skeleton.skeleton.z(screenPosition.x);
        skeleton.skeleton.A(screenPosition.y);

        collision = new CollisionSpine(skeleton.skeleton);
        this.listener = listener;
        hidden = true;

        try {
            loadFonts(event);

            textBone = skeleton.skeleton.b("text");
            barBone = skeleton.skeleton.b("bar");
            infoBone = skeleton.skeleton.b("info");
            costBone = skeleton.skeleton.b("cost");
            timeBone = skeleton.skeleton.b("time");
            winsBone = skeleton.skeleton.b("wins");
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
        if (hidden) return;
        if (trackIndex == 6969) {
            playAnimation(eventName);
        } else if (trackIndex == 808) {
            handleEventName(eventName);
        }
    }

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

            progressValue = event.previousScore;
            event.savePreviousScore();

            progressBaseImage = new Bitmap(event.info.assetPaths.get("eventInfo") + "/progressBar/base.png");
            progressFillImage = new Bitmap(event.info.assetPaths.get("eventInfo") + "/progressBar/fill.png");
            progressTickImage = new Bitmap(event.info.assetPaths.get("eventInfo") + "/progressBar/tick.png");
            progressGiftImage = new Bitmap(event.info.assetPaths.get("eventInfo") + "/progressBar/gift.png");
            progressDividerImage = new Bitmap(event.info.assetPaths.get("eventInfo") + "/progressBar/divider.png");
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

    public final void loadFonts(CookingChefLiveEvent event) {
        try {
            winsFont = new GameFont(event.info.assetPaths.get("fonts") + "/" + "winsFont");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            messageFont = new GameFont(event.info.assetPaths.get("fonts") + "/" + "messageFont");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            coinFont = new GameFont(event.info.assetPaths.get("fonts") + "/" + "coinFont");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void render(PolygonSpriteBatch polygonSpriteBatch) {
        if (hidden) return;

        SpineSkeleton.render(polygonSpriteBatch, skeleton.skeleton);
        collision.paint(polygonSpriteBatch, Point.ZERO);

        if (progressShown) {
            renderProgressBar(polygonSpriteBatch);
        }
        if (objectiveShown && infoBone != null && event.info.labels != null) {
            renderRequirements(polygonSpriteBatch);
        }
        if (event.isLossLimitReached()) {
            String costText = event.info.cost + "~";
            if (event.info.cost == 0) costText = "FREE";
            coinFont.drawString(polygonSpriteBatch,costText, costBone.o(), costBone.p(), costBone.i());
        }

        if (showEndsIn) {
            if (event.isEndTimePassed()) {
                messageFont.drawString(polygonSpriteBatch, "Event Ended", timeBone.o(), timeBone.p(), timeBone.i());
            } else if (!event.isLevelUnlocked()) {
                messageFont.drawString(polygonSpriteBatch, "Unlocks At Level " + event.info.unlockLevel, timeBone.o(), timeBone.p(), timeBone.i());
            } else if (event.isStarted()) {
                String timeMessage = Time.formatTime(event.info.endTime - PlatformService.getCurrentTime());
                messageFont.drawString(polygonSpriteBatch, "Ends In: " + timeMessage, timeBone.o(), timeBone.p(), timeBone.i());
            }
        }
        if (showWinsCount) {
            winsFont.drawString(polygonSpriteBatch, event.getCurrentScore() + "", winsBone.o(), winsBone.p(), winsBone.i());
        }
    }

    public final void renderProgressTicks(PolygonSpriteBatch polygonSpriteBatch) {
        float barScale = barBone.i();
        float x1 = barPosition.x - (progressBaseImage.getWidth() * barScale / 2f);
        float x2 = barPosition.x + (progressBaseImage.getWidth() * barScale / 2f);
        float barWidth = x2 - x1;
        event.getCurrentScore();
        float lastMilestone = event.getLastMilestone();
        Iterator<Integer> iterator = event.milestoneStates.keyIterator();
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
            Bitmap.drawItem(polygonSpriteBatch, progressDividerImage, milestoneX - progressDividerImage.getWidth() / 2, barPosition.y - progressDividerImage.getHeight() / 2, 255);
            Bitmap.drawItem(polygonSpriteBatch, tick, milestoneX - tick.getWidth() / 2, milestoneY - progressBaseImage.getHeight() * barScale/2f - tick.getHeight(), 255);
        }
    }

    public final void renderRequirements(PolygonSpriteBatch polygonSpriteBatch) {
        float boneScale = infoBone.i();
        float fontHeight = messageFont.lineHeight * boneScale;
        float lineGap = 10 * boneScale;
        int lineCount = event.info.labels.length;
        float startY = infoBone.p();
        float lineY = startY;
        // centre the block of lines vertically around the bone
        if (lineCount % 2 == 0) {
            lineY -= ((fontHeight + lineGap) / 2f) + (((fontHeight + lineGap) * ((lineCount / 2) - 1)));
        } else {
            lineY -= ((fontHeight + lineGap) * (lineCount / 2));
        }

        for (int i = 0; i < event.info.labels.length; i++) {
            String line = event.info.labels[i];
            messageFont.drawString(polygonSpriteBatch, line, infoBone.o(), lineY, boneScale);
            lineY += fontHeight + lineGap;
        }
    }

    public final void renderProgressBar(PolygonSpriteBatch polygonSpriteBatch) {
        event.getCurrentScore();
        float lastMilestoneScore = event.getLastMilestone();
        barPosition.x = barBone.o();
        barPosition.y = barBone.p();
        float baseX = barPosition.x;
        float baseY = barPosition.y;
        float boneScaleX = barBone == null ? 1f : barBone.i();
        float boneScaleY = barBone == null ? 1f : barBone.j();
        float progressRatio = progressValue / lastMilestoneScore;
        barBone.m();
        Bitmap img = progressBaseImage;
        Bitmap.drawRegion(polygonSpriteBatch, img, baseX - img.getWidth() / 2, baseY - img.getHeight() / 2, -1, -1, -1, -1, 255, 255, 255, 255, img.getWidth() / 2, img.getHeight() / 2, 0, boneScaleX, boneScaleY);

        img = progressFillImage;
        Bitmap.drawRegion(polygonSpriteBatch, img, baseX - img.getWidth() / 2, baseY - img.getHeight() / 2, 0, 0, img.getWidth() * progressRatio, img.getHeight(), 255, 255, 255, 255, img.getWidth() / 2, img.getHeight() / 2, 0, boneScaleX, boneScaleY);

        renderProgressTicks(polygonSpriteBatch);
    }

    public void playAnimation(String animTOSet) {
        Debug.v(this + "animToSet: " + animTOSet + " in anim: " + PlatformService.idToString(skeleton.currentAnimation));
        if (animTOSet.contains("*")) {
            String[] split = animTOSet.split("\\*");
            skeleton.setAnimationWithLoops(PlatformService.toId(split[0]), Integer.parseInt(split[1]));
        } else {
            skeleton.setAnimationWithLoops(PlatformService.toId(animTOSet), -1);
        }
    }

    public final void playGiftOpenAnimation() {
        DictionaryKeyValue<String, String> giftTable = null;
        if (event.info.hasRewardTable()) {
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
        Iterator<String> cardTypes = giftTable.keyIterator();
        int index = 0;
        while (cardTypes.hasNext()) {
            String cardType = cardTypes.next();
            try {
                if (index == 0) {
                    skeleton.skeleton.p("card1", cardType);
                } else if (index == 1) {
                    skeleton.skeleton.p("card2", cardType);
                } else if (index == 2) {
                    skeleton.skeleton.p("card3", cardType);
                }
            } catch (Exception e) {
                Debug.v("ATTACHMENT NOT FOUND: " + cardType);
                e.printStackTrace();
            }
            index++;
        }
    }

    public boolean canTouch(float x, float y) {
        return !hidden;
    }

    public boolean handleTouch(float x, float y) {
        if (hidden) return false;
        String slotName = collision.getSlotAt(x, y);
        if (!slotName.equals("")) {
            skeleton.onSlotClicked(slotName, false);
        }
        return true;
    }

    public void clearClickAnimations() {
        if (skeleton.skeleton.l("play") != null) skeleton.skeleton.p("play", null);
        if (skeleton.skeleton.l("playClick") != null) skeleton.skeleton.p("playClick", null);
        if (skeleton.skeleton.l("claimClick") != null) skeleton.skeleton.p("claimClick", null);
    }

    public void setRewardIndex(int rewardIndex) {
        this.rewardIndex = rewardIndex;
    }

    public void show() {
        showWithAnimation(false);
    }

    public void showWithAnimation(boolean fast) {
        Debug.v("Showing Prompt: " + folder);

        hidden = false;
        if (fast) {
            skeleton.setAnimation(ANIM_ENTER_FAST, false);

        } else {
            skeleton.setAnimation(ANIM_ENTER, false);
        }
    }

    public void setClaimState() {
        if (skeleton.skeleton.l("play") != null) skeleton.skeleton.p("play", "claim");
        if (skeleton.skeleton.l("playClick") != null) skeleton.skeleton.p("playClick", null);
        if (skeleton.skeleton.l("claimClick") != null) skeleton.skeleton.p("claimClick", "claimClick");
    }

    public final void showLossMarks() {
        for (int i = 0; i < event.currentLosses; i++) {
            String crossName = "cross" + (i + 1);
            if (i == 0) crossName = "cross";
            if (i + 1 <= event.info.maxLosses)
                skeleton.skeleton.p(crossName, "cross");
        }
        if (event.isLossLimitReached()) {
            skeleton.skeleton.p("play", "continue");
        }
    }

    public final void startEvent() {
        if (event.isEndTimePassed()) return;
        if (event.info.dependency == null && event.allMilestonesClaimed()) return;
        if (event.isLossLimitReached()) {
            int cost = event.info.cost;
            if (ScoreManager.getCoins() < cost) {
                SoundManager.playSound(152, false);//no coins
                return;
            }
            ScoreManager.setCoins(ScoreManager.getCoins() - cost);//deduct coins
            SoundManager.playSound(153, false);
            event.resetLevelAttempts();
        }
        LiveEventManager.setCurrentEvent(event);
        if (event.info.usesDynamicClient) {
            Game.changeState(499);
            if (DynamicEventClient.isActive()) {
                DynamicEventClient.getInstance().start();
            }
        } else {
            Game.changeState(500);
        }
        LiveEventManager.onEventStarted(event.info);
    }

    public void update() {
        if (hidden) return;
        if (timer.update()) {
            progressLerpSpeed = 0.1f;
            timer.deactivate();
        }
        progressValue = Utility.lerp(progressValue, event.getCurrentScore(), progressLerpSpeed);
        skeleton.skeleton.z(screenPosition.x);
        skeleton.skeleton.A(screenPosition.y);
        skeleton.updateFrame();
        collision.update();
    }
}
