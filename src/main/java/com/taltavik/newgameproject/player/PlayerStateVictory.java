/*
 * Victory state with id 24. Entering marks a world reset as pending, the first update after entry
 * calls player.resetWorld exactly once, and the state never requests a change on its own.
 */
package com.taltavik.newgameproject.player;

public class PlayerStateVictory extends PlayerState {

    public boolean releasing = false;
    public boolean victoryPending;

    public PlayerStateVictory(Player player, PlayerStateManager manager) {
        super(player, manager);
        stateId = 24;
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
        victoryPending = true;
    }

    @Override
    public void onExit(PlayerState to) {

    }

    @Override
    public PlayerState update() {
        // The flag is cleared before the reset, so later updates in this state do nothing until it
        // is entered again.
        if (victoryPending) {
            victoryPending = false;
            player.resetWorld();
        }
        return getNextState();
    }

    public PlayerState getNextState() {
        return null;
    }

}
