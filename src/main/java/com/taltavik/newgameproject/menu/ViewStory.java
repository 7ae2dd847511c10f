/*
 * Takes the current level's name when the view is built and centres it at 1.5 scale. A frame
 * counter, a tap and the back key all lead through one guarded exit to gameplay (view 500). The
 * private constructor leaves create() as the only way to build it.
 */
package com.taltavik.newgameproject.menu;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.customGuiOBjects.GuiViewAssetCacher;
import com.taltavik.gamemanager.levels.LevelInfo;
import com.taltavik.newgameproject.Game;

/**
 * Story card shown before the current level (view 506): the level's name, then gameplay (500)
 * after a tap or two seconds.
 */
public class ViewStory extends GameView {
    /**
     * Counts update calls, not time; 120 frames are two seconds only at 60 updates a second.
     */
    private static final int SHOW_FRAMES = 120;
    private final String title;
    private int frames;
    /**
     * Set on the first exit so the view is changed only once, even when a tap and the timeout fall
     * together or update keeps passing 120 before the switch takes effect.
     */
    private boolean leaving;

    private ViewStory(String title) {
        super("ViewStory");
        viewId = 506;
        this.title = title;
    }

    /** Game.createView calls this only when a current level is set. */
    public static ViewStory create() {
        // The name is read here, so the card keeps it even if the current level changes later.
        return new ViewStory(LevelInfo.getCurrentLevel().getName());
    }

    @Override
    public void update() {
        if (++frames >= SHOW_FRAMES) {
            startLevel();
        }
    }

    @Override
    public void paintGUI(PolygonSpriteBatch batch) {
        if (GuiViewAssetCacher.font != null) {
            GuiViewAssetCacher.font.drawStringCentered(batch, title, GameManager.screenWidth / 2f, GameManager.screenHeight / 2f, 1.5f);
        }
    }

    @Override
    public void pointerReleased(int pointer, int x, int y) {
        startLevel();
    }

    @Override
    public void onBackPressed() {
        startLevel();
    }

    private void startLevel() {
        if (!leaving) {
            leaving = true;
            Game.changeView(500);
        }
    }
}
