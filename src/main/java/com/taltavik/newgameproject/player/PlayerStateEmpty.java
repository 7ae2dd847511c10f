/*
 * Inert state with id -1 that ignores commands and events and never moves on; the manager uses it
 * as the previous state when initState runs with no current state.
 */
package com.taltavik.newgameproject.player;

public class PlayerStateEmpty extends PlayerState {

    public boolean releasing = false;

    public PlayerStateEmpty(Player player, PlayerStateManager manager) {
        super(player, manager);
        stateId = -1;
    }

    public static void loadStatic() {

    }

    @Override
    public void release() {
        // The flag blocks re-entry while this release is running.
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

    }

    @Override
    public void onExit(PlayerState to) {

    }

    @Override
    public PlayerState update() {
        return getNextState();
    }

    public PlayerState getNextState() {
        return null;
    }
}
