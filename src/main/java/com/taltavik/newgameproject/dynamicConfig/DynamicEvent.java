package com.taltavik.newgameproject.dynamicConfig;

/**
 * Base of the event configs parsed from the live-ops JSON. valid: the config parsed and has
 * launches left; active: the (older) streak event runs.
 */
public class DynamicEvent {

    public boolean valid;
    public boolean active;

    public DynamicEvent() {
    }
}
