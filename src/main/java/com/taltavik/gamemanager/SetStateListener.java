package com.taltavik.gamemanager;

/** Receives the animation state a recorded object was set to (PlayerGhost records it per frame). */
public interface SetStateListener {
    void setFrameState(int animIndex, boolean loop, int trackIndex);
}
