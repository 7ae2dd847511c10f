/*
 * The event tab's view, which shows one of three event screens (slabs, info or leaderboard) and
 * passes drawing, input, messages and lifecycle calls to it. The screen is chosen from
 * TabbedViewBase.liveEvent. With no event it is the slabs screen; with an event and no leaderboard
 * URL it is the info screen; otherwise it is the leaderboard screen. setPendingScreen queues a
 * switch, which update applies by deactivating the old screen, then calling onShow and activate on
 * the new one. It also toggles the parent's event box flag through the tab controller.
 */
package com.taltavik.newgameproject.views.tabbedViews;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Screen;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.dynamicConfig.CookingChefLiveEvent;
import com.taltavik.platform.Bitmap;

public class ViewLiveEvents extends GameView
{
    public Screen activeScreen;
    /**
     * Set by setPendingScreen and consumed by the next update.
     */
    public Screen pendingScreen;
    public ScreenEventSlabs slabsScreen;
    public ScreenEventInfo infoScreen;
    public ScreenEventLeaderboard leaderboardScreen;

    public Bitmap background = new Bitmap("Images/GUI/TabbedView/bg.png");


    public ViewLiveEvents()
    {
        slabsScreen = new ScreenEventSlabs(423, this, "ScreenEventSlab");
        infoScreen = new ScreenEventInfo(424, this, "ScreenEventInfo");
        leaderboardScreen = new ScreenEventLeaderboard(425, this, "ScreenEventLeaderboard");

        // The three branches cover every case, so activeScreen is set before any of the forwarding
        // methods below can run.
        if(TabbedViewBase.liveEvent == null)
        {
            activeScreen = slabsScreen;
        }
        else if(TabbedViewBase.liveEvent.info.leaderboardUrl == null)
        {
            activeScreen = infoScreen;
        }
        else if(TabbedViewBase.liveEvent.info.leaderboardUrl != null)
        {
            activeScreen = leaderboardScreen;
        }

        BitmapCacher.loadLevelSelectAssets();
    }

    @Override
    public void paint3D(ModelBatch modelBatch) {

    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, float v)
    {
        activeScreen.paintBackground(polygonSpriteBatch);
    }

    @Override
    public void paintGUI(PolygonSpriteBatch polygonSpriteBatch)
    {
        activeScreen.paint(polygonSpriteBatch);
    }

    @Override
    public void pause()
    {
        activeScreen.pause();
    }

    @Override
    public void pointerDragged(int pointerID, int x, int y)
    {
        activeScreen.pointerDragged(pointerID, x, y);
    }

    @Override
    public void pointerPressed(int pointerID, int x, int y)
    {
        activeScreen.pointerPressed(pointerID, x, y);
    }

    @Override
    public void pointerReleased(int pointerID, int x, int y)
    {
        activeScreen.pointerReleased(pointerID, x, y);
    }

    @Override
    public void keyPressed(int i, int i1) {
        // Only the key code is passed on; the screen interfaces take no button argument.
        activeScreen.keyPressed(i);
    }

    @Override
    public void keyReleased(int keyCode, int button)
    {
        activeScreen.keyReleased(keyCode);
    }

    @Override
    public void keyRepeated(int i, int i1) {
        activeScreen.keyRepeated(i);
    }

    @Override
    public void onBackPressed() {
        activeScreen.onBackPressed();
    }

    @Override
    public void onStringMessage(int i, String s) {
        activeScreen.onStringMessage(i, s);
    }

    @Override
    public void onDialogResult(int i, int i1, String[] strings) {

        activeScreen.onDialogResult(i, i1, strings);
    }

    @Override
    public void update()
    {

        // The pending screen is swapped in before the update call, so the new screen updates in
        // the same frame it becomes active.
        if (pendingScreen != null)
        {
            if (activeScreen != null) activeScreen.deactivate();
            activeScreen = pendingScreen;
            activeScreen.onShow();
            activeScreen.activate();
            pendingScreen = null;
        }

        activeScreen.update();
    }

    @Override
    public void resetView()
    {
        // Clearing the static event means a later show or construction picks the slabs screen
        // again.
        TabbedViewBase.setLiveEvent(null, false, false);
        setPendingScreen(slabsScreen);
    }

    @Override
    public void resume()
    {
        activeScreen.resume();
    }

    @Override
    public void deallocate()
    {
        activeScreen.deallocate();
    }

    public void drawBackground(PolygonSpriteBatch ex)
    {
        //back
        Bitmap.drawBitmap(ex, background, (GameManager.screenWidth /2 - background.getWidth()/2) + tabIndex*GameManager.screenWidth, (GameManager.screenHeight/2 - background.getHeight()/2)+GameManager.verticalOffset);
    }

    @Override
    public boolean isShowingInnerScreen() {
        if (activeScreen == null) return false;
        int id = activeScreen.id;
        // Compares screen ids, so the info and leaderboard screens count as inner screens and the
        // slabs screen does not.
        return (id == infoScreen.id || id == leaderboardScreen.id);
    }

    @Override
    public void refresh() {
        // Re-shows the current screen without choosing again from liveEvent, unlike show.
        tabController.parentView.showEventBox = false;
        activeScreen.onShow();
        activeScreen.activate();
    }

    @Override
    public void show() {
        tabController.parentView.showEventBox = false;

        // Same choice as in the constructor, repeated so a live event stored since then is
        // reflected when the tab opens.
        if(TabbedViewBase.liveEvent == null)
        {
            activeScreen = slabsScreen;
        }
        else if(TabbedViewBase.liveEvent.info.leaderboardUrl == null)
        {
            activeScreen = infoScreen;
        }
        else if(TabbedViewBase.liveEvent.info.leaderboardUrl != null)
        {
            activeScreen = leaderboardScreen;
        }

        activeScreen.onShow();
        activeScreen.activate();
    }

    @Override
    public void onExit() {
        activeScreen.deactivate();
    }

    public void enableEventTab()
    {
        // Sets the parent's showEventBox flag, which TabbedViewBase.update turns into the
        // "eventBox" attachment while tab 2 is current.
        tabController.parentView.enableEventBox();
    }

    public void setPendingScreen(Screen screen)
    {
        pendingScreen = screen;
    }
}
