package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;

/**
 * A dialogue drawn on top of the current view (GameView.dialogs). While one is showing, the top
 * one takes the input instead of the view; GameManager paints them after the view's GUI.
 * Callbacks have empty defaults and mirror GameView's; the engine passes a dialogue what it passes
 * its view (frame, passes, pause and resume, resize). The pointer and key callbacks return true
 * when consumed.
 */
public abstract class GuiSubGameView {

    /**
     * Identifies the dialogue; only one sub view with a given id is shown at a time.
     */
    public int id;

    /**
     * Adds this dialogue on top of the current view unless one with the same id is showing.
     */
    public void show() {
        if (!isShowing()) {
            GameManager.currentView.dialogs.add(this);
        }
    }

    /**
     * Takes this dialogue off the current view.
     */
    public void hide() {
        if (GameManager.currentView != null) {
            GameManager.currentView.dialogs.remove(this);
        }
    }

    /**
     * True when the current view shows a sub view with this id, or when there is no current view
     * to show it on.
     */
    public boolean isShowing() {
        if (GameManager.currentView == null) {
            return true;
        }
        for (int i = 0; i < GameManager.currentView.dialogs.size(); i++) {
            if (GameManager.currentView.dialogs.get(i).id == id) {
                return true;
            }
        }
        return false;
    }

    public void update() {
    }

    public void paint(PolygonSpriteBatch batch) {
    }

    /** World pass, after the view's paint. */
    public void paint(PolygonSpriteBatch batch, float deltaTime) {
    }

    public void paint3D(ModelBatch modelBatch) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void onStop() {
    }

    public void resize(int width, int height) {
    }

    public boolean pointerPressed(int pointer, int x, int y) {
        return false;
    }

    public void pointerDragged(int pointer, int x, int y) {
    }

    public boolean pointerReleased(int pointer, int x, int y) {
        return false;
    }

    public void pointerMoved(int pointer, int x, int y) {
    }

    public void onPointerCancel(int pointer, int x, int y) {
    }

    public void pointerEntered(int x, int y) {
    }

    public void pointerExited(int x, int y) {
    }

    public boolean keyPressed(int keyCode) {
        return false;
    }

    public boolean keyReleased(int keyCode) {
        return false;
    }

    public void keyRepeated(int keyCode, int platformCode) {
    }

    public void onDialogResult(int dialogId, int buttonIndex, String[] values) {
    }

    public void onStringResult(int requestId, String value) {
    }

    public void deallocate() {
    }
}
