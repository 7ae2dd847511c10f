package com.taltavik.riextensions.iap;

/** Shows the store's messages to the player. */
public interface MessageListener {
    void showMessage(String title, String message);
}
