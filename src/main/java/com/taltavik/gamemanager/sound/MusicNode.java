/*
 * A map object whose only behaviour is play, which hands off to MusicManager; every frame, paint,
 * animation and reset callback is empty, so the node never moves or changes state.
 */
package com.taltavik.gamemanager.sound;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.MusicManager;

/**
 * A map object that starts the level music when a checkpoint activates it. It draws nothing.
 */
public class MusicNode extends GameObject {

    public MusicNode(EntityMapInfo entityMapInfo) {
        // Type id 9001 and the map info go to GameObject; the node keeps no fields of its own.
        super(9001, entityMapInfo);
    }

    public void play() {
        // No track is passed, so which music starts is up to MusicManager.
        MusicManager.playMusic();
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

    @Override
    public void resetGameObject() {
    }
}
