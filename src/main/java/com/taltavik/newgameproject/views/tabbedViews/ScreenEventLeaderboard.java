/*
 * Shows a live event's leaderboard tab: it posts the player's name and score on a background
 * thread, keeps the server's reply on the event, and turns that reply into a scrollable column of
 * Spine panels. onShow builds the prompt, name button and bitmaps, then either reuses the kept
 * reply or starts a new request. The network callback stores the reply and sets the status flags,
 * and update parses it on a later frame once panels is empty. The touch handlers share
 * activeTouchId, touchStartX, dragDistance and scrollVelocity with updateScrollPosition, which
 * decays and clamps the scroll each frame. While rewardPrompt is set, it takes every touch and
 * draws over the list.
 */
package com.taltavik.newgameproject.views.tabbedViews;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.cooking.BurstingConfettiGenerator;
import com.taltavik.newgameproject.dynamicConfig.EventPromptListener;
import com.taltavik.newgameproject.dynamicConfig.LiveEventManager;
import com.taltavik.newgameproject.dynamicConfig.LiveEventPrompt;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.views.NetworkResponseListener;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.Storage;

import java.io.IOException;

/**
 * Implements Runnable so that run can send the score request on the thread that
 * startDownloadingScores creates, off the frame loop.
 */
public class ScreenEventLeaderboard extends Screen implements EventPromptListener, Runnable {

    /**
     * Ids resolved once from their names; Panel uses them to loop idle after the enter animation
     * completes.
     */
    public static final int IDLE_ANIMATION = PlatformService.stringToId("idle");
    public static final int ENTER_ANIMATION = PlatformService.stringToId("enter");
    /**
     * Holds Panel objects in display order: the listed entries first, then at most one extra panel
     * for a player ranked beyond entryCount.
     */
    public ArrayList panels;
    public Bone yourScoreBone;
    public Bone topBone;
    public Bone bottomBone;
    public GUIObject nameButton;
    public String submitUrl;
    public String playerScore;
    /**
     * Set to "NA" by resetScoreState and replaced by the rank text from the server reply in
     * parseEntries.
     */
    public String playerRank;
    public String playerName;
    public Bitmap backgroundBitmap;
    public GameFont font;
    public Bitmap baseBitmap;
    /**
     * At most one of these three flags is true at a time, because every place that assigns them
     * assigns all three; all start false.
     */
    public boolean loadFailed;
    public boolean scoresReady;
    public boolean loading;
    /**
     * The number of name and score pairs expected in the reply, taken from the event's maximum
     * leaderboard rank.
     */
    public int entryCount;
    public LiveEventPrompt leaderboardPrompt, rewardPrompt;
    public ViewLiveEvents liveEventsView;
    /**
     * -999 means no pointer is tracked; pointerPressed sets it and a release of the same pointer
     * clears it.
     */
    public int activeTouchId;
    /**
     * Holds the last y coordinate seen for the tracked pointer, not an x; pointerDragged measures
     * each step from it.
     */
    public int touchStartX;
    /**
     * Sum of absolute velocities since the press; above 10 the release counts as a drag, not a
     * tap.
     */
    public int dragDistance;

    public float scrollVelocity;
    /**
     * Lerp factor updateScrollPosition uses to pull the velocity toward zero each frame, so a
     * fling slows down.
     */
    public float scrollFriction = 0.1f;
    /**
     * Recomputed by updateScrollLimits; the first panel's top and the last panel's bottom are
     * stopped at these lines.
     */
    public float scrollTopLimit;
    public float scrollBottomLimit;


    public ScreenEventLeaderboard(int groupID, GameView gameView, String name) {
        super(groupID, gameView, name);
        // The cast means this screen must be hosted by a ViewLiveEvents.
        liveEventsView = (ViewLiveEvents) gameView;
        this.panels = new ArrayList();
        activeTouchId = -999;
    }

    @Override
    public void pointerPressed(int pId, int x, int y) {
        // An open reward prompt takes the press and the list and name button ignore it.
        if (rewardPrompt != null) {
            rewardPrompt.canTouch(x, y);
            return;
        }

        // Starts tracking this pointer and stops any fling still moving the list.
        activeTouchId = pId;
        touchStartX = y;
        dragDistance = 0;
        scrollVelocity = 0;
        leaderboardPrompt.canTouch(x, y);
        if (nameButton.contains(x, y)) {
            nameButton.state = 1;
            Game.playSound157();
        }
    }

    @Override
    public void pointerReleased(int pId, int x, int y) {
        if (rewardPrompt != null) {
            rewardPrompt.handleTouch(x, y);
            return;
        }

        // Only the tracked pointer is checked for a drag; if it moved more than 10 in total, the
        // release ends a scroll and neither the prompt nor the name button reacts.
        if(activeTouchId == pId){
            activeTouchId = -999;
            if(dragDistance > 10) return;
        }
        leaderboardPrompt.handleTouch(x, y);

        // The button state is reset on every release that is not a drag, whether or not it ended
        // over the button.
        nameButton.state = 0;
        if (nameButton.contains(x, y)) {
            // The id 634 is matched in onStringMessage to handle the entered name.
            PlatformService.showInputDialog(634, "Please enter your name");
        }
    }

    @Override
    public void pointerDragged(int pId, int x, int y) {
        if(activeTouchId != pId) return;

        // Velocity is lerped halfway toward this step's y delta, so one jerky move does not set it
        // outright.
        scrollVelocity = Utility.lerp(scrollVelocity, y - touchStartX, 0.5f);
        touchStartX = y;
        this.dragDistance += (int)Math.abs(scrollVelocity);
    }

    @Override
    public void onStringResult(String s) {

    }

    @Override
    public void onDialogResult(int i, int i1, String[] strings) {

    }

    @Override
    public void pointerMoved(int x, int y) {

    }

    @Override
    public void keyPressed(int keycode) {

    }

    @Override
    public void keyReleased(int keycode) {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void onActivated() {

    }

    @Override
    public void update() {
        // Parses the kept reply once: panels is empty until parseEntries fills it, and a failed
        // parse clears scoresReady, so it is not retried every frame.
        if(leaderboardPrompt != null && leaderboardPrompt.event.pendingName != null && panels.size() == 0 && scoresReady){
            parseEntries(leaderboardPrompt.event.pendingName );
        }

        liveEventsView.enableEventTab();
        // The tab slide fraction times screen width gives the horizontal shift applied to
        // everything on this screen.
        float offsetX = GameManager.screenWidth * liveEventsView.slideOffset;
        if(leaderboardPrompt != null)
        {
            nameButton.setPosition((int) (GameManager.screenWidth * 0.15f) + offsetX, (int)(GameManager.screenHeight * 0.83f));
            nameButton.update();
            // setXAndUpdate refreshes each skeleton, so updateScrollPosition below reads bone
            // positions for this frame.
            for (int i = 0; i < panels.size(); i++) {
                Panel panel = (Panel) panels.get(i);
                panel.setXAndUpdate(GameManager.screenWidth/2 + offsetX);
            }
            updateScrollPosition();
            leaderboardPrompt.screenPosition.x = GameManager.screenWidth/2 + offsetX;
            leaderboardPrompt.update();
        }
        if(rewardPrompt != null) {
            rewardPrompt.screenPosition.x = GameManager.screenWidth / 2 + offsetX;
            rewardPrompt.update();
        }
        BurstingConfettiGenerator.getInstance().update();
    }

    @Override
    public void paintBackground(PolygonSpriteBatch g) {

    }

    @Override
    public void paint(PolygonSpriteBatch g) {
        float offsetX = GameManager.screenWidth * liveEventsView.slideOffset;

        // Draw order: confetti, background, then one status branch, then the prompt layer on top.
        BurstingConfettiGenerator.getInstance().paint(g);
        Bitmap.drawBitmap(g, this.backgroundBitmap, GameManager.screenWidth / 2 - this.backgroundBitmap.getWidth() / 2 + offsetX, GameManager.screenHeight / 2 - this.backgroundBitmap.getHeight() / 2);
        if (this.loading)
        {
            Game.font1.drawString("Loading", g, GameManager.screenWidth / 2 - Game.font1.getStringWidth("Loading") / 2 + offsetX,
                    GameManager.screenHeight / 2 - Game.font1.getLineHeight() / 2);
        }
        else if (this.loadFailed)
        {
            Game.font1.drawString("Could not load scores. Please try again later", g, GameManager.screenWidth / 2 - Game.font1.getStringWidth("Could not load scores. Please try again later") / 2 + offsetX,
                    GameManager.screenHeight / 2);
        }
        else if (this.scoresReady)
        {
            for (int i = 0; i < panels.size(); i++) {
                ((Panel)panels.get(i)).drawEntry(g);
            }

        }

        // The reward prompt draws over the view background and returns early, hiding the
        // leaderboard prompt, name button and score.
        if (rewardPrompt != null) {
            liveEventsView.drawBackground(g);
            rewardPrompt.render(g);
            return;
        }

        leaderboardPrompt.render(g);
        nameButton.paint(g);
        // The player's score is drawn at the yourScore bone of the prompt skeleton, at that bone's
        // scale.
        Game.font1.drawStringCentered(g, "" + playerScore, yourScoreBone.getWorldX(), yourScoreBone.getWorldY(), yourScoreBone.getWorldScaleX());

        // Debug builds draw the two scroll limits as red lines.
        if(Debug.enabled)
        {
            Bitmap.fillRect(g, 0 + this.gameView.slideOffset * GameManager.screenWidth, scrollTopLimit, GameManager.screenWidth, 2, 255, 0, 0, 255);
            Bitmap.fillRect(g, 0 + this.gameView.slideOffset * GameManager.screenWidth, scrollBottomLimit, GameManager.screenWidth, 2, 255, 0, 0, 255);
        }
    }

    @Override
    public void onShow() {
        // event_dir and tab_dir below both read the same leaderboard asset folder.
        String event_dir = TabbedViewBase.liveEvent.info.assets.get("leaderboard");
        leaderboardPrompt = new LiveEventPrompt("leaderboard", this, TabbedViewBase.liveEvent);
        leaderboardPrompt.show();
        playerScore = "" + leaderboardPrompt.event.getCurrentScore();
        entryCount = leaderboardPrompt.event.getMaxLeaderboardRank();
        yourScoreBone = leaderboardPrompt.skeleton.skeleton.findBone("yourScore");
        topBone = leaderboardPrompt.skeleton.skeleton.findBone("top");
        bottomBone = leaderboardPrompt.skeleton.skeleton.findBone("bottom");

        Bitmap[] BUTTON_IMAGES = {new Bitmap(event_dir + "/setName.png"),new Bitmap(event_dir + "/setNamePressed.png")};
        // Created at 0.8 of the height; update moves it to 0.83 plus the slide offset every frame.
        this.nameButton = GUIObject.createButton(11, (int) (GameManager.screenWidth * 0.15f), (int) (GameManager.screenHeight * 0.8f), BUTTON_IMAGES);

        String tab_dir = TabbedViewBase.liveEvent.info.assets.get("leaderboard");
        this.submitUrl = TabbedViewBase.liveEvent.info.leaderboardUrl;

        this.baseBitmap = new Bitmap(tab_dir + "/base.png");

        // Blocks until the UUID check finishes, because the default name below is built from
        // GameManager.uuid.
        waitForUuid();
        playerName = Storage.get("userName", "P" + GameManager.uuid);

        // Truncation runs before filtering, so "ab_cdefghij" becomes "ab_cdefg" and then
        // "abcdefg", seven characters.
        playerName = filterAlphanumeric(truncateName(playerName));

        this.backgroundBitmap = new Bitmap(event_dir + "/base.png");
        try {
            this.font = new GameFont(event_dir + "/font/fonts");
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The kept reply is reused unless the player's score now beats the stored pending index;
        // with a stored 120, a score of 100 reuses it and 150 drops it and submits again.
        int score = Integer.parseInt(playerScore);
        if (leaderboardPrompt.event.pendingName == null || score > leaderboardPrompt.event.pendingIndex) {
            leaderboardPrompt.event.setPendingName(null);
            resetAndDownload();
        }
        else
        {
            loadFailed = false;
            scoresReady = true;
            loading = false;
        }

        // Panels are cleared even when reusing the kept reply, so update rebuilds them from
        // pendingName.
        if(panels != null)
            panels.clear();

        BurstingConfettiGenerator.getInstance().setLoopLimit(0, 3);
        BurstingConfettiGenerator.getInstance().setEnabled(TabbedViewBase.keepEventOpen);

        // Once the event is over and its reward taken, the prompt's click animations are removed
        // so nothing invites a claim.
        if(leaderboardPrompt.event.isEndTimePassed() && leaderboardPrompt.event.leaderboardRewardCollected)
            leaderboardPrompt.clearClickAnimations();
    }

    @Override
    public void onHide() {

    }

    @Override
    public void deactivate() {
        BurstingConfettiGenerator.getInstance().setEnabled(false);
        // Leaving the tab clears the keep-open flag, so confetti is off the next time onShow runs
        // unless it is set again.
        TabbedViewBase.keepEventOpen = false;
    }

    @Override
    public void onPromptEvent(String action) {
        // back clears the current event and returns to the slabs screen.
        if (action.equals("back")) {
            TabbedViewBase.setLiveEvent(null, false, false);
            liveEventsView.setPendingScreen(liveEventsView.slabsScreen);
        }
        else if (action.equals("claimLeaderboardReward")) {
            // The reward screen is keyed by the numeric rank; each key and value in that rank's
            // reward dictionary is applied to the profile, then the reward is marked collected.
            rewardPrompt = new LiveEventPrompt("rewardScreen", this, TabbedViewBase.liveEvent);
            rewardPrompt.setRewardIndex(Integer.parseInt(playerRank));
            rewardPrompt.show();
            DictionaryKeyValue rewardsList = rewardPrompt.event.getLeaderboardReward( Integer.parseInt(playerRank));

            Iterator itr = rewardsList.keys();
            while (itr.hasNext()){
                String rewardKey = (String) itr.next();
                PlayerProfile.applyReward(rewardKey, (String) rewardsList.get(rewardKey), true);
            }
            leaderboardPrompt.event.setLeaderboardRewardCollected();

            leaderboardPrompt.clearClickAnimations();
        }
        else if (action.equals("closeRewardScreen")) {
            // Closing logs the event as completed and removes the reward prompt, which gives
            // touches and drawing back to the list.
            LiveEventManager.logCompleted(leaderboardPrompt.event.info);
            leaderboardPrompt.event.setLeaderboardRewardCollected();
            rewardPrompt = null;
        }
    }

    @Override
    public void deallocate() {

    }


    @Override
    public void onStringMessage(int id, String result) {
        // 634 is the id passed to showInputDialog in pointerReleased.
        if (id == 634) {
            if (result != null) {
                String resultStub = filterAlphanumeric(truncateName(result));

                // Names that filter to nothing, such as "!!!", are ignored and the current name is
                // kept.
                if (resultStub.equals("")) {
                    return;
                }

                // The raw entry is stored; onShow truncates and filters it again when it reads it
                // back.
                Storage.save("userName", result);
                // Dropping the kept reply and the panels forces a new submission under the new
                // name.
                leaderboardPrompt.event.setPendingName(null);
                this.panels.clear();
                this.playerName = resultStub;
                resetAndDownload();
            }
        }
    }

    /**
     * After the event ends and before collection, the prompt offers a claim if the player's rank
     * has a reward; a rank with none is marked collected so the check does not repeat.
     */
    public final void updateRewardButton() {
        if (leaderboardPrompt != null && leaderboardPrompt.event.isEndTimePassed() && !leaderboardPrompt.event.leaderboardRewardCollected) {
            if (leaderboardPrompt.event.getLeaderboardReward( Integer.parseInt(playerRank)) != null) {
                leaderboardPrompt.setClaimState();
            } else {
                leaderboardPrompt.clearClickAnimations();
                leaderboardPrompt.event.setLeaderboardRewardCollected();
            }
        }
    }

    /**
     * Decays the fling, then moves every panel by the remaining velocity unless that would push
     * the list past a limit.
     */
    public final void updateScrollPosition(){
        scrollVelocity = Utility.lerp(scrollVelocity, 0, scrollFriction);

        if(firstPanelTop != null && lastPanelBottom != null){
            float top = firstPanelTop.getWorldY();
            float bottom = lastPanelBottom.getWorldY();

            float resultantTop = top + scrollVelocity;
            float resultantBottom = bottom + scrollVelocity;

            updateScrollLimits();

            // A velocity of zero or more stops once the first panel's top would reach
            // scrollTopLimit, and one of zero or less stops once the last panel's bottom would
            // reach scrollBottomLimit.
            if((scrollVelocity >= 0 && resultantTop >= scrollTopLimit ) || (scrollVelocity <= 0 && resultantBottom <= scrollBottomLimit)){
                scrollVelocity = 0;
                return;
            }

            if(scrollVelocity == 0) return;

            shiftPanels(scrollVelocity);
        }
    }

    /**
     * With a screen height of 1000 and a vertical margin of 20, the limits are 330 and 620.
     */
    public final void updateScrollLimits(){
        scrollTopLimit = GameManager.screenHeight * 0.35f  - GameManager.verticalMargin;
        scrollBottomLimit = GameManager.screenHeight * 0.6f + GameManager.verticalMargin;
    }

    /**
     * Changes positions only; the bones move on the next setXAndUpdate in update.
     */
    public final void shiftPanels(float shift){
        for (int i = 0; i < panels.size(); i++) {
            Panel panel = (Panel) panels.get(i);
            panel.setY(panel.position.y + shift);
        }
    }

    /**
     * Set by layoutPanels; while they are null, updateScrollPosition only decays the velocity.
     */
    public Bone firstPanelTop;
    public Bone lastPanelBottom;

    /**
     * For entryCount 2 and the reply "Ann|500|Bo|300|7|", names become Ann and Bo, scores 500 and
     * 300, and rank 7 adds a third panel for the player.
     */
    public final void parseEntries(String scoresString) {
        try {
            String[] names = new String[entryCount];
            String[] scores = new String[entryCount];

            // entries come as "name|score|" pairs, followed by the player's rank
            int index = 0;
            for (int i = 0; i < entryCount; i++) {
                int start = index;
                // A missing separator makes indexOf return -1 and substring throw, which reaches
                // the catch and marks the load failed.
                String name = scoresString.substring(index, scoresString.indexOf("|", index));
                names[i] = name;
                int startIndex = scoresString.indexOf("|", start) + 1;
                scores[i] = scoresString.substring(startIndex, scoresString.indexOf("|", startIndex));
                index = scoresString.indexOf("|", startIndex) + 1;
            }

            // The value Utility.getMinValue returns for the listed scores is stored as the pending
            // index that onShow compares with the player's score.
            int last = Utility.getMinValue(scores);

            this.leaderboardPrompt.event.setPendingIndex(last);

            String event_dir = TabbedViewBase.liveEvent.info.assets.get("leaderboard");

            panels.clear();

            // One SkeletonResources instance is shared by every panel built below.
            SkeletonResources panelRes = new SkeletonResources(event_dir + "/tab", 0.3f);

            for (int i = 0; i < entryCount; i++) {
                if(names[i] != null){
                    Panel panel = new Panel(panelRes);
                    panel.setEntry(i+1, names[i], scores[i]);
                    panels.add(panel);
                }
            }

            // After the pairs, index points at the player's rank field.
            int startIndex = index;
            String rank = scoresString.substring(startIndex, scoresString.indexOf("|", startIndex));
            playerRank = rank;
            int playerRankInt = Integer.parseInt(rank);

            // A rank beyond the listed entries gets one extra panel built from the local name and
            // score.
            if(playerRankInt > entryCount){
                Panel panel = new Panel(panelRes);
                panel.setEntry(playerRankInt, playerName, playerScore);
                panels.add(panel);
            }

            layoutPanels();
            updateRewardButton();
        }
        catch (Exception e) {
            loadFailed = true;
            loading = false;
            scoresReady = false;
            e.printStackTrace();
        }
    }

    /**
     * The first panel goes at the screen's topBone.getWorldY(). Each later one is placed from the previous
     * panel's bottomBone.getWorldY(), plus a 50 gap and half of its own height. The first and last panels'
     * bones are recorded for the scroll clamp.
     */
    public final void layoutPanels(){
        float y = topBone.getWorldY();
        for (int i = 0; i < panels.size(); i++) {
            Panel panel = (Panel) panels.get(i);
            // The height is read from the panel's bones before it moves; setY leaves the bones in
            // place, so skeleton.update follows so the next panel reads this one's new bottom
            // bone.
            float height = panel.bottomBone.getWorldY()- panel.topBone.getWorldY();
            if(i == 0) {
                panel.setY(y);
                panel.skeleton.update();
            }
            else {
                panel.setY(((Panel)panels.get(i-1)).bottomBone.getWorldY() + 50f + height/2);
                panel.skeleton.update();
            }
            // Uses no slide offset; update's setXAndUpdate moves the panels with it on each frame.
            panel.setX(GameManager.screenWidth/2);

            if(i == 0)
                firstPanelTop = panel.topBone;
            if(i == panels.size() -1)
                lastPanelBottom = panel.bottomBone;
        }

        //position scroll
        int playerRank = Integer.parseInt(this.playerRank);
        // A player outside the listed ranks already appears in the extra last panel, so there is
        // no auto-scroll.
        if(playerRank > entryCount) return;
        Panel playerPanel = null;
        for (int i = 0; i < panels.size(); i++) {
            Panel panel = (Panel) panels.get(i);
            // The first panel whose name and score both equal the player's is taken as the
            // player's panel.
            if(panel.entryName.equals(playerName) && panel.entryScore.equals(playerScore)){
                playerPanel = panel;
                break;
            }
        }

        if(playerPanel != null) {
            // Example: height 1000 and a player panel at 900 give a shift of -400; if the last
            // bottom, 950, would end at 550, under a bottom limit of 600, the shift becomes -350
            // so it lands on 600.
            if (Panel.getPosition(playerPanel).y > this.bottomBone.getWorldY()) {
                updateScrollLimits();

                float panelPosition = Panel.getPosition(playerPanel).y;

                int center = GameManager.screenHeight/2;
                float scrollAmount = -(panelPosition - center);
                float resultantBottom = lastPanelBottom.getWorldY() + scrollAmount;

                if (scrollAmount <= 0 && resultantBottom <= scrollBottomLimit) {
                    scrollAmount -= (resultantBottom - scrollBottomLimit);
                }

                if(scrollAmount == 0) return;

                shiftPanels(scrollAmount);
            }
        }
    }

    /**
     * One leaderboard row: a Spine skeleton whose top and bottom bones give its extent for layout
     * and scrolling, and whose rank, name and totalScore bones place its text.
     */
    public class Panel implements AnimationEventListener {
        public SpineSkeleton skeleton;
        public Bone topBone;
        public Bone bottomBone;

        public String entryName;
        public String entryScore;
        public int rank;

        public final Bone rankBone;
        public final Bone nameBone;
        public final Bone totalScoreBone;

        public static Point getPosition(Panel panel){
            return  panel.position;
        }

        public Point position = new Point();

        public Panel(SkeletonResources res){
            this.skeleton = new SpineSkeleton(this, res);
            this.topBone = this.skeleton.skeleton.findBone("top");
            this.bottomBone = this.skeleton.skeleton.findBone("bottom");

            this.rankBone = this.skeleton.skeleton.findBone("rank");
            this.nameBone = this.skeleton.skeleton.findBone("name");
            this.totalScoreBone = this.skeleton.skeleton.findBone("totalScore");
        }


        @Override
        public void animationEventOfSkeleton(int i, float v, String s) {

        }

        @Override
        public void animationInterruptedOfSkeleton(int i, int i1) {

        }

        @Override
        public void animationStateCompleteOfSkeleton(int animationIndex) {
            // When the enter animation finishes, the row switches to a looping idle.
            if(animationIndex ==ENTER_ANIMATION){
                skeleton.setAnimation(IDLE_ANIMATION,true);
            }
        }

        public void setEntry(int rank, String name, String score){
            this.entryName = name;
            this.entryScore = score;
            this.rank = rank;

            updateRankAnimation(rank);
        }

        public void drawEntry(PolygonSpriteBatch g){
            // The skeleton is drawn with Point.ZERO, then the text is placed on the bones at each
            // bone's world scale, using the outer screen's event font.
            SpineSkeleton.render(g, this.skeleton.skeleton, Point.ZERO);
            font.drawStringCentered(g, "" + rank, rankBone.getWorldX(), rankBone.getWorldY(), rankBone.getWorldScaleX());
            // The name is raised by half a scaled line height relative to nameBone.getWorldY().
            font.drawString(g, "" + entryName, nameBone.getWorldX(), nameBone.getWorldY() - font.getLineHeight() * nameBone.getWorldScaleX()/2, nameBone.getWorldScaleX());
            font.drawStringCentered(g, "" + entryScore, totalScoreBone.getWorldX(), totalScoreBone.getWorldY(), totalScoreBone.getWorldScaleX());
        }

        /**
         * Ranks 1 to 3 show the gold, silver and bronze attachment in the rank slot; every other
         * rank shows normal.
         */
        public final void updateRankAnimation(int rank){
            switch (rank){
                case 1:
                    skeleton.skeleton.setAttachment("rank", "gold");
                    break;
                case 2:
                    skeleton.skeleton.setAttachment("rank", "silver");
                    break;
                case 3:
                    skeleton.skeleton.setAttachment("rank", "bronze");
                    break;
                default:
                    skeleton.skeleton.setAttachment("rank", "normal");
            }
        }

        public void setX(float x){
            this.position.x = x;
            this.skeleton.skeleton.setX(x);
        }

        public void setY(float y){
            this.position.y = y;
            this.skeleton.skeleton.setY(y);
        }

        /**
         * Unlike setX, this also updates the skeleton, so bone world positions follow at once.
         */
        public void setXAndUpdate(float x){
            this.position.x = x;
            this.skeleton.skeleton.setX(x);
            this.skeleton.update();
        }
    }

    /**
     * Runs whole game frames in a loop on the calling thread until GameManager.uuidChecked is set,
     * so the caller does not continue before the check finishes.
     */
    public final void waitForUuid() {
        Debug.print("checking UUID: " + GameManager.uuid);

        while (!GameManager.uuidChecked) {
            GameManager.instance.runFrame(PlatformService.scaleToDevice(GameManager.screenWidth), PlatformService.scaleToDevice(GameManager.screenHeight));
        }

        Debug.print("done checking UUID: " + GameManager.uuid);
    }

    /**
     * Returns the string with only the characters isAlphanumeric accepts, in their order; an empty
     * string is returned as is.
     */
    public final String filterAlphanumeric(String str) {
        if(str.length() == 0) return str;

        ArrayList arrayList = Utility.toCharacterList(str.toCharArray());

        for(Iterator it = arrayList.iterator(); it.hasNext();) {
            char c = (char) it.next();

            if(!isAlphanumeric(c)) {
                it.remove();
            }
        }

        str = "";

        for(int i = 0; i < arrayList.size(); i++) {
            str += (char) arrayList.get(i);
        }

        return str;
    }

    public final void submitScore() {
        Debug.print(" ======  Submitting Score: " + playerScore + " with Username: " + playerName);
        // The post body carries the UUID, the filtered name and the score; the request and device
        // fields are appended after it.
        String postData = "&UUID=" + GameManager.uuid + "&fname="+ playerName + "&score=" + playerScore;
        Debug.print("postData: " + postData);

        // Sends entryCount as responseEntriesCount, the same count parseEntries reads back.
        String request = "&packageName=com.taltavik.cookingchef&responseEntriesCount=" + entryCount;
        String url = buildUrl("");
        url = url + request;
        // The callback runs the reply path: a non-null reply becomes the event's pending name and
        // sets scoresReady, and a null reply sets loadFailed.
        PlatformService.sendRequest(submitUrl, postData + url, new NetworkResponseListener() {
            @Override
            public void onResponse(String response) {
                Debug.print("response:" + response);

                try {
                    if (response != null)
                    {
                        leaderboardPrompt.event.setPendingName(response);
                        loadFailed = false;
                        scoresReady = true;
                        loading = false;
                    } else {
                        loadFailed = true;
                        loading = false;
                        scoresReady = false;
                    }
                } catch (Exception e) {
                    loadFailed = true;
                    loading = false;
                    scoresReady = false;
                }
            }
        });
    }

    /**
     * Runs on the thread created in startDownloadingScores.
     */
    public void run() {
        submitScore();
    }

    public final void startDownloadingScores() {
        Debug.print("downloadingSCores");
        loadFailed = false;
        scoresReady = false;
        loading = true;

        // A new thread per call; the callback writes shared flags that update and paint read.
        Thread thread = new Thread(this);
        thread.start();
    }

    public final String buildUrl(String url) {
        // On non-desktop platforms the device info is returned as post parameters and the argument
        // is not used; desktop adds fixed version, name and device fields to it.
        if (Gdx.app.getType() != Application.ApplicationType.Desktop) {
            return com.taltavik.riextensions.utilities.Utility.toPostParameters(com.taltavik.riextensions.utilities.Utility.getDeviceInfo(false));
        } else {
            url = url + "&appVersion=150";
            url = url + "&appName=Cooking Chef";
            url = url + "&deviceUID=desktopID";
        }
        return url;
    }

    /**
     * Only ASCII digits and letters pass; accented letters, spaces and underscores are removed.
     */
    public final boolean isAlphanumeric(Character c) {
        return (c >= '0' && c <= '9') || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
    }

    public final void resetAndDownload() {
        resetScoreState();
        startDownloadingScores();
    }

    /**
     * Puts the screen into the loading state and sets the rank to "NA" until a reply is parsed.
     */
    public final void resetScoreState() {
        this.loadFailed = false;
        this.loading = true;
        this.scoresReady = false;
        this.playerRank = "NA";
    }

    /**
     * Keeps at most the first 8 characters; shorter names are returned unchanged.
     */
    public final String truncateName(String name) {
        if (name.length() > 8) {
            name = name.substring(0, 8);
        }

        return name;
    }
}
