/*
 * Built from a map record with the fixed id 370. The constructor leaves image null, so nothing is
 * drawn until something assigns it. dismiss() hides the panel and marks it for removal.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.decorations.DecorationImage;

/** A map object that shows a tutorial image until it is tapped (dismissed). */
public class TutorialPanel extends GameObject {
    public DecorationImage image;

    public TutorialPanel(EntityMapInfo entityMapInfo) {
        super(370, entityMapInfo);
    }

    /**
     * Setting hide as well keeps paint from drawing the image if the panel is painted again before
     * it leaves the map.
     */
    public void dismiss() {
        hide = true;
        setRemove(true);
    }

    @Override
    public void paint(PolygonSpriteBatch batch, Point cameraOffset) {
        if (!hide && image != null) image.paint(batch, cameraOffset);
    }

    @Override
    public void update() {
    }

    @Override
    public void delayedUpdate() {
    }

    @Override
    public void resetGameObject() {
    }

    @Override
    public void animationEvent(int animationId, float time, String eventName) {
    }

    @Override
    public void animationStateComplete(int animationId) {
    }
}
