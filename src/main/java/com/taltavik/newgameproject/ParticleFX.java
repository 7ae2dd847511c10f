package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;

/**
 * A particle trail or burst that follows a bone. No particle data ships with the game, so the
 * effect only keeps its place and angle and draws nothing.
 */
public class ParticleFX extends GameObject {
    public VFXData data;
    public Bone bone;
    public float emitterAngle;

    public ParticleFX(VFXData data) {
        super(9208);
        this.data = data;
    }

    public static ParticleFX createVFX(VFXData data, float x, float y, boolean moveWithEntity, int loopCount, float angle, float scale, boolean flipX,
                                       int r, int g, int b, int a, Bone bone, Entity caller, boolean followBone, boolean additive, boolean keepAlive) {
        ParticleFX fx = new ParticleFX(data);
        fx.position.set(x, y);
        fx.emitterAngle = angle;
        fx.setScale(scale);
        fx.bone = followBone || moveWithEntity ? bone : null;
        fx.drawOrder = caller == null ? 0 : caller.drawOrder + 1;
        return fx;
    }

    public void setEmitterAngle(float angle) {
        emitterAngle = angle;
    }

    /** Stops emitting new particles; with no particle data nothing is left to emit. */
    public void stopEmission() {
        bone = null;
    }

    /** Removes the effect once its particles are done, which with no particle data is at once. */
    public void setRemoveOnEmissionComplete() {
        setRemove(true);
    }

    @Override
    public void update() {
        if (bone != null) {
            position.set(bone.getWorldX(), bone.getWorldY());
        }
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
