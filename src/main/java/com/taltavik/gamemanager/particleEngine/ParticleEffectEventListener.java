package com.taltavik.gamemanager.particleEngine;

/** Told when a particle effect it listens to has finished. */
public interface ParticleEffectEventListener {
    void onParticleEffectComplete(ParticleEffect effect);
}
