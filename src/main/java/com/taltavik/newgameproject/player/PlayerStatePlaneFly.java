/*
 * Idle flight state with id 121 that the manager makes current at start. Entering sets the idle
 * animation; its movement hooks are empty and it never requests a change, so leaving it takes a
 * manager call.
 */
package com.taltavik.newgameproject.player;

import com.taltavik.platform.PlatformService;

public class PlayerStatePlaneFly extends PlayerStateMoveAbstract {

    public boolean releasing = false;
    /**
     * Looked up once when the class loads and shared by all instances.
     */
    public static int idleAnimationId = PlatformService.stringToId("idle");
    public boolean idleStarted;

    public PlayerStatePlaneFly(Player player, PlayerStateManager manager) {
        super(player, manager);
        stateId = 121;
    }

    @Override
    public void release() {
        if (releasing) return;
        releasing = true;
        super.release();
        releasing = false;
    }

    @Override
    public void onCommand(int commandId) {

    }

    @Override
    public void onEvent(int eventId, float request, String s) {

    }

    @Override
    public void onEnter(PlayerState from) {
        player.animation.setAnimation(idleAnimationId, false, -1);
        idleStarted = false;
    }

    @Override
    public void onExit(PlayerState to) {

    }

    @Override
    public PlayerState update() {
        // The inherited update always returns null, so control falls through to getNextState.
        PlayerState updateToState = super.update();
        if (updateToState != null)
            return updateToState;

        return getNextState();
    }

    @Override
    public void moveStep() {

    }

    @Override
    public void lateUpdate() {

    }

    public PlayerState getNextState() {
        return null;
    }

}
