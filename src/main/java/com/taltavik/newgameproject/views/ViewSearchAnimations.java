package com.taltavik.newgameproject.views;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.utils.Array;
import com.taltavik.gamemanager.DeallocateStatic;
import com.taltavik.gamemanager.GameView;
import com.taltavik.platform.ArrayList;

/**
 * This view draws nothing and handles no input. It only releases its cached lists and names.
 */
public class ViewSearchAnimations extends GameView {
    public FileHandle[] animationFiles;

    public ArrayList cachedAnimations;

    public ArrayList cachedFrames;

    public Array animationNames;

    public boolean disposing;

    @Override
    public void D(PolygonSpriteBatch polygonSpriteBatch, float v) {

    }

    @Override
    public void E(ModelBatch modelBatch) {

    }

    @Override
    public void F(PolygonSpriteBatch polygonSpriteBatch) {

    }

    @Override
    public void G() {

    }

    @Override
    public void H(int i, int i1, int i2) {

    }

    @Override
    public void I(int i, int i1, int i2) {

    }

    @Override
    public void J(int i, int i1, int i2) {

    }

    @Override
    public void M() {

    }

    @Override
    public void T() {

    }

    @Override
    public void V(int i, String s) {

    }

    @Override
    public void W(int i, int i1, String[] strings) {

    }

    @Override
    public void b() {
        // The guard stops a nested call to b() during release from running twice. It is reset at
        // the end so a later call works again.
        if (disposing) return;

        disposing = true;

        animationNames = null;

        // Each list is emptied with j() before its reference is dropped.
        if (cachedAnimations != null) cachedAnimations.j();
        cachedAnimations = null;

        if (cachedFrames != null) cachedFrames.j();
        cachedFrames = null;

        animationFiles = null;

        disposing = false;
    }

    @Override
    public void deallocate() {
        // The view's own fields are released before the shared static state.
        b();
        DeallocateStatic.a();
    }

    @Override
    public void u(int i, int i1) {

    }

    @Override
    public void v(int i, int i1) {

    }

    @Override
    public void w(int i, int i1) {

    }

    @Override
    public void y() {

    }
}
