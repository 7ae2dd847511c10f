package com.taltavik.newgameproject.player;

/**
 * Base class for player states. The manager calls exit on the old state, then enter on the new
 * one. It calls tick once per update, and a non-null result switches state.
 */
public abstract class PlayerState {

    public static void loadStatic() {

    }


    public static void unloadStatic() {

    }

    public final Player player;
    public final PlayerStateManager manager;
    public boolean releasing = false;
    public int stateId;

    public PlayerState(Player player, PlayerStateManager manager) {
        this.player = player;
        this.manager = manager;
    }

    public void release() {
        if (releasing) return;
        releasing = false;
    }

    public final void enter(PlayerState from) {
        onEnter(from);
    }

    public abstract void onEnter(PlayerState from);

    public final void exit(PlayerState to) {
        onExit(to);
    }

    public abstract void onExit(PlayerState to);

    /**
     * Returns PlayerState to change to another state. Returns null to stay in same state.
     *
     * @return PlayerState to change to another state. Returns null to stay in same state.
     */
    public final PlayerState tick() {
        return update();
    }

    public abstract PlayerState update();

    public abstract void onCommand(int commandId);

    public abstract void onEvent(int eventId, float request, String s);
}
