/*
 * Base for moving states: update runs the resetMoveTime, moveStep and lateUpdate hooks in that
 * order and never asks for a state change. Subclasses override the hooks to move and keep
 * moveSpeed and moveTime as shared per-state data.
 */
package com.taltavik.newgameproject.player;

public abstract class PlayerStateMoveAbstract extends PlayerState {

    public boolean releasing = false;
    public float moveSpeed = 0.2f;
    public float moveTime;
    public PlayerStateMoveAbstract(Player player, PlayerStateManager manager) {
        super(player, manager);
    }

    public static void loadStatic() {

    }

    @Override
    public void release() {
        if (releasing) return;
        releasing = true;
        super.release();
        releasing = false;
    }

    @Override
    public PlayerState update() {
        resetMoveTime();
        moveStep();
        lateUpdate();
        return null;
    }

    public void lateUpdate() {

    }


    public void resetMoveTime() {
        moveTime = 0;
    }

    public void moveStep() {
    }

}
