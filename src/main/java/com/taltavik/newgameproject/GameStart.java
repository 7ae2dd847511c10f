package com.taltavik.newgameproject;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.newgameproject.views.ViewSplashBlocking;

/** Chooses the first view of a run. */
public class GameStart {
    /** The splash (view 516): it waits for remote config, loads the managers, then opens gameplay. */
    public static GameView createStartView() {
        GameManager.currentViewId = 516;
        return new ViewSplashBlocking();
    }
}
