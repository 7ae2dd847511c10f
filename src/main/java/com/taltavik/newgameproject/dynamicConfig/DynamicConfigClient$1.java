package com.taltavik.newgameproject.dynamicConfig;

import com.badlogic.gdx.Gdx;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.platform.PlatformService;
import com.taltavik.riextensions.utilities.Utility;

class DynamicConfigClient$1
        implements Runnable {
    //dialog message contents
    public int delayMillis;
    public String title;
    public String message;

    DynamicConfigClient$1() {

    }

    @Override
    public void run() {
        //delay the message when the game is in loading screen
        int loadDelayAttempt = 3000; // up to 3000 one-second waits for the splash screen to go away
        // The name match is case-insensitive. The loop ends early once the view leaves the splash
        // screen or becomes null.
        while (GameManager.currentView != null && (GameManager.currentView.name.equalsIgnoreCase("SplashView")) && loadDelayAttempt > 0) {
            loadDelayAttempt--;
            Utility.sleep(1000);
        }
        // The counter reaches zero only if the splash screen outlasted every wait, and then no
        // dialog is shown.
        if(loadDelayAttempt <= 0) return;       //still on the splash screen after all attempts, don't display

        Utility.sleep(delayMillis);

        // This runs on a background thread, so the dialog is posted to run on the rendering
        // thread.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                PlatformService.showDialog(10022, title, message, new String[]{"OK"});
            }
        });
    }
}
