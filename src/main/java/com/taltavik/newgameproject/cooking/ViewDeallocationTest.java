/*
 * Defines a game view whose callbacks all do nothing except pointerReleased, which switches to
 * view 505. It holds no state of its own, so it draws nothing and updates nothing; any pointer
 * release, wherever it lands, leaves it.
 */
package com.taltavik.newgameproject.cooking;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.taltavik.gamemanager.GameView;
import com.taltavik.newgameproject.Game;

public class ViewDeallocationTest extends GameView {
    /**
     * Every release triggers the switch, whatever its id or coordinates.
     */
    @Override
    public void pointerReleased(int id, int width, int height) {
        Game.changeView(505);
    }

    /**
     * The view holds no fields or resources, so there is nothing to release here.
     */
    @Override
    public void deallocate() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void pointerExited(int x, int y) {

    }

    @Override
    public void pointerMoved(int touchX, int touchY) {

    }

    @Override
    public void pointerEntered(int x, int y) {

    }

    @Override
    public void onExit() {

    }

    @Override
    public void pointerPressed(int id, int pointer, int mode) {

    }

    @Override
    public void onDialogResult(int id, int pointer, String[] values) {

    }

    @Override
    public void resume() {

    }

    @Override
    public void pointerDragged(int id, int pointer, int mode) {
    }

    @Override
    public void paint3D(ModelBatch modelBatch) {

    }

    @Override
    public void paint(PolygonSpriteBatch pbatch, float alpha) {

    }

    @Override
    public void paintGUI(PolygonSpriteBatch pbatch) {

    }

    @Override
    public void update() {

    }

    @Override
    public void onStringResult(int networkID, String value) {

    }
}
