package com.taltavik.newgameproject.views.tabbedViews;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Utility;
import com.taltavik.platform.ArrayList;

/**
 * Holds the tab views. Each view's slideOffset eases toward tabIndex minus activeIndex, and offset 0
 * means on screen.
 */
public class TabViewController {
    public ArrayList<GameView> views;
    public int activeIndex;
    public float scrollOffset, scrollSpeed = 0;
    public TabbedViewBase parentView;

    public TabViewController(TabbedViewBase parent, ArrayList<GameView> viewsList, int index) {
        views = viewsList;
        activeIndex = index;
        scrollOffset = index;
        parentView = parent;

        for (int i = 0; i < views.size(); i++) {
            GameView gv = views.get(i);
            // e.g. tabIndex 2 with active 0 gives offset 2, two screen widths to the right.
            gv.slideOffset = gv.tabIndex - activeIndex;
            gv.tabController = this;
        }
    }

    public int getActiveTab() {
        GameView currentView = views.get(activeIndex);
        // Mid-slide, when the active view is not yet at offset 0, this still reports the active
        // view's id.
        if (currentView.slideOffset == 0)
            return currentView.getId();
        else {
            if (views.size() > 0)
                return currentView.getId();
            else
                return -1;
        }
    }

    public int getActiveViewStatus() {
        return views.get(activeIndex).getStatus();
    }

    public void forwardInput(int fingerIndex, int keycode) {
        for (int i = 0; i < views.size(); i++) {
            GameView gv = views.get(i);
            gv.keyPressed(fingerIndex, keycode);
        }
    }

    public void updateActiveView() {
        views.get(activeIndex).update();
    }

    public void deallocate() {
        for (int i = 0; i < views.size(); i++) {
            GameView gv = views.get(i);
            gv.deallocate();
        }
    }

    public void refreshViews() {
        for (int i = 0; i < views.size(); i++) {
            GameView gv = views.get(i);
            gv.refresh();
            gv.updateOffset();
        }
    }

    public void drawViews(PolygonSpriteBatch p) {
        // Once settled, only the active view is painted. During a slide every view is painted so
        // neighbours slide in.
        if (views.get(activeIndex).slideOffset == 0.0f) {
            GameView currentView = views.get(activeIndex);
            currentView.paint(p, 1.0f);
        } else {
            for (int i = 0; i < views.size(); i++) {
                GameView gv = views.get(i);
                gv.paint(p, 1.0f);
            }
        }
    }

    public void drawViewsLayer(PolygonSpriteBatch p) {
        if (views.get(activeIndex).slideOffset == 0.0f) {
            GameView currentView = views.get(activeIndex);
            currentView.paintGUI(p);
        } else {
            for (int i = 0; i < views.size(); i++) {
                GameView gv = views.get(i);
                gv.paintGUI(p);
            }
        }
    }

    /**
     * Input reaches every view whatever its offset; each view must filter for itself.
     */
    public void forwardPointerDown(int fingerIndex, int x, int y) {
        for (int i = 0; i < views.size(); i++) {
            GameView gv = views.get(i);
            gv.pointerPressed(fingerIndex, x, y);
        }
    }

    public void forwardPointerUp(int fingerIndex, int x, int y) {
        for (int i = 0; i < views.size(); i++) {
            GameView gv = views.get(i);
            gv.pointerReleased(fingerIndex, x, y);
        }
    }

    public void forwardPointerDrag(int fingerIndex, int x, int y) {
        for (int i = 0; i < views.size(); i++) {
            GameView gv = views.get(i);
            gv.pointerDragged(fingerIndex, x, y);
        }
    }

    public void sendMessageToActive(int id, Object o) {
        views.get(activeIndex).onMessage(id, o);
    }

    public void setActiveIndex(int index) {
        activeIndex = index;

        // show of the new view runs before onExit of the old one. scrollSpeed equals the tabs
        // jumped, so each frame moves speed times 0.08. A jump of 2 moves 0.16 per frame and a
        // jump of 1 moves 0.08, so both take about 13 frames.
        if (scrollOffset != activeIndex) {
            views.get(activeIndex).show();
            scrollSpeed = Math.abs(scrollOffset - activeIndex);
            views.get((int) scrollOffset).onExit();
            scrollOffset = activeIndex;
        }
    }

    public boolean isActiveViewOpen() {
        return views.get(activeIndex).isOpen();
    }

    public boolean isActiveViewAnimating() {
        return views.get(activeIndex).isAnimating();
    }

    public void updateOffsets() {
        for (int i = 0; i < views.size(); i++) {
            GameView gv = views.get(i);
            gv.slideOffset = Utility.moveTowards(gv.slideOffset, gv.tabIndex - activeIndex, scrollSpeed * 0.08f);
            gv.updateOffset();
        }
    }

    public void forwardMessage(int id, String message) {
        for (int i = 0; i < views.size(); i++) {
            GameView gv = views.get(i);
            gv.onStringMessage(id, message);
        }
    }

    /**
     * Each frame: moves the tabs toward their places and updates the selected one.
     */
    public void update() {
        updateOffsets();
        updateActiveView();
    }

    /**
     * Tab switching waits while the selected tab has something open or is animating.
     */
    public boolean canSwitchTabs() {
        return !isActiveViewOpen() && !isActiveViewAnimating();
    }

    /**
     * Back button: the selected tab closes what it has open.
     */
    public void goBack() {
        views.get(activeIndex).onBackPressed();
    }
}
