package com.taltavik.newgameproject;

/**
 * Where the player restarts after reaching a checkpoint, and the switches (and music node) that
 * are turned on again then.
 */
public class CheckpointInfo {
    public final String[] switchNames;
    public final float x, y;
    /** Name of the map's music node to play on restart, or null. */
    public String musicNodeName;

    public CheckpointInfo(String[] switchNames, float x, float y) {
        this.switchNames = switchNames;
        this.x = x;
        this.y = y;
    }

    public String[] getSwitchNames() {
        return switchNames;
    }

    public String getMusicNodeName() {
        return musicNodeName;
    }
}
