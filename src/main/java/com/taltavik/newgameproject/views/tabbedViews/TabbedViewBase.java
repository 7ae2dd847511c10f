/*
 * Hosts the main menu as three side-by-side tab views (shop, home, event) under a shared Spine
 * skeleton HUD, and can lay a single Screen over them. Input goes first to the overlay screen if
 * one is set. Otherwise the HUD hit boxes and buttons get it, and anything they do not consume
 * goes on to the TabViewController. The static currentTab index (0 shop, 1 home, 2 event) is the
 * shared state. Presses, key presses, messages and the back key change it, and each update pushes
 * it to the skeleton animation and the controller's active index. Screen changes are queued by
 * setNextScreen and applied by swapScreens during update.
 */
package com.taltavik.newgameproject.views.tabbedViews;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.ListsToDisposeLists;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.gamemanager.levels.LevelInfo;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.cooking.BurstingConfettiGenerator;
import com.taltavik.newgameproject.dynamicConfig.CookingChefLiveEvent;
import com.taltavik.newgameproject.dynamicConfig.DynamicConfigClient;
import com.taltavik.newgameproject.dynamicConfig.LiveEventManager;
import com.taltavik.newgameproject.shop.InformationCenter;
import com.taltavik.newgameproject.views.ViewLevelSelectDynamic;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.Storage;

/**
 * Game View containing a tabbed view using Views as tabs
 */

public class TabbedViewBase extends GameView implements AnimationEventListener
{
    /**
     * Static, so the chosen tab survives across instances; 0 is shop, 1 home, 2 event, matching
     * both the list order in the constructor and getTabId.
     */
    public static int currentTab = 1;
    /** Id of the HUD buttons (credits, debug buttons); they are told apart by object, not id. */
    public static final int GAME_ID = 0;
    public static int homeTabId = PlatformService.stringToId("home");
    public static int eventTabId = PlatformService.stringToId("event");
    public static int shopTabId = PlatformService.stringToId("shop");
    /**
     * Set when the level select box is released and cleared by message 622. While set, hit boxes
     * are not tested, keys are ignored and the HUD skeleton and texts are not drawn.
     */
    public boolean levelSelectOpen;
    /**
     * While true, updateTab leaves the skeleton on its current animation even if currentTab no
     * longer matches it.
     */
    public boolean animationLocked;
    /** Cleared by the event slabs screen when it starts. */
    public boolean inputBlocked;

    public static CookingChefLiveEvent liveEvent;
    public static boolean eventPending;
    public boolean showEventBox;
    public static boolean keepEventOpen;
    public boolean exitConfirmed;
    /**
     * Lets pointerReleased ignore releases with no press recorded by pointerPressed. It stays true
     * if the release arrives during the input lock.
     */
    public boolean touchDown;
    /**
     * Distinguishes a queued switch back to the tabs (nextScreen null) from no switch at all.
     */
    public boolean screenChangePending;
    public Screen currentScreen;
    public Screen nextScreen;
    public TabViewController tabController;
    public SpineSkeleton skeleton;
    public CollisionSpine collision;
    public Bone currentLevelBone;
    public final Bone xpFillBone;
    public final Bone coinNumberBone;
    public final Bone gemsNumberBone;
    public Bone backBone;
    public Bone coinsBone;
    /** Heart icon, lives count and next-life timer spots, used by the level popup. */
    public Bone heartBone, heartCountBone, heartTimerBone;

    public final Bone topBone;
    public final Bone bottomBone;
    /**
     * Setup Y positions of the top and bottom bones; update offsets them from these fixed values
     * each frame, so the vertical offset never accumulates.
     */
    public final float topHeight;
    public final float bottomHeight;
    /**
     * Started by a key-driven tab switch; pointer releases are dropped while it runs.
     */
    public Timer tapTimer;
    public Bone previewBone;
    public GUIObject backButton;
    /**
     * Started at construction so pointer and key input is ignored for roughly the first ten
     * frames; update stops it when its update call returns true.
     */
    public Timer inputLockTimer;
    public GUIObject creditsButton;
    public boolean debugClearIap = false;
    public GUIObject clearIapButton;
    public GUIObject testingButton;


    /**
     * The tabs are built first, so the TabViewController receives whatever currentTab held before
     * the lines below reassign it. updateTab later passes the new value through setActiveIndex.
     * Only a set liveEvent opens on the event tab.
     */
    public TabbedViewBase ()
    {
        super("TabbedViewBase");

        ArrayList<GameView> tabs = new ArrayList<>();
        tabs.add(new ViewShop());
        tabs.add(new ViewLevelSelectDynamic(this));
        tabs.add(new ViewLiveEvents());

        initTabs(tabs);

        // Queues a switch to "no screen", so the first swapScreens leaves the tabs showing.
        setNextScreen(null);

        SkeletonResources skeletonResources = new SkeletonResources("Images/GUI/TabbedView",0.7f);
        skeleton = new SpineSkeleton(this, skeletonResources);
        skeleton.skeleton.setPosition(GameManager.screenWidth / 2.0f, GameManager.screenHeight / 2.0f);
        skeleton.update();

        collision = new CollisionSpine(skeleton.skeleton);

        // Six ordered pairs cover every transition between the three tab animations, each blended
        // over 0.6 seconds.
        skeleton.setMixDuration(homeTabId, eventTabId, 0.6f);
        skeleton.setMixDuration(homeTabId, shopTabId, 0.6f);
        skeleton.setMixDuration(shopTabId, homeTabId, 0.6f);
        skeleton.setMixDuration(shopTabId, eventTabId, 0.6f);
        skeleton.setMixDuration(eventTabId, homeTabId, 0.6f);
        skeleton.setMixDuration(eventTabId, shopTabId, 0.6f);
        if(liveEvent!=null)
        {
            currentTab = 2;
            skeleton.setAnimation(getTabId(currentTab),true);
        }
        else
        {
            currentTab = 1;
            skeleton.setAnimation(getTabId(currentTab),true);
        }

        for (int i=0; i<5; i++) skeleton.update(); // end initial animation
        // Called after the starting tab has been chosen from liveEvent.
        LiveEventManager.stopCurrent();

        currentLevelBone = skeleton.skeleton.findBone("currentLevel");
        xpFillBone = skeleton.skeleton.findBone("xpFill");
        coinNumberBone = skeleton.skeleton.findBone("coinNumber");
        gemsNumberBone = skeleton.skeleton.findBone("gemsNumber");
        backBone = skeleton.skeleton.findBone("back");
        coinsBone = skeleton.skeleton.findBone("coins");
        topBone = skeleton.skeleton.findBone("top");
        bottomBone = skeleton.skeleton.findBone("bottom");
        // Bone Y values are read here only after the warm-up updates above have run.
        topHeight = topBone.getY();
        bottomHeight = bottomBone.getY();

        tapTimer = new Timer(0.5f);

        previewBone = skeleton.skeleton.findBone("preview");
        heartBone = skeleton.skeleton.findBone("heart");
        heartCountBone = skeleton.skeleton.findBone("heartCount");
        heartTimerBone = skeleton.skeleton.findBone("heartTimer");

        Bitmap[] bitmaps = {
                new Bitmap("Images/GUI/viewLevelSelect/back.png"),
                new Bitmap("Images/GUI/viewLevelSelect/backPressed.png")
        };
        // The back button's position is overwritten every update to follow the "back" bone, so
        // these coordinates only hold until the first update.
        backButton = GUIObject.createButton(100, GameManager.screenWidth * 0.08f, GameManager.screenHeight * 0.77f, bitmaps);

        inputLockTimer = new Timer(Timer.fromFrames(10));
        inputLockTimer.activate();


        Bitmap[] creditsBitmaps = {
                new Bitmap("Images/GUI/Credits/credits.png"),
                new Bitmap("Images/GUI/Credits/creditsPressed.png"),
        };

        creditsButton= GUIObject.createButton(GAME_ID, 79, 85, creditsBitmaps, 0.55f);

        // testingButton is created only outside production, and every later use sits behind the
        // same check.
        if(!Game.isProduction)
            testingButton = GUIObject.createTextButton(GAME_ID, "TESTING NBO "+ Game.isTesting, (int) (0.5f * GameManager.screenWidth), (int) (0.25f * GameManager.screenHeight), Bitmap.defaultFont.getStringWidth("TESTING NBO 00000") + 10, Bitmap.defaultFont.getLineHeight() + 10);
        if(debugClearIap)
            clearIapButton= GUIObject.createTextButton(GAME_ID, "CLEAR IAP ", (int) (0.1f * GameManager.screenWidth), (int) (0.5f * GameManager.screenHeight), Bitmap.defaultFont.getStringWidth("CLEAR IAP ") + 10, Bitmap.defaultFont.getLineHeight() + 10);

    }

    /**
     * Only stores the values in static fields. The constructor and ViewLiveEvents read liveEvent
     * to choose the starting tab and event screen.
     */
    public static void setLiveEvent(CookingChefLiveEvent event, boolean pending, boolean openLeaderboard)
    {
        liveEvent = event;
        eventPending = pending;
        keepEventOpen = openLeaderboard;
    }

    /**
     * Restores every static field to its initializer value, recomputing the tab animation ids from
     * their names.
     */
    public static void resetStaticState()
    {
        homeTabId = PlatformService.stringToId("home");
        eventTabId = PlatformService.stringToId("event");
        shopTabId = PlatformService.stringToId("shop");
        liveEvent = null;
        keepEventOpen = false;
        eventPending = false;
        currentTab = 1;
    }


    @Override
    public void onMessage(int message, Object param)
    {
        super.onMessage(message, param);

        switch (message)
        {
            case 622:
                levelSelectOpen = false;
                break;

            case 624:
                // The tab switches even when the event is inactive; only an active event is
                // stored, and pending and keepEventOpen are cleared.
                currentTab = 2;
                CookingChefLiveEvent event = (CookingChefLiveEvent) param;
                if(event.isActive())
                    setLiveEvent(event , false, false);
                break;
        }
    }

    @Override
    public void resetView()
    {
        // Routed through onMessage so the base class also sees message 622 before levelSelectOpen
        // is cleared.
        onMessage(622, this);
    }

    // -- DRAW

    public void paint3D(ModelBatch modelBatch) {

    }

    /**
     * Draws the background layer: the overlay screen's background if one is set, otherwise the tab
     * views.
     */
    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, float deltaTime)
    {
        if(currentScreen != null)
        {
            currentScreen.paintBackground(polygonSpriteBatch);
        }
        else
        {
            drawTabs(polygonSpriteBatch);
        }
    }

    @Override
    public void paintGUI(PolygonSpriteBatch polygonSpriteBatch)
    {
        if(currentScreen != null)
        {
            currentScreen.paint(polygonSpriteBatch);
        }
        else
        {
            drawTabContent(polygonSpriteBatch);
        }

        // Drawn after the screen or tab content, in both cases.
        collision.paint(polygonSpriteBatch, Point.ZERO);

        if(!Game.isProduction)
            testingButton.paint(polygonSpriteBatch);
        if(debugClearIap)
            clearIapButton.paint(polygonSpriteBatch);
    }

    @Override
    public void pause() {

    }

    //////////////////////// INPUTS METHOD/////////////////////////////////////
    @Override
    public void pointerDragged(int pointerID, int x, int y){
        // Drags go to the overlay screen if present, otherwise to the tab controller; nothing is
        // hit-tested here.
        if (inputLockTimer != null && inputLockTimer.isRunning()) return;

        if (currentScreen != null) {
            currentScreen.pointerDragged(pointerID, x, y);
        } else if (tabController != null) {
            tabController.forwardPointerDrag(pointerID, x, y);
        }
    }

    @Override
    public void pointerPressed(int pointerID, int x, int y) {
        // Recorded before the lock check, so a press made during the lock still counts for the
        // matching release.
        touchDown = true;

        if(inputLockTimer != null && inputLockTimer.isRunning()) return;

        if (currentScreen != null) {
            currentScreen.pointerPressed(pointerID, x, y);
        } else {
            if (tabController != null && tabController.isActiveViewOpen()) {
               if (backButton.contains(x, y)) {
                    // Only shows the pressed look; the back action itself runs in pointerReleased.
                    backButton.state = 1;
                    return;
               }
            }

            if (!levelSelectOpen) {
                String boxTouched = collision.getCollisionTag(x, y);

                int newTab = tabForBox(boxTouched, currentTab);

                // The click sound plays only on an actual change; pressing the already active
                // tab's box is silent.
                if (newTab != currentTab) {
                    currentTab = newTab;
                    Game.playSound156();
                }

                // Any touch on a tagged box is consumed here, so the credits button and the tab
                // controller never see it.
                if (!boxTouched.equals("")) return;

                // The credits button is live only on the home tab with no inner view open,
                // matching when drawTabContent paints it.
                if(currentTab == 1 && !(tabController != null && tabController.isActiveViewOpen()) && creditsButton.contains(x,y))
                {
                    creditsButton.click();
                    Game.changeView(502);
                    SoundManager.playSoundWithLoop(157, false);
                }

            }
            // The credits click does not return, so this touch is also passed on to the
            // controller.
            if (tabController != null)
                tabController.forwardPointerDown(pointerID, x, y);
        }



        // Reached only when nothing above returned, so a touch on a tagged box or the back button
        // never toggles these. The flag is saved as the text "true" or "false".
        if(!Game.isProduction){

            if(testingButton.contains(x,y))
            {
                Game.isTesting = !Game.isTesting;
                Storage.save("IsTestingNOB", ""+Game.isTesting);
            }
        }

        if(debugClearIap){

            if(clearIapButton.contains(x,y))
            {
                InformationCenter.consumeIapProducts();
            }
        }
    }

    @Override
    public void pointerReleased(int pointerID, int x, int y) {
        // A release is handled only after a recorded press; during the input lock touchDown stays
        // set so a later release can still be handled.
        if(!touchDown) return;

        if (inputLockTimer != null && inputLockTimer.isRunning())
            return;
        touchDown = false;

        if (tapTimer.isRunning())
            return;


        if (currentScreen != null) {
            currentScreen.pointerReleased(pointerID, x, y);
        } else {

            // Clears the pressed look set in pointerPressed before the hit test, so the button
            // resets even when released elsewhere.
            backButton.state = 0;

            if (tabController != null && tabController.isActiveViewOpen()) {
                if (backButton.contains(x, y)) {
                    Game.playSound156();
                    tabController.goBack();
                    return;
                }
            }

            if (levelSelectOpen) {
                // handled by Level Select View
            } else {
                String boxTouched = collision.getCollisionTag(x, y);

                // Tab boxes switch on release as well, without a sound here; pointerPressed has
                // already played it if the tab changed.
                currentTab = tabForBox(boxTouched, currentTab);

                if (boxTouched.equals("levelSelectBox")) {
                    if (tabController != null) {
                        levelSelectOpen = true;
                        // levelSelectOpen is set before message 623 goes to the active tab;
                        // message 622 in onMessage clears it again.
                        tabController.sendMessageToActive(623, this);
                    }

                } else if (boxTouched.equals("coinsBox")) {
                    currentTab = 0;
                    Game.playSound156();

                } else if (boxTouched.equals("currentLevelBox")) {
                    // Steps back one level and changes view; for example level 5 becomes level 4
                    // before view 500 opens.
                    decrementLevel();
                }

                // As in pointerPressed, a touch on any tagged box is consumed and not forwarded.
                if (!boxTouched.equals("")) return;
            }

            if (tabController != null)
                tabController.forwardPointerUp(pointerID, x, y);
        }
    }

    @Override
    public void resume() {

    }

    /**
     * Maps the three tab box tags to tab indices; any other tag, including the empty one for no
     * box, returns the fallback, usually the current tab.
     */
    public final int tabForBox(String boxTouched, int fallback) {
        switch (boxTouched) {
            case "shopBox":
                return 0;
            case "baseBox":
                return 1;
            case "raidBox":
                return 2;
        }

        return fallback;
    }

    /**
     * Turns a tab index into its skeleton animation id; an index outside 0–2 falls back to the
     * home animation.
     */
    public final int getTabId(int tab)
    {
        switch (tab)
        {
            case 0: return shopTabId;
            case 1: return homeTabId;
            case 2: return eventTabId;
        }
        return homeTabId;
    }

    @Override
    public void keyPressed(int keyCode, int button) {
        if (inputLockTimer != null && inputLockTimer.isRunning())
            return;

        if (levelSelectOpen) {
            // handled by Level Select View
            return;
        }

        // Tab switching by key is allowed only when the controller says so, and the index is
        // clamped to 0–2. For example, key 119 on tab 0 leaves it at 0, and key 118 on tab 1 moves
        // to 2.
        if (tabController != null && tabController.canSwitchTabs())
        {
            // Started even when the key below changes nothing, so pointer releases are blocked for
            // the timer's duration after any key press here.
            tapTimer.activate();

            if (keyCode == 119) {
                if (currentTab > 0) {
                    currentTab --;
                }
            } else if (keyCode == 118) {
                if (currentTab < 2) {
                    currentTab ++;
                }
            }
        }
    }

    @Override
    public void keyReleased(int keyCode, int button) {
        // Forwarded without the input lock or levelSelectOpen checks that guard keyPressed.
        if (tabController != null)
            tabController.forwardInput(keyCode, button);
    }

    @Override
    public void keyRepeated(int keyCode, int button) {

    }


    public void updateTab() {
        // The animation name is compared first so the looping animation is not restarted every
        // frame; it is set only when the tab has changed.
        if (!skeleton.getCurrentAnimationName().equals(PlatformService.idToString(getTabId(currentTab))) && !animationLocked)
        {
            skeleton.setAnimation(getTabId(currentTab), true);
        }

        if (tabController != null)
        {
            tabController.setActiveIndex(currentTab);
            tabController.update();
        }

        // The skeleton is updated before the collision shapes so hit boxes follow this frame's
        // pose.
        skeleton.update();
        collision.update();
    }

    public final void decrementLevel() {
        LevelInfo.setLevel(LevelInfo.getLevel() - 1);
        Game.changeView(500);
    }

    /**
     * Returns the controller's active tab, or -1 while an overlay screen is set.
     */
    public int getFocusedTab()
    {
        //-1 while a screen is shown over the tabs

        if (currentScreen != null)
        {
            return -1;
        } else
        {
            return tabController.getActiveTab();
        }
    }

    /**
     * Unlike getFocusedTab, this reads the controller's stored index and ignores any overlay
     * screen.
     */
    public int getSelectedTab()
    {
        if (tabController == null) return -1;
        return tabController.activeIndex;
    }

    /////////////////////////////////////////////////////////////////


    @Override
    public void onStringMessage(int message, String param) {
        if (tabController != null)
            tabController.forwardMessage(message, param);
    }

    @Override
    public void onDialogResult(int id, int buttonIndex, String[] values) {
        // Dialog 123 is the exit prompt from backKeyPressed. buttonIndex 0 is its first button, "YES".
        if(id == 123 && buttonIndex==0) {
            // Only a flag; the exit itself runs in the next update.
            exitConfirmed = true;
        }
    }

    @Override
    public void update() {
        if(inputLockTimer != null && inputLockTimer.update()) {
            // Stopping the timer ends the input lock that the input handlers check with isRunning.
            inputLockTimer.stop();
        }

        if (exitConfirmed) {
            try {
                // currentView is cleared before disposal, and the view captured here is the one
                // deallocated.
                GameView view = GameManager.currentView;
                GameManager.currentView = null;
                ListsToDisposeLists.disposeAll();
                if (view != null) {
                    view.deallocate();
                }
                ListsToDisposeLists.isDisposing = false;
            }
            catch (Exception e){
                e.printStackTrace();
            }
            // Reached whether or not the cleanup threw.
            PlatformService.exitGame();
        }


        if (tapTimer.update())
            tapTimer.stop();

        // A queued screen change waits while the engine reports busy and is applied on a later
        // update.
        if (!GameGDX.instance.isBusy)
        {
            swapScreens();
        }

        // The top bone moves down and the bottom bone up by the same offset. For example, with
        // topHeight 500 and an offset of 20, the top bone sits at 480.
        topBone.setY(topHeight - GameManager.verticalOffset);
        bottomBone.setY(bottomHeight + GameManager.verticalOffset);

        // Uses the world position from the last skeleton update; updateTab updates the skeleton
        // only after this line and only when no overlay screen is set.
        backButton.setPosition(backBone.getWorldX(), backBone.getWorldY());

        if(currentScreen != null)
        {
            currentScreen.update();
        }
        else updateTab();

        // The "shopBox2" slot is changed only while the event tab is current; on other tabs it
        // keeps its last attachment.
        if(currentTab == 2) {
            if (showEventBox) skeleton.skeleton.setAttachment("shopBox2","eventBox");
            else skeleton.skeleton.setAttachment("shopBox2", null);
        }
    }

    /**
     * On the home tab, a showing dynamic config is notified first and the exit dialog appears only
     * when none is showing. On any other tab the back key returns to home.
     */
    public void backKeyPressed()
    {
        if (currentTab == 1)
        {
            if (DynamicConfigClient.activeClients.size() != 0 && DynamicConfigClient.isAnyShowing())
            {
                DynamicConfigClient.notifyClientsChanged();
            }
            else
            {
                //only show dialog if no configs are active
                PlatformService.showDialog(123, "Exit", "Are you sure you want to quit?", new String[]{"YES", "NO"}, null, new boolean[]{false, true});
            }

        } else
        {
            currentTab = 1;
        }
    }

    //------------------------------------ SCREEN CHANGING -----------------------------------------------------

    /**
     * Schedules a screen to be shown over the tabs on a following update.
     * a null screen returns to the tabs
     */
    public void setNextScreen(Screen screenToShow)
    {
        screenChangePending = true;
        nextScreen = screenToShow;
    }

    public final void swapScreens()
    {
        if (!screenChangePending) return;

        // The old screen is deactivated before the new one gets onShow and activate. A null
        // nextScreen returns to the tabs.
        if (currentScreen != null) currentScreen.deactivate();
        if (nextScreen != null)
        {
            nextScreen.onShow();
            nextScreen.activate();
        }

        currentScreen = nextScreen;
        nextScreen = null;
        screenChangePending = false;
    }

    // ------------------------------------- TAB CODE -----------------------------------------------------

    public void initTabs(ArrayList<GameView> tabs)
    {
        // tabIndex equals the list position.
        for (int i=0; i<tabs.size(); i++)
        {
            tabs.get(i).tabIndex = i;
            // Each view is given its index before its init runs, and all are initialized before
            // the controller is built.
            tabs.get(i).init();
        }

        // The controller starts on the current value of currentTab.
        tabController = new TabViewController(this, tabs, currentTab);
        tabController.refreshViews();
    }

    public void deallocate() {
        if (tabController != null) tabController.deallocate();
        tabController = null;
        // Clearing the static event means a later TabbedViewBase starts on the home tab, since
        // only a set liveEvent selects tab 2.
        liveEvent = null;
        BurstingConfettiGenerator.releaseInstance();
    }

    public void drawTabs(PolygonSpriteBatch ex)
    {
        if (tabController != null) tabController.drawViews(ex);
    }


    public void drawTabContent(PolygonSpriteBatch ex)
    {
        if (tabController != null) tabController.drawViewsLayer(ex);


        // The HUD skeleton and the level and coin texts are hidden while the level select is open;
        // the tab layers above are still drawn.
        if (!levelSelectOpen)
        {
            SpineSkeleton.render(ex, skeleton.skeleton);

            Game.font5.drawString(ex, "LEVEL "+ LevelInfo.getLevel(), currentLevelBone.getWorldX(), currentLevelBone.getWorldY(), currentLevelBone.getWorldScaleX());
            Game.fontDefault.drawStringCentered(ex, ""+ScoreManager.getTotalCoins(), coinsBone.getWorldX(), coinsBone.getWorldY(), coinsBone.getWorldScaleX(), 255, 255,255,255);
        }

        // The back button replaces the credits button whenever an inner view is open; otherwise
        // credits shows only on the home tab.
        if (tabController != null && tabController.isActiveViewOpen()) {
            backButton.paint(ex);
        }
        else if(currentTab == 1)
        {
            creditsButton.paint(ex);
        }
    }


    /** Opens the shop tab, where lives (hearts) are bought. */
    public void openHeartsTab()
    {
        currentTab = 0;
    }

    public void enableEventBox()
    {
        // update reads this flag to show the event box attachment while on tab 2; ViewLiveEvents
        // clears it again in show and refresh.
        showEventBox = true;
    }

    @Override
    public void animationStateCompleteOfSkeleton(int i) {
    }

    @Override
    public void animationEventOfSkeleton(int i, float v, String s) {
    }

    @Override
    public void animationInterruptedOfSkeleton(int i, int i1) {
    }
}
