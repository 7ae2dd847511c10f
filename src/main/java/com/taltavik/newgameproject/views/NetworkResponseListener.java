package com.taltavik.newgameproject.views;

/**
 * Answer of a request sent through PlatformService: the response text, or null when it failed.
 */
public interface NetworkResponseListener {
    void onResponse(String response);
}
