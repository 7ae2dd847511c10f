package com.taltavik.newgameproject.dynamicConfig;

/**
 * Receives the named events of a LiveEventPrompt ("startEvent", "back", "claim", ...).
 */
public interface EventPromptListener {

    void onPromptEvent(String eventName);
}
