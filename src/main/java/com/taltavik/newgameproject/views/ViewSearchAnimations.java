/*
 * A view with no drawing, input or update behaviour. Its only work is dropping the animation file
 * handles, name array and cached lists in disposeAssets(), and releasing registered static state
 * in deallocate().
 */
package com.taltavik.newgameproject.views;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.utils.Array;
import com.taltavik.gamemanager.DeallocateStatic;
import com.taltavik.gamemanager.GameView;
import com.taltavik.platform.ArrayList;

public class ViewSearchAnimations extends GameView {
    public FileHandle[] animationFiles;

    public ArrayList cachedAnimations;

    public ArrayList cachedFrames;

    public Array animationNames;

    /**
     * True only while disposeAssets() is running.
     */
    public boolean disposing;

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, float v) {

    }

    @Override
    public void paint3D(ModelBatch modelBatch) {

    }

    @Override
    public void paintGUI(PolygonSpriteBatch polygonSpriteBatch) {

    }

    @Override
    public void pause() {

    }

    @Override
    public void pointerDragged(int i, int i1, int i2) {

    }

    @Override
    public void pointerPressed(int i, int i1, int i2) {

    }

    @Override
    public void pointerReleased(int i, int i1, int i2) {

    }

    @Override
    public void resume() {

    }

    @Override
    public void update() {

    }

    @Override
    public void onStringResult(int i, String s) {

    }

    @Override
    public void onDialogResult(int i, int i1, String[] strings) {

    }

    @Override
    public void disposeAssets() {
        // The guard stops a nested call to disposeAssets() during release from running twice. It is reset at
        // the end so a later call works again.
        if (disposing) return;

        disposing = true;

        animationNames = null;

        // Each list is emptied with clear() before its reference is dropped.
        if (cachedAnimations != null) cachedAnimations.clear();
        cachedAnimations = null;

        if (cachedFrames != null) cachedFrames.clear();
        cachedFrames = null;

        animationFiles = null;

        disposing = false;
    }

    @Override
    public void deallocate() {
        // Instance references are dropped first, then DeallocateStatic.deallocateAll() releases
        // the registered static state.
        disposeAssets();
        DeallocateStatic.deallocateAll();
    }

    @Override
    public void pointerMoved(int i, int i1) {

    }

    @Override
    public void pointerEntered(int i, int i1) {

    }

    @Override
    public void pointerExited(int i, int i1) {

    }

    @Override
    public void onBackPressed() {

    }
}
