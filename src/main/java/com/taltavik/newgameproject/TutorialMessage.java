package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

/** Tutorial messages are lists of units (text, button icons) that ScreenTutorialMessage lays out. */
public class TutorialMessage {

    /** One piece of a tutorial message, drawn relative to the popup's anchor. */
    public interface ITutorialMessageUnit {
        void paint(PolygonSpriteBatch batch, float x, float y);

        void update();
    }
}
