package com.taltavik.newgameproject.cooking;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.taltavik.gamemanager.GameView;
import com.taltavik.newgameproject.Game;

/**
 * Blank view that draws, updates and releases nothing. Every touch-up switches to view 505, and
 * all other input is ignored.
 */
public class ViewDeallocationTest extends GameView {
    @Override
    public void onTouchUp(int id, int width, int height) {
        Game.changeView(505);
    }

    @Override
    public void deallocate() {

    }

    @Override
    public void pauseView() {

    }

    @Override
    public void onInputReleased(int x, int y) {

    }

    @Override
    public void onInputMoved(int touchX, int touchY) {

    }

    @Override
    public void onInputPressed(int x, int y) {

    }

    @Override
    public void exitView() {

    }

    @Override
    public void onTouchDown(int id, int pointer, int mode) {

    }

    @Override
    public void onDataReceived(int id, int pointer, String[] values) {

    }

    @Override
    public void resumeView() {

    }

    @Override
    public void onTouchDragged(int id, int pointer, int mode) {
    }

    @Override
    public void paintModels(ModelBatch modelBatch) {

    }

    @Override
    public void paintWithAlpha(PolygonSpriteBatch pbatch, float alpha) {

    }

    @Override
    public void paint(PolygonSpriteBatch pbatch) {

    }

    @Override
    public void updateView() {

    }

    @Override
    public void onNetworkResponse(int networkID, String value) {

    }
}
