/*
 * Handles the player's death. Entering zeroes HP, halts horizontal motion, slows moveSpeed, turns
 * camera tracking back on when asked, and logs an analytics event. Each update advances a timer
 * whose expiry makes the player invulnerable and stops the animation. The state never chooses a
 * next state, so it lasts until the manager is told to change state.
 */
package com.taltavik.newgameproject.player;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.levels.LevelInfo;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.platform.PlatformService;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;

public class PlayerStateDie extends PlayerStateMoveAbstract {

    /**
     * Deallocated on release; onExit only drops the reference.
     */
    public Entity deathEntity;
    public Timer deathTimer;
    public boolean deathSoundPlayed = false;
    /**
     * False unless set elsewhere; when true, entering restarts camera tracking if it is off.
     */
    public boolean restoreCamera;

    public PlayerStateDie(Player player, PlayerStateManager manager) {
        super(player, manager);
        stateId = 8;
        // After the timer fires in update, it is stopped, so invulnerability and the animation
        // stop happen only once per death.
        deathTimer = new Timer(1.2f);
    }

    @Override
    public void release() {
        // The flag blocks re-entry while this release is running.
        if (releasing) return;
        releasing = true;

        if (deathEntity != null)
            deathEntity._deallocateClass();
        deathEntity = null;

        super.release();
        releasing = false;
    }

    @Override
    public void onCommand(int commandId) {

    }

    @Override
    public void onEvent(int eventId, float request, String s) {
        // Event 169 plays a sound at most once per death, because onEnter clears deathSoundPlayed.
        if (eventId == 169)
        {
            if (!deathSoundPlayed)
            {
                deathSoundPlayed = true;
                SoundManager.playSoundWithLoop(PlatformService.randomInt(361, 363), false);
            }
        }
    }

    @Override
    public void onEnter(PlayerState from) {
        deathSoundPlayed = false;
        deathTimer.activate();
        player.currentHP = 0;
        moveTime = 0;
        this.player.velocity.x = 0;
        // Slower than the 0.2 default from PlayerStateMoveAbstract.
        moveSpeed = 0.05f;
        if (restoreCamera && !CameraController.isTracking())
            CameraController.startTracking();
        logDeathEvent();
    }

    @Override
    public void onExit(PlayerState to) {
        deathEntity = null;
    }

    @Override
    public PlayerState update() {
        if (deathTimer.update(player.deltaTime))
        {
            deathTimer.stop();
            player.isInvulnerable = true;
            player.animation.stop();
        }
        // Null keeps the player in this state.
        return getNextState();
    }

    @Override
    public void resetMoveTime() {

    }

    @Override
    public void moveStep() {

    }

    /**
     * Builds the event from the profile lives, the current level index when one exists, the
     * unlocked level and the player position. Any exception is caught and only printed, so a
     * logging failure does not interrupt entering the state.
     */
    public final void logDeathEvent() {
        try {
            DictionaryKeyValue eventData = new DictionaryKeyValue();
            String souls = String.valueOf(PlayerProfile.getLives());
            eventData.put("lives", souls);

            if (LevelInfo.getCurrentLevel() != null) {
                String currentLevel = String.valueOf(LevelInfo.getCurrentLevel().getIndex());
                eventData.put("level", currentLevel);
            }
            eventData.put("unlockedLevel", LevelInfo.getUnlockedLevel());

            eventData.put("playerPosition", player.position);

            AnalyticsManager.logEvent("PlayerDie", eventData, false);
        } catch (Exception e) {
            try {
                Debug.print("Error while logging event");
            } catch (Exception exception) {
                Debug.print("Error While Creating Analytics Die Event");
            }
        }
    }

    public PlayerState getNextState() {
        return null;
    }
}
