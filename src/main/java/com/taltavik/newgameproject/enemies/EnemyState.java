package com.taltavik.newgameproject.enemies;

/** One state of an enemy's state machine; Enemy keeps them in its states table by id. */
public class EnemyState {
    public final int id;
    public Enemy enemy;

    public EnemyState(int id, Enemy enemy) {
        this.id = id;
        this.enemy = enemy;
    }

    public void onEnter() {
    }

    public void onExit() {
    }

    public void deallocate() {
        enemy = null;
    }
}
