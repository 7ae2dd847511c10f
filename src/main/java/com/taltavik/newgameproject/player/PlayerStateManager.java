/*
 * Owns one instance of each player state, keyed by its id, and the pointer to the current state.
 * The constructor registers the states and then calls initState, which makes the plane-fly state
 * current, entering it from the inert state. Each updateState ticks the current state and switches
 * when it returns a state. Commands and events go only to the current state.
 */
package com.taltavik.newgameproject.player;

import com.taltavik.platform.DictionaryKeyValue;

public class PlayerStateManager {

    public Player player;
    /**
     * Keys match each state's own stateId, so getState(8) returns the die state.
     */
    public DictionaryKeyValue states;
    public PlayerState currentState;
    public boolean releasing = false;

    public PlayerStateManager(Player player) {
        this.player = player;
        states = new DictionaryKeyValue<>();

        states.put(8, new PlayerStateDie(player, this));
        states.put(-1, new PlayerStateEmpty(player, this));
        states.put(121, new PlayerStatePlaneFly(player, this));
        states.put(15, new PlayerStateHurt(player, this));
        states.put(24, new PlayerStateVictory(player, this));

        registerStates();
        // Runs after the map is filled, since it looks states up by id.
        initState();
    }

    /**
     * Leaves currentState null, so dispatchCommand, dispatchEvent and updateState throw until
     * initState runs again.
     */
    public void release() {
        if (releasing) return;
        releasing = true;

        if (currentState != null)
            currentState.release();

        currentState = null;

        releasing = false;
    }

    public final void registerStates() {
    }

    public void initState() {
        PlayerState from = currentState != null ? currentState : getState(-1);
        PlayerState to = getPlaneFlyState();
        if (currentState != null) {
            // The old state exits before the plane-fly state is entered.
            currentState.exit(to);
        }

        currentState = to;
        currentState.enter(from);
    }

    /**
     * Forwards a command to the current state.
     *
     * @param command command for the current state
     */

    public void dispatchCommand(int command) {
        currentState.onCommand(command);
    }

    public void dispatchEvent(int eventId, float request, String string) {
        currentState.onEvent(eventId, request, string);
    }

    /**
     * currentState already points to the new state while exit and enter run. Passing the current
     * state exits and re-enters it. Null fails when enter is called on it.
     */
    public void changeState(PlayerState to) {
        PlayerState from = currentState;
        currentState = to;
        from.exit(to);
        to.enter(from);
    }

    final public PlayerState getPlaneFlyState() {
        return getState(121);
    }

    public PlayerState getState(int stateId) {
        // Returns null for an id that was never registered.
        return (PlayerState) states.get(stateId);
    }

    public void updateState() {
        // A null result means the state stays as it is.
        PlayerState toState = currentState.tick();
        if (toState != null) {
            changeState(toState);
        }
    }

    public void changeToVictory() {
        // Skipping when already in victory stops the victory state from being re-entered, which
        // would make it reset the world again.
        if (currentState.stateId == 24) return;

        changeState(getState(24));
    }

}
