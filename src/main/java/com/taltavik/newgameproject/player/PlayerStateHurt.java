/*
 * Reacts to a hit. Entering records the previous state's id, shakes the camera and plays a hurt
 * sound. Any command then sets hitPending, and the next update returns the state the manager keeps
 * under id 121, the plane-fly state.
 */
package com.taltavik.newgameproject.player;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.SoundManager;

public class PlayerStateHurt extends PlayerState {

    public Entity hitEntity;
    public boolean hitPending = false;
    public boolean releasing = false;
    public int previousStateId;

    public PlayerStateHurt(Player player, PlayerStateManager manager) {
        super(player, manager);
        stateId = 15;
    }

    @Override
    public void release() {
        if (releasing) return;
        releasing = true;

        if (hitEntity != null)
            hitEntity._deallocateClass();
        hitEntity = null;

        super.release();
        releasing = false;
    }

    @Override
    public void onCommand(int commandId) {
        // The command id is ignored; any command ends the hurt state on the next update.
        hitPending = true;
    }

    @Override
    public void onEvent(int eventId, float request, String s) {
    }

    @Override
    public void onEnter(PlayerState from) {
        previousStateId = from.stateId;
        playHurtEffects();
        // Cleared on entry, so a command received before this state became current does not end it
        // at once.
        hitPending = false;
    }

    public void playHurtEffects() {
        // The camera shake gets a tag only when Debug.enabled is set.
        String cameraTag = Debug.enabled ? "Player Hurt" : null;
        CameraController.shake(Constants.CAM_SHAKE.normal, 1, cameraTag);
        SoundManager.playSoundWithLoop(363, false);
    }

    @Override
    public void onExit(PlayerState nextState) {
        hitEntity = null;
    }

    @Override
    public PlayerState update() {
        return getNextState();
    }

    public PlayerState getNextState() {
        return hitPending ? manager.getState(121) : null;
    }
}
