package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.platform.SpineSkeleton;

/**
 * A tutorial animation placed in the map next to a TutorialPanel. ScreenTutorial closes once the
 * scene's animation has ended and tells the scene with external event {@link #EVENT_CLOSED}.
 */
public class TutorialScene extends GameObject {
    public static final int EVENT_CLOSED = 12;

    public TutorialScene(EntityMapInfo entityMapInfo) {
        super(371, entityMapInfo);
    }

    @Override
    public void onExternalEvent(int eventId, Entity from) {
        if (eventId == EVENT_CLOSED) {
            hide = true;
            setRemove(true);
        }
    }

    @Override
    public void paint(PolygonSpriteBatch batch, Point cameraOffset) {
        if (!hide && animation != null && animation.spineSkeleton != null) {
            SpineSkeleton.render(batch, animation.spineSkeleton.skeleton, cameraOffset);
        }
    }

    @Override
    public void update() {
        if (animation != null) animation.update();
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
