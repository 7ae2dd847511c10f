/*
 * Lists live events as a vertical stack of Spine slabs that the user scrolls by dragging and taps
 * to open. initialize builds a slab for each event in LiveEventManager.events except those flagged
 * for alternate level select, orders them active, then upcoming, then ended, and stacks them using
 * each skeleton's top and bottom bones. Each update damps the scroll velocity, stops it at the top
 * and bottom limits, follows the view's horizontal slideOffset and advances every skeleton. A
 * release that was not a drag reaches the first touched slab, whose click animation ends by
 * opening its info panel or by passing the event to handleSlabClick. paint draws the slabs, then
 * the background overlay, then the info panels above it.
 */
package com.taltavik.newgameproject.views.tabbedViews;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.dynamicConfig.CookingChefLiveEvent;
import com.taltavik.newgameproject.dynamicConfig.LiveEventManager;
import com.taltavik.newgameproject.shop.Time;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class ScreenEventSlabs extends Screen {
    /**
     * animationStateCompleteOfSkeleton compares its trackIndex argument against these ids, so each
     * one has to match the id the skeleton reports for that animation.
     */
    public static final int idleAnim = PlatformService.stringToId("idle");
    public static final int clickAnim = PlatformService.stringToId("click");
    public static final int infoIdleAnim = PlatformService.stringToId("infoIdle");
    public static final int infoEnterAnim = PlatformService.stringToId("infoEnter");
    public static final int infoExitAnim = PlatformService.stringToId("infoExit");
    public ArrayList<EventSlab> eventSlabs;
    /**
     * -999 means no finger is tracking a drag; pointerPressed sets it and pointerReleased resets
     * it for the same finger.
     */
    public int pointerId;
    /**
     * dragDistance is the whole-number sum of per-move velocities, and pointerReleased treats more
     * than 10 as a scroll instead of a tap.
     */
    public int lastTouchY, dragDistance;
    /**
     * clampScroll recomputes topLimit and bottomLimit on every call, and the debug overlay draws
     * them; scrollDamping is the lerp factor that pulls scrollVelocity toward zero once per frame.
     */
    public float scrollVelocity, scrollDamping = 0.1f, topLimit, bottomLimit;
    /**
     * Set by layoutSlabs; both stay null when there are no slabs, and clampScroll then only damps
     * and never shifts.
     */
    public Bone firstTopBone, lastBottomBone;
    public ViewLiveEvents parentView;
    /**
     * Drawn after the slabs and before the info panels, so it covers slabs but not open panels.
     */
    public Bitmap background;

    public ScreenEventSlabs(int ID, GameView gameView, String backDest) {
        super(ID, gameView, backDest);
        // The cast fails unless the screen is created with a ViewLiveEvents.
        parentView = (ViewLiveEvents) gameView;
        background = new Bitmap("Images/GUI/TabbedView/bgCut.png");
    }

    @Override
    public void initialize() {
        parentView.tabController.parentView.inputBlocked = false;

        // The list is rebuilt on every initialize, so old slabs and their skeletons are dropped.
        eventSlabs = new ArrayList<>();
        ArrayList<CookingChefLiveEvent> liveEvents = LiveEventManager.events;
        // A null event list leaves the screen empty, and layoutSlabs then records no bones.
        if (liveEvents != null) {
            Iterator<CookingChefLiveEvent> it = liveEvents.iterator();
            while (it.hasNext()) {
                CookingChefLiveEvent event = it.next();

                if(!event.info.useAlternateLevelSelect)
                    eventSlabs.add(new EventSlab(event));
            }
        }

        // Sorting has to come before layout, because layoutSlabs stacks slabs in list order.
        sortSlabs();
        layoutSlabs();
        pointerId = -999;
    }

    /**
     * Stable three-way partition: the end-time test runs first, so an ended event goes last even
     * if isStarted is false, and slabs keep their relative order inside each group.
     */
    public final void sortSlabs() {
        ArrayList<EventSlab> active = new ArrayList<>();
        ArrayList<EventSlab> upcoming = new ArrayList<>();
        ArrayList<EventSlab> inactive = new ArrayList<>();

        for (int i = 0; i < eventSlabs.size(); i++) {
            EventSlab es = eventSlabs.get(i);

            if (es.event.isEndTimePassed())
                inactive.add(es);
            else if (!es.event.isStarted())
                upcoming.add(es);
            else
                active.add(es);
        }

        // The same list object is refilled, so callers holding eventSlabs see the new order.
        eventSlabs.clear();

        for (int i = 0; i < active.size(); i++) {
            EventSlab es = active.get(i);
            eventSlabs.add(es);
        }

        for (int i = 0; i < upcoming.size(); i++) {
            EventSlab es = upcoming.get(i);
            eventSlabs.add(es);
        }

        for (int i = 0; i < inactive.size(); i++) {
            EventSlab es = inactive.get(i);
            eventSlabs.add(es);
        }
    }

    /**
     * Returns early before initialize has built the list; it closes only panels in their idle
     * loop, so a panel still playing its enter animation stays open.
     */
    public final void closeOpenSlabs() {
        if (eventSlabs == null) return;

        for (int i = 0; i < eventSlabs.size(); i++) {
            EventSlab es = eventSlabs.get(i);

            if (es.isInfoShowing())
                es.closeInfo();
        }
    }

    public final void layoutSlabs() {
        // The first slab sits at 35% of screen height, e.g. y = 350 on a 1000-pixel screen.
        float currentY = GameManager.screenHeight * 0.35f;

        for (int i = 0; i < eventSlabs.size(); i++) {
            EventSlab es = eventSlabs.get(i);
            // Height is read before the slab moves; moving it does not change the gap between its
            // own bones.
            float height = es.bottomBone.getWorldY() - es.topBone.getWorldY();
            float posY;

            if (i == 0) {
                es.setY(currentY);
                es.mainSkeleton.update();
            } else {
                EventSlab pEs = eventSlabs.get(i - 1);
                // Each later slab is centred 100 pixels plus half its height past the previous
                // slab's bottom bone: a previous bottom at 600 and a height of 200 give 600 + 100
                // + 100 = 800.
                posY = pEs.bottomBone.getWorldY() + 100 + height / 2;
                es.setY(posY);
                // Updating right after setY refreshes this slab's bone world positions, which the
                // next iteration reads through pEs.bottomBone.
                es.mainSkeleton.update();
            }

            // With a single slab, both scroll bounds come from that slab.
            if (i == 0)
                firstTopBone = es.topBone;

            if (i == eventSlabs.size() - 1)
                lastBottomBone = es.bottomBone;
        }
    }

    private void clampScroll() {
        // Damping runs before the null check, so velocity decays even with no slabs.
        scrollVelocity = Utility.lerp(scrollVelocity, 0, scrollDamping);
        if (firstTopBone == null || lastBottomBone == null) return;
        float top = firstTopBone.getWorldY();
        float bottom = lastBottomBone.getWorldY();

        topLimit = (float) (GameManager.screenHeight * 0.28 + GameManager.verticalOffset);
        bottomLimit = (float) (GameManager.screenHeight * 0.7 - GameManager.verticalOffset);

        // Motion stops when the next step would carry the first top bone to topLimit or past it,
        // or the last bottom bone to bottomLimit or past it. Velocity is zeroed rather than
        // clipped, e.g. top 270, topLimit 280, velocity 15 gives 285 and no shift, so the list
        // stops short of the limit.
        if ((scrollVelocity >= 0 && top + scrollVelocity >= topLimit) || (scrollVelocity <= 0 && bottom + scrollVelocity <= bottomLimit)) {
            scrollVelocity = 0;
            return;
        } else if (scrollVelocity == 0)
            return;

        shiftSlabs(scrollVelocity);
    }

    /**
     * Only skeleton positions change here; bone world positions follow on the slabs' next update.
     */
    private void shiftSlabs(float amount) {
        for (int i = 0; i < eventSlabs.size(); i++) {
            EventSlab es = eventSlabs.get(i);
            es.setY(es.position.y + amount);
        }
    }

    @Override
    public void onShow() {

    }

    @Override
    public void update() {
        if (eventSlabs == null) return;
        // Clamping runs before the slab updates, so this frame's shift reaches the bones in the
        // same update.
        clampScroll();
        for (int i = 0; i < eventSlabs.size(); i++)
            eventSlabs.get(i).setX(GameManager.screenWidth / 2 + gameView.slideOffset * GameManager.screenWidth);

        for (int i = 0; i < eventSlabs.size(); i++)
            eventSlabs.get(i).update();
    }

    @Override
    public void paintBackground(PolygonSpriteBatch polygonSpriteBatch) {

    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch) {
        parentView.drawBackground(polygonSpriteBatch);
        if (eventSlabs == null) return;
        for (int i = 0; i < eventSlabs.size(); i++) {
            EventSlab es = eventSlabs.get(i);
            es.paint(polygonSpriteBatch);
            // Debug label with the slab's 1-based position in the sorted list.
            if (Debug.showDebugInfo) Bitmap.drawText(polygonSpriteBatch, (i + 1) + "", es.position.x, es.position.y);
        }

        // The overlay is centred, moves horizontally with the tab slide and vertically with
        // verticalOffset.
        Bitmap.drawBitmap(polygonSpriteBatch, background, GameManager.screenWidth / 2 - background.getWidth() / 2 + gameView.slideOffset * GameManager.screenWidth, GameManager.screenHeight / 2 - background.getHeight() / 2 + GameManager.verticalOffset);

        // Second pass so that every info panel draws above the background overlay and above every
        // slab.
        for (int i = 0; i < eventSlabs.size(); i++) {
            EventSlab es = eventSlabs.get(i);
            es.paintInfoPanel(polygonSpriteBatch);
        }

        if (Debug.showDebugInfo && firstTopBone != null && lastBottomBone != null) {
            Bitmap.drawPoint(polygonSpriteBatch, firstTopBone.getWorldX(), firstTopBone.getWorldY());
            Bitmap.drawPoint(polygonSpriteBatch, lastBottomBone.getWorldX(), lastBottomBone.getWorldY());

            Bitmap.fillRect(polygonSpriteBatch, 0 + gameView.slideOffset * GameManager.screenWidth, topLimit, GameManager.screenWidth, 2, 255, 0, 0, 255);
            Bitmap.fillRect(polygonSpriteBatch, 0 + gameView.slideOffset * GameManager.screenWidth, bottomLimit, GameManager.screenWidth, 2, 255, 0, 0, 255);
        }
    }


    @Override
    public void keyPressed(int keyCode) {

    }

    @Override
    public void pointerPressed(int fingerIndex, int x, int y) {
        // A new press takes over drag tracking and stops any momentum left from the last fling.
        pointerId = fingerIndex;
        lastTouchY = y;
        dragDistance = 0;
        scrollVelocity = 0;
    }

    @Override
    public void pointerReleased(int fingerIndex, int x, int y) {
        // Only the tracked finger's release is checked against drag distance; releases from other
        // fingers always go on to hit-testing.
        if (pointerId == fingerIndex) {
            pointerId = -999;
            if (dragDistance > 10) return;
        }

        if (eventSlabs == null) return;
        // Only the first touched slab in list order receives the click.
        for (int i = 0; i < eventSlabs.size(); i++) {
            EventSlab es = eventSlabs.get(i);
            if (es.isTouched(x, y)) {
                es.onClick();
                return;
            }
        }
    }

    @Override
    public void pause() {

    }

    @Override
    public void pointerDragged(int fingerIndex, int x, int y) {
        if (pointerId == fingerIndex) {
            // Velocity is smoothed halfway toward this move's finger delta, and the pixels are
            // added to dragDistance so a scroll does not end as a tap.
            scrollVelocity = Utility.lerp(scrollVelocity, y - lastTouchY, 0.5f);
            lastTouchY = y;
            dragDistance += (int) Math.abs(scrollVelocity);
        }
    }

    @Override
    public void resume() {

    }

    @Override
    public void onStringResult(String playerMessage) {

    }

    @Override
    public void onDialogResult(int dialogId, int buttonIndex, String[] values) {

    }

    @Override
    public void loadResources() {

    }

    @Override
    public void onHide() {
        // Closes idle info panels whenever the screen is hidden.
        closeOpenSlabs();
    }

    @Override
    public void keyTyped(int fingerIndex) {

    }

    @Override
    public void keyReleased(int fingerIndex) {

    }

    @Override
    public void onStringMessage(int fingerIndex, String reason) {

    }

    @Override
    public void deallocate() {

    }

    /**
     * Reached when a slab's click animation completes. Unavailable events stop here; otherwise the
     * event becomes the active live event, and the leaderboard screen opens if a URL is set, or
     * else the info screen after onReset.
     */
    public final void handleSlabClick(EventSlab es) {
        if (!es.event.isAvailable()) return;

        TabbedViewBase.setLiveEvent(es.event, false, false); //set as active event

        if (es.event.info.leaderboardUrl != null)
            parentView.setPendingScreen(parentView.leaderboardScreen);
        else {
            parentView.infoScreen.onReset();
            parentView.setPendingScreen(parentView.infoScreen);
        }
    }

    /**
     * One event's slab skeleton plus a separate info-panel skeleton; it listens to its own
     * animation completions to chain click, enter, idle and exit.
     */
    public class EventSlab implements AnimationEventListener {
        public Point position;
        public SpineSkeleton mainSkeleton;
        public CollisionSpine mainCollision;
        public CookingChefLiveEvent event;
        public Bone timeBone, topBone, bottomBone, infoBone, playBone;
        /**
         * True from the click on an unavailable event until infoExit completes; in that time
         * touches go to the panel's close box.
         */
        public boolean infoOpen;
        public SpineSkeleton infoSkeleton;
        public CollisionSpine infoCollision;

        public EventSlab(CookingChefLiveEvent e) {
            event = e;

            String skeletonPath = event.info.assets.get("eventSlab");
            Debug.print("CREATING EVENT SLAB " + event);
            mainSkeleton = new SpineSkeleton(this, new SkeletonResources(skeletonPath, 0.7f));
            mainSkeleton.setAnimation(idleAnim, true);
            mainCollision = new CollisionSpine(mainSkeleton.skeleton);

            // The info panel's assets sit under the slab's asset path, at the same 0.7 scale.
            infoSkeleton = new SpineSkeleton(this, new SkeletonResources(skeletonPath + "/infoPanel", 0.7f));
            infoCollision = new CollisionSpine(infoSkeleton.skeleton);
            infoBone = infoSkeleton.skeleton.findBone("info");
            timeBone = mainSkeleton.skeleton.findBone("time");

            topBone = mainSkeleton.skeleton.findBone("top");
            bottomBone = mainSkeleton.skeleton.findBone("bottom");
            // This update gives the top and bottom bones valid world positions before layoutSlabs
            // reads them.
            mainSkeleton.update();

            position = new Point();

            playBone = mainSkeleton.skeleton.findBone("play");

            // Unavailable events show the "info" attachment in the play slot; the end-time check
            // runs next, so an ended event shows no play attachment at all.
            if (!event.isAvailable())
                mainSkeleton.skeleton.setAttachment("play", "info");

            if (event.isEndTimePassed())
                mainSkeleton.skeleton.setAttachment("play", null);
        }

        @Override
        public void animationStateCompleteOfSkeleton(int trackIndex) {
            // The click animation ends by opening the panel or handing off to handleSlabClick;
            // infoEnter moves on to the infoIdle loop; infoExit finally clears infoOpen.
            if (trackIndex == infoExitAnim)
                infoOpen = false;
            else if (trackIndex == infoEnterAnim)
                infoSkeleton.setAnimation(infoIdleAnim, true);
            else if (trackIndex == clickAnim) {
                if (!event.isAvailable()) {
                    infoOpen = true;
                    infoSkeleton.setAnimation(infoEnterAnim, false);
                } else
                    handleSlabClick(this);
                // The slab goes back to its idle loop in both click outcomes.
                mainSkeleton.setAnimation(idleAnim, true);
            }
        }

        public void closeInfo() {
            infoSkeleton.setAnimation(infoExitAnim, false);
        }

        public boolean isInfoShowing() {
            // Also requires the enter animation to have finished and infoIdle to be playing.
            return infoOpen && infoSkeleton.currentAnimation == infoIdleAnim;
        }

        public boolean isTouched(float x, float y) {
            // While the panel is open, only its "closeBox" tag counts and the slab body ignores
            // touches.
            if (infoOpen) {
                String id = infoCollision.getCollisionTag(x, y);
                if (id.equals("closeBox"))
                    return true;
            } else {
                String id = mainCollision.getCollisionTag(x, y);
                if (id.equals("boundingbox"))
                    return true;
            }

            return false;
        }

        public void onClick() {
            if (infoOpen)
                closeInfo();
            else {
                // Panels on other slabs close first; this slab's own panel is closed, so it is not
                // affected.
                closeOpenSlabs();
                mainSkeleton.setAnimation(clickAnim, false);
            }
        }

        public void paint(PolygonSpriteBatch p) {
            SpineSkeleton.render(p, mainSkeleton.skeleton, Point.ZERO);
            mainCollision.paint(p, Point.ZERO);

            if (event.isEndTimePassed())
                Game.font2.drawString(p, "Event Ended", timeBone.getWorldX(), timeBone.getWorldY(), timeBone.getWorldScaleX());
            else if (!event.isLevelUnlocked())
                Game.font2.drawString(p, "Unlocks At Level " + (event.info.lastUnlockedLevel - 1), timeBone.getWorldX(), timeBone.getWorldY(), timeBone.getWorldScaleX());
            else if (event.isLevelUnlocked()) {
                if (event.info.showEndTime) {
                    String endTime = Time.formatDuration(event.info.endTime - PlatformService.getCurrentTime());
                    Game.font2.drawString(p, "Ends In: " + endTime, timeBone.getWorldX(), timeBone.getWorldY(), timeBone.getWorldScaleX());
                }
            } else if (!event.isStarted()) {
                String startTime = Time.formatDuration(event.info.startTime - PlatformService.getCurrentTime());
                Game.font2.drawString(p, "Starts In: " + startTime, timeBone.getWorldX(), timeBone.getWorldY(), timeBone.getWorldScaleX());
            }

            if (Debug.showDebugInfo)
                Bitmap.drawText(p, "id: " + event.info.eventId, position.x - 300, position.y - 100);
        }

        public final void paintInfoMessages(PolygonSpriteBatch polygonSpriteBatch) {
            GameFont font = Game.font1;
            float scale = infoBone.getWorldScaleX();
            float messageHeight = font.getLineHeight() * scale;
            float gap = 10 * scale;
            int messageCount = event.info.infoPanelMessages.length;
            // With step s = line height plus gap, four lines start at centre - 1.5s and land at
            // -1.5s, -0.5s, +0.5s and +1.5s; three lines start at centre - s.
            float startY, centerY = infoBone.getWorldY();

            // center the block of lines around the info bone
            if (messageCount % 2 == 0)
                startY = centerY - ((messageHeight + gap) / 2 + (messageHeight + gap) * (messageCount / 2 - 1));
            else
                startY = centerY - (messageHeight + gap) * (messageCount / 2);

            for (int i = 0; i < event.info.infoPanelMessages.length; i++) {
                String m = event.info.infoPanelMessages[i];
                font.drawString(polygonSpriteBatch, m, infoBone.getWorldX(), startY, scale);
                startY += messageHeight + gap;
            }
        }

        public void paintInfoPanel(PolygonSpriteBatch polygonSpriteBatch) {
            if (!infoOpen) return;
            SpineSkeleton.render(polygonSpriteBatch, infoSkeleton.skeleton);
            infoCollision.paint(polygonSpriteBatch, Point.ZERO);

            // Text appears only in the idle loop, so it is not drawn while the panel plays its
            // enter or exit animation.
            if (infoSkeleton.currentAnimation == infoIdleAnim)
                paintInfoMessages(polygonSpriteBatch);
        }

        /**
         * Only the root position is set; bones update on the next update call.
         */
        public void setX(float x) {
            position.x = x;
            mainSkeleton.skeleton.setX(x);
        }

        public void setY(float y) {
            position.y = y;
            mainSkeleton.skeleton.setY(y);
        }

        public void update() {
            mainSkeleton.update();
            mainCollision.update();

            // Read after the main skeleton update, so the panel is pinned to this frame's play
            // bone position.
            infoSkeleton.skeleton.setPosition(playBone.getWorldX(), playBone.getWorldY());
            infoSkeleton.update();
            infoCollision.update();
        }

        @Override
        public void animationInterruptedOfSkeleton(int trackIndex, int totalLoops) {

        }

        @Override
        public void animationEventOfSkeleton(int trackIndex, float totalLoops, String eventName) {

        }
    }
}
