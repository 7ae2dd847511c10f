package com.taltavik.newgameproject;

import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.views.ViewGameplay;

/**
 * Tells when the active player has stood still: once its position stays the same for
 * STOP_FRAMES updates in a row, stopped is true until it moves again.
 */
public class PlayerStoppingDetector {
    public static final int STOP_FRAMES = 30;
    public boolean stopped;
    public int stillFrames;
    public float lastX, lastY;

    public void update() {
        Player player = ViewGameplay.playerQuery == null ? null : ViewGameplay.playerQuery.getActivePlayer();
        if (player == null) return;
        if (player.position.x == lastX && player.position.y == lastY) {
            stillFrames++;
        } else {
            stillFrames = 0;
        }
        lastX = player.position.x;
        lastY = player.position.y;
        stopped = stillFrames >= STOP_FRAMES;
    }
}
