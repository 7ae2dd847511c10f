/*
 * Placeholder tab view that only draws its own class name at the center of its tab's screen-wide
 * slot; every input, message and lifecycle method does nothing.
 */
package com.taltavik.newgameproject.views.tabbedViews;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.platform.Bitmap;

public class TestView4 extends GameView{

    public void paint3D(ModelBatch modelBatch) {

    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, float deltaTime) {

    }

    @Override
    public void paintGUI(PolygonSpriteBatch polygonSpriteBatch) {
        // The x position moves one screen width per tab index. For example, with tabIndex 2 and a
        // width of 1080, the text sits at 2160 + 540 = 2700, the center of the third slot.
        Bitmap.drawText(polygonSpriteBatch, ""+getClass().getSimpleName(), GameManager.screenWidth * tabIndex + GameManager.screenWidth /2f, GameManager.screenHeight/2f);
    }

    @Override
    public void pause() {

    }

    @Override
    public void pointerDragged(int pointerID, int x, int y){

    }

    @Override
    public void pointerPressed(int pointerID, int x, int y) {

    }

    @Override
    public void pointerReleased(int pointerID, int x, int y) {

    }

    @Override
    public void keyPressed(int keyCode, int button) {

    }

    @Override
    public void keyReleased(int keyCode, int button) {
    }

    @Override
    public void keyRepeated(int keyCode, int button) {

    }

    @Override
    public void onDialogResult(int id, int tag, String[] values) {

    }

    @Override
    public void update() {

    }

    public void backKeyPressed()
    {

    }

    @Override
    public void deallocate()
    {

    }

    @Override
    public void resume() {

    }

    @Override
    public void onStringMessage(int message,String param){

    }
}
