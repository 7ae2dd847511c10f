package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.Point;

/**
 * A screen-space entity drawn above the GUI; effects made with it as their caller take its
 * draw order and show over the HUD. It draws nothing itself.
 */
public class AboveGUIEntitiy extends Entity {
    public static final float DRAW_ORDER = 10000;
    private static AboveGUIEntitiy instance;

    private AboveGUIEntitiy() {
        isGUIEntity = true;
        drawOrder = DRAW_ORDER;
    }

    public static AboveGUIEntitiy getInstance() {
        if (instance == null) {
            instance = new AboveGUIEntitiy();
        }
        return instance;
    }

    @Override
    public void update() {
    }

    @Override
    public void paint(PolygonSpriteBatch batch, Point cameraOffset) {
    }

    @Override
    public void delayedUpdate() {
    }

    @Override
    public void animationEvent(int animationId, float time, String eventName) {
    }

    @Override
    public void animationStateComplete(int animationId) {
    }
}
