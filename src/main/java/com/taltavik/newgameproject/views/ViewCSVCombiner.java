/*
 * Provides a view with no input handling or drawing that only holds a file handle, a list of rows
 * and a cache, and drops them when disposed or deallocated.
 */
package com.taltavik.newgameproject.views;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.taltavik.gamemanager.DeallocateStatic;
import com.taltavik.gamemanager.GameView;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;

public class ViewCSVCombiner extends GameView {
    public FileHandle file;
    public ArrayList rows;
    public DictionaryKeyValue cache;

    @Override
    public void keyPressed(int x, int y) {

    }

    @Override
    public void keyReleased(int x, int y) {

    }

    @Override
    public void keyRepeated(int x, int y) {

    }

    @Override
    public void onExit() {

    }

    @Override
    public void paint(PolygonSpriteBatch is, float alpha) {

    }

    @Override
    public void paint3D(ModelBatch modelBatch) {

    }

    @Override
    public void paintGUI(PolygonSpriteBatch ex) {

    }

    @Override
    public void pause() {

    }

    @Override
    public void pointerPressed(int id, int x, int y) {

    }

    @Override
    public void pointerReleased(int id, int x, int y) {

    }

    @Override
    public void pointerDragged(int id, int x, int y) {

    }

    @Override
    public void update() {

    }

    @Override
    public void onStringResult(int option, String chars) {

    }

    @Override
    public void resume() {

    }

    @Override
    public void onDialogResult(int dialogId, int buttonIndex, String[] values) {

    }

    public boolean releasing;

    @Override
    public void disposeAssets() {
        // releasing blocks re-entry while the references are being cleared. A second call is
        // harmless, because each field is either null-checked or simply reassigned.
        if (releasing) return;
        releasing = true;
        if (rows != null)
            rows.clear();
        rows = null;
        file = null;
        cache = null;
        releasing = false;
    }


    @Override
    public void deallocate() {

        // Clears this view's own references first, then the static state handled by
        // DeallocateStatic.
        disposeAssets();
        DeallocateStatic.deallocateAll();

    }
}
