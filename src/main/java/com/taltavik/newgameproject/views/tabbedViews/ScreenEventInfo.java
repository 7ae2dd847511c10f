/*
 * Screen inside the live-events view that shows an event's info prompt and, while a reward is
 * pending, a reward prompt on top of it. onShow builds both prompts from TabbedViewBase's current
 * live event. While the reward prompt exists, it alone is updated, drawn and given touches;
 * closing it sets it to null, which hands all three back to the info prompt. onPromptEvent either
 * returns to the slabs screen or closes the reward and ends the event once it is finished.
 */
package com.taltavik.newgameproject.views.tabbedViews;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Screen;
import com.taltavik.newgameproject.cooking.BurstingConfettiGenerator;
import com.taltavik.newgameproject.dynamicConfig.EventPromptListener;
import com.taltavik.newgameproject.dynamicConfig.LiveEventManager;
import com.taltavik.newgameproject.dynamicConfig.LiveEventPrompt;

public class ScreenEventInfo extends Screen implements EventPromptListener {
    public LiveEventPrompt eventPrompt, rewardPrompt;
    public ViewLiveEvents liveEventsView;
    public boolean animatePrompt;

    public ScreenEventInfo(int id, GameView parent, String name) {
        super(id, parent, name);
        // The parent is cast to ViewLiveEvents, so a parent of any other type fails here with a
        // ClassCastException.
        liveEventsView = (ViewLiveEvents) parent;
        animatePrompt = true;
    }

    @Override
    public void onReset() {

    }

    @Override
    public void onShow() {
        liveEventsView.enableEventTab();
        eventPrompt = new LiveEventPrompt("eventInfo", this, TabbedViewBase.liveEvent);
        // animatePrompt is reset to true right after use, so skipEntryAnimation affects only the
        // next show.
        eventPrompt.showWithAnimation(animatePrompt);
        animatePrompt = true;
        // A fresh reward prompt is created on each show while eventPending is set.
        if (TabbedViewBase.eventPending) {
            rewardPrompt = new LiveEventPrompt("rewardScreen", this, TabbedViewBase.liveEvent);
            rewardPrompt.show();
        }

        if (eventPrompt.event.isFinished())
            eventPrompt.clearClickAnimations();

        BurstingConfettiGenerator.getInstance().setLoopLimit(0, 3);
        // Confetti runs only when keepEventOpen is set; onHide turns off both the confetti and the
        // flag.
        BurstingConfettiGenerator.getInstance().setEnabled(TabbedViewBase.keepEventOpen);
    }

    @Override
    public void onHide() {
        BurstingConfettiGenerator.getInstance().setEnabled(false);
        TabbedViewBase.keepEventOpen = false;
    }

    @Override
    public void onStateChanged(int a_iPreviousStateID, int a_iNextStateID) {

    }

    @Override
    public void pause() {

    }

    @Override
    public void update() {
        liveEventsView.enableEventTab();
        int screenWidth = GameManager.screenWidth;
        // The prompts follow the view's slide: with a width of 1080 and slideOffset 0.5, x = 540 +
        // 540 = 1080.
        float offset = screenWidth * liveEventsView.slideOffset;
        // keep the prompts centred on the sliding view
        eventPrompt.screenPosition.x = screenWidth / 2 + offset;
        // Both prompts are repositioned, but only the front one is updated.
        if (rewardPrompt != null) {
            rewardPrompt.screenPosition.x = screenWidth / 2 + offset;
            rewardPrompt.update();
        } else {
            eventPrompt.update();
        }
        BurstingConfettiGenerator.getInstance().update();
    }

    @Override
    public void resume() {

    }

    @Override
    public void paint(PolygonSpriteBatch spriteBatch) {

    }

    @Override
    public void paintBackground(PolygonSpriteBatch spriteBatch) {
        liveEventsView.drawBackground(spriteBatch);
        BurstingConfettiGenerator.getInstance().paint(spriteBatch);
        if (rewardPrompt != null)
            rewardPrompt.render(spriteBatch);
        else
            eventPrompt.render(spriteBatch);
    }

    @Override
    public void pointerDragged(int a_iFingerID, int a_iX, int a_iY) {

    }

    @Override
    public void pointerPressed(int a_iFingerID, int a_iX, int a_iY) {
        if (rewardPrompt != null)
            rewardPrompt.canTouch(a_iX,a_iY);
        else
            eventPrompt.canTouch(a_iX,a_iY);
    }

    @Override
    public void pointerReleased(int a_iFingerID, int a_iX, int a_iY) {
        if (rewardPrompt != null)
            rewardPrompt.handleTouch(a_iX, a_iY);
        else
            eventPrompt.handleTouch(a_iX, a_iY);
    }

    @Override
    public void keyPressed(int a_iPressedState) {

    }

    @Override
    public void keyReleased(int a_iDir) {

    }

    @Override
    public void onDialogResult(int a_iKeyCode, int id, String[] values) {

    }

    @Override
    public void onStringResult(String name) {

    }

    @Override
    public void onPromptEvent(String buttonName) {
        if (buttonName.equals("back")) {
            // Clears the current live event and queues the slabs screen on the parent view.
            TabbedViewBase.setLiveEvent(null, false, false);
            liveEventsView.setPendingScreen(liveEventsView.slabsScreen);
        } else if (buttonName.equals("closeRewardScreen")) {
            // The same event is kept but passed with both flags false. Dropping rewardPrompt
            // routes update, paint and touches back to the info prompt, and a finished event has
            // its click animations cleared before LiveEventManager.endCurrent runs.
            TabbedViewBase.setLiveEvent(TabbedViewBase.liveEvent, false, false);
            rewardPrompt = null;
            if (TabbedViewBase.liveEvent.isFinished()) {
                if (eventPrompt.event.isFinished()) {
                    eventPrompt.clearClickAnimations();
                }
                LiveEventManager.endCurrent();
            }
        }
    }

    @Override
    public void onStop() {

    }

    @Override
    public void deallocate() {

    }

    public void skipEntryAnimation() {
        animatePrompt = false;
    }
}
