package com.taltavik.newgameproject.dynamicShop;

import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Screen;

/**
 * Screen of a view that lists the dynamic IAP packs. The level select creates it; the packs
 * themselves are drawn by DynamicConfigClient over the current view.
 */
public class DynamicPackScreen extends Screen {

    public static final int ID = 520;

    public DynamicPackScreen(GameView gameView) {
        super(ID, gameView);
    }
}
