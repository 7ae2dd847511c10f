/*
 * Reads the support text once when the view is built, then paints each line centred down the
 * screen on every frame; a tap and the back key share one exit to the level select.
 */
package com.taltavik.newgameproject.menu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.customGuiOBjects.GuiViewAssetCacher;
import com.taltavik.newgameproject.Game;

/**
 * Help and support page (view 530): the lines of Configs/support.txt, one under the other; a tap
 * or back returns to the level select (505).
 */
public class HtmlSupportView extends GameView {
    private final String[] lines;

    public HtmlSupportView() {
        super("HtmlSupportView");
        viewId = 530;
        // The pattern splits on both \r\n and \n line ends, so no line keeps a trailing carriage
        // return.
        lines = Gdx.files.internal("Configs/support.txt").readString("UTF-8").split("\r?\n");
    }

    @Override
    public void paintGUI(PolygonSpriteBatch batch) {
        // Without the shared font nothing is drawn on this frame instead of failing.
        if (GuiViewAssetCacher.font == null) {
            return;
        }
        float lineHeight = GuiViewAssetCacher.font.getLineHeight();
        float y = GameManager.screenHeight * 0.2f;
        for (String line : lines) {
            GuiViewAssetCacher.font.drawStringCentered(batch, line, GameManager.screenWidth / 2f, y, 1);
            // Lines are spaced 1.2 line heights apart from 20% of the screen height; with a 40 px
            // line height they sit at y, y+48, y+96 and so on.
            y += lineHeight * 1.2f;
        }
    }

    @Override
    public void pointerReleased(int pointer, int x, int y) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        Game.changeView(505);
    }
}
