package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.newgameproject.menu.ButtonSelector;
import com.taltavik.platform.AnimationEventListener;

/**
 * A screen (loading bar, pause menu, popup) shown inside a GameView, which keeps its current
 * screen and forwards the frame and input to it. Every callback has an empty default.
 * <p>
 * A view shows a screen with loadResources(), activate(), onActivated() and takes it away with
 * deactivate(); each frame it calls update(), paintBackground() in the world pass (the screen
 * draws what lies under it, often the world) and paint() in the GUI pass. dispose() ends it.
 * Screens pass themselves as the listener of their skeletons.
 */
public abstract class Screen implements AnimationEventListener {

    public int id;
    public String name;
    public GameView gameView;
    /** Key and controller navigation over the screen's buttons, for screens that use it. */
    public ButtonSelector buttonSelector;

    public Screen(int id, GameView gameView, String name) {
        this.id = id;
        this.gameView = gameView;
        this.name = name;
    }

    /**
     * The name defaults to the class name.
     */
    public Screen(int id, GameView gameView) {
        this.id = id;
        this.gameView = gameView;
        this.name = getClass().getSimpleName();
    }

    // ----- showing -----

    public void loadResources() {
    }

    public void initialize() {
    }

    public void activate() {
    }

    public void onActivated() {
    }

    public void deactivate() {
    }

    public void onShow() {
    }

    public void onHide() {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void onResize(int width, int height) {
    }

    /** Back to the screen's first state. */
    public void onReset() {
    }

    /** The screen's state changed from one id to another. */
    public void onStateChanged(int previousStateId, int nextStateId) {
    }

    /** The program stops. */
    public void onStop() {
    }

    // ----- frame -----

    public void update() {
    }

    /**
     * World pass: what lies under the screen.
     */
    public void paintBackground(PolygonSpriteBatch batch) {
    }

    /**
     * GUI pass: the screen itself.
     */
    public void paint(PolygonSpriteBatch batch) {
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

    public void onPointerCancel(int pointer, int x, int y) {
    }

    public void keyPressed(int keyCode) {
    }

    public void keyReleased(int keyCode) {
    }

    public void keyRepeated(int keyCode) {
    }

    public void keyTyped(int keyCode) {
    }

    public void onBackPressed() {
    }

    // ----- results -----

    public void onDialogResult(int dialogId, int buttonIndex, String[] values) {
    }

    public void onStringResult(String value) {
    }

    public void onPurchaseSuccess(String productId) {
    }

    /**
     * A message with an id and text handed down by the view (tabbed views pass theirs on).
     */
    public void onStringMessage(int messageId, String message) {
    }

    // ----- skeleton callbacks -----

    @Override
    public void animationEventOfSkeleton(int animationId, float time, String eventName) {
    }

    @Override
    public void animationInterruptedOfSkeleton(int animationId, int loopCount) {
    }

    @Override
    public void animationStateCompleteOfSkeleton(int animationId) {
    }

    // ----- release -----

    /**
     * Releases the screen's bitmaps and skeletons while the screen stays usable for a reload.
     */
    public void deallocateResources() {
    }

    public void deallocate() {
    }

    /**
     * Ends the screen: deallocate() and drop the view.
     */
    public void dispose() {
        deallocate();
        gameView = null;
    }
}
