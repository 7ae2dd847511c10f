package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Screen;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.Bitmap;

/**
 * First screen of gameplay while the player profile is not loaded yet (415): loads the profile,
 * lifts a black cover over half a second and then hands over to the loading screen.
 */
public class ScreenFadeIn extends Screen {
    public static final int FADE_FRAMES = 30;
    public int frame;

    public ScreenFadeIn(int id, GameView view) {
        super(id, view, "ScreenFadeIn");
    }

    @Override
    public void update() {
        if (!PlayerProfile.loaded) {
            PlayerProfile.loadProfile();
        }
        if (++frame >= FADE_FRAMES) {
            ViewGameplay.showLoadingScreen();
        }
    }

    @Override
    public void paint(PolygonSpriteBatch batch) {
        int alpha = 255 - 255 * Math.min(frame, FADE_FRAMES) / FADE_FRAMES;
        Bitmap.fillRect(batch, 0, 0, GameManager.screenWidth, GameManager.screenHeight, 0, 0, 0, alpha);
    }
}
