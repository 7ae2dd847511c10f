package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.taltavik.ext_gamemanager.assetbundles.GameViewInterface;
import com.taltavik.newgameproject.cooking.QuickBoosterButton;
import com.taltavik.newgameproject.views.tabbedViews.TabViewController;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.PlatformService;

/**
 * Base of every view (splash, gameplay, level select, tabs). GameManager.currentView is driven by
 * the engine each frame: update, paint, paint3D, paintGUI, then input and the pending view
 * change. Every callback has an empty default, so a view overrides only what it uses.
 * <p>
 * View change sequence: Game.changeView(id) calls {@link #requestViewChange(int)} on the current
 * view, which only records the id. After the frame, the engine (GameGDX.render) calls
 * {@link #takePendingViewChange()} on GameManager.currentView and, when it returns an id, passes
 * it to Game.changeViewWithAds(id), which releases this view and creates the next one (directly,
 * or through ChangeViewOnThread after an interstitial).
 */
public abstract class GameView implements GameViewInterface {

    public static final int NO_VIEW = -1;

    public String name;
    public int viewId = NO_VIEW;
    /**
     * Position of this view among the tabs of a tabbed view.
     */
    public int tabIndex;
    /**
     * Horizontal offset in screen widths while tabs slide; 0 is on screen.
     */
    public float slideOffset;
    public Screen previousScreen;
    /**
     * Controller of the tabbed view this view is a tab of; null for a view shown on its own.
     */
    public TabViewController tabController;
    /**
     * Sub views shown on top of this view, the last one on top. While one is showing it takes the
     * input (GameManager.pointerPressed and the other dispatchers).
     */
    public ArrayList<GuiSubGameView> dialogs = new ArrayList<>();

    private int pendingViewId = NO_VIEW;

    public GameView() {
        this("");
    }

    public GameView(String name) {
        this.name = name;
    }

    // ----- view change -----

    /**
     * Records the view to change to. The change itself is made by the engine after the frame, so
     * the view finishes its current update and paint first. A second request replaces the first.
     */
    public void requestViewChange(int viewId) {
        pendingViewId = viewId;
    }

    public boolean hasPendingViewChange() {
        return pendingViewId != NO_VIEW;
    }

    /**
     * Returns the requested view id once and clears it, or NO_VIEW when none is pending.
     */
    public int takePendingViewChange() {
        int viewId = pendingViewId;
        pendingViewId = NO_VIEW;
        return viewId;
    }

    // ----- frame -----

    public void update() {
    }

    public void paint(PolygonSpriteBatch batch, float deltaTime) {
    }

    public void paint3D(ModelBatch modelBatch) {
    }

    /** World pass, before paint: what lies under the view. */
    public void paintBackground(PolygonSpriteBatch batch, float deltaTime) {
    }

    /** World pass, after paint: a layer over the view's world. */
    public void paintLayer(PolygonSpriteBatch batch, float deltaTime) {
    }

    /**
     * Drawn after the world with the screen-fixed camera (HUD, buttons, overlays).
     */
    public void paintGUI(PolygonSpriteBatch batch) {
    }

    // ----- input -----

    public void pointerPressed(int pointer, int x, int y) {
    }

    public void pointerDragged(int pointer, int x, int y) {
    }

    public void pointerReleased(int pointer, int x, int y) {
    }

    public void pointerMoved(int x, int y) {
    }

    public void pointerEntered(int x, int y) {
    }

    public void pointerExited(int x, int y) {
    }

    public void keyPressed(int keyCode, int platformCode) {
    }

    public void keyReleased(int keyCode, int platformCode) {
    }

    public void keyRepeated(int keyCode, int platformCode) {
    }

    public void keyTyped(int keyCode, int platformCode) {
    }

    public void onBackPressed() {
    }

    public void onControllerDisconnected() {
    }

    /**
     * How keys are mapped on this view (InputToGameMapper.toGameKey): -1 for gameplay keys, any
     * other value for the menu screen showing, where Enter presses the selected button.
     */
    public int getControllerMode() {
        return -1;
    }

    /**
     * The menu screen showing (-1 for none), even while its keys are off; a key on it shows the
     * selection.
     */
    public int getScreenMode() {
        return -1;
    }

    // ----- lifecycle -----

    public void pause() {
    }

    public void resume() {
    }

    public void onStop() {
    }

    public void resize(int width, int height) {
    }

    /**
     * Releases the view's bitmaps and skeletons while the view object itself stays.
     */
    public void disposeAssets() {
    }

    /**
     * Releases the view. Game.changeViewWithAds calls it after clearing GameManager.currentView.
     * Overrides call super to drop the sub views (and dispose the view) or call dispose themselves.
     */
    public void deallocate() {
        for (int i = 0; i < dialogs.size(); i++) {
            dialogs.get(i).deallocate();
        }
        dialogs.clear();
        dispose();
    }

    /** Releases the view's screens on a view change (from deallocate). */
    public void dispose() {
    }

    /**
     * Drops the static references the engine keeps to released views.
     */
    public static void releaseStatics() {
        GameManager.previousView = null;
    }

    // ----- results of platform dialogs and text input -----

    public void onDialogResult(int dialogId, int buttonIndex, String[] values) {
    }

    public void onStringResult(int requestId, String value) {
    }

    // ----- messages between a tabbed view and its tabs -----

    public void onMessage(int messageId, Object data) {
    }

    public void onStringMessage(int messageId, String message) {
    }

    public void init() {
    }

    /**
     * Called when this tab becomes the selected one.
     */
    public void show() {
    }

    /**
     * Called when another tab is selected instead of this one.
     */
    public void onExit() {
    }

    public void refresh() {
    }

    /**
     * Called each frame while slideOffset moves.
     */
    public void updateOffset() {
    }

    public boolean isOpen() {
        return false;
    }

    public boolean isAnimating() {
        return false;
    }

    public int getId() {
        return viewId;
    }

    // ----- a tab's state (TabbedViewBase's tabs) -----

    /** Whether the tab's own panel (the level list) is open. */
    public boolean isActive() {
        return false;
    }

    public boolean isInactive() {
        return !isActive();
    }

    /** Closes the tab's own panel. */
    public void deactivate() {
    }

    /** Which way the tab slides: -1 left, 1 right. */
    public int getSlideDirection() {
        return 1;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    /** Back to the tab's first state. */
    public void resetView() {
    }

    /** Whether the tab shows one of its inner screens. */
    public boolean isShowingInnerScreen() {
        return false;
    }

    /** A command (its name) the view is told to run, and its end. */
    public void handleCommand(String name) {
    }

    public void handleCommandEnd(String name) {
    }

    /**
     * State reported to the extension library; 0 unless a view reports otherwise.
     */
    public int getStatus() {
        return 0;
    }

    /**
     * Work the view still waits for (downloads); the extension library waits while it is not
     * empty.
     */
    public ArrayList<Object> getPendingTasks() {
        return new ArrayList<>();
    }

    // ----- screens, ads, shop, events -----

    /**
     * Shows the screen inside this view; views that host screens override it.
     */
    public void changeScreen(Screen screen) {
    }

    public void onScreenChanged(String viewName, String screenName) {
    }

    /** A purchase of the product went through. */
    public void onPurchaseSuccess(int requestId, String productId) {
    }

    public void onAdDownloaded(String placement) {
    }

    public void onAdDownloadFailed(String placement) {
    }

    /**
     * Tells the player a purchase of {@code price} failed for lack of currency. Views with an
     * in-game popup override it; the default is the platform alert.
     */
    public void showInsufficientCurrencyPopup(String item, int currency, int price) {
        PlatformService.showMessage("Insufficient Currency", "You don't have sufficient currency to purchase this product");
    }

    /** A level-start booster button was used; views that apply boosters override it. */
    public void onBoosterUsed(int boosterId, QuickBoosterButton button) {
    }

    /**
     * A live-event notice (the event object) sent to the view, e.g. 624 when an event button is
     * clicked.
     */
    public void handleEvent(int eventId, Object event) {
    }
}
