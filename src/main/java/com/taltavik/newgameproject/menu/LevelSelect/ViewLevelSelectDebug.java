/*
 * Lays out every level from LevelInfo in a centred grid of five 120 px columns below a 200 px top
 * margin, and maps a released touch back to its cell to start that level in gameplay (view 500).
 * Painting and hit testing share left(), COLUMNS, CELL and TOP, so a change to one moves both.
 */
package com.taltavik.newgameproject.menu.LevelSelect;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.levels.LevelInfo;
import com.taltavik.newgameproject.Game;
import com.taltavik.platform.Bitmap;

/**
 * Plain level list for testing (view 505 while Game.debugLevelSelect is on): a grid of every
 * level, locked ones included; a tap plays that level.
 */
public class ViewLevelSelectDebug extends GameView {
    private static final int COLUMNS = 5;
    private static final int CELL = 120;
    private static final int TOP = 200;

    public ViewLevelSelectDebug() {
        super("ViewLevelSelectDebug");
        viewId = 505;
    }

    /**
     * Left edge that centres the grid; on a 1080 px wide screen it is (1080 - 600) / 2 = 240.
     */
    private int left() {
        return (GameManager.screenWidth - COLUMNS * CELL) / 2;
    }

    @Override
    public void paintGUI(PolygonSpriteBatch batch) {
        for (int i = 0; i < LevelInfo.levels.size(); i++) {
            float x = left() + (i % COLUMNS) * CELL;
            float y = TOP + (i / COLUMNS) * CELL;
            // Each cell is inset 5 px on every side, and a locked level gets red 90 instead of 40.
            Bitmap.fillRect(batch, x + 5, y + 5, CELL - 10, CELL - 10, LevelInfo.isLocked(i) ? 90 : 40, 40, 90, 255);
            Bitmap.drawText(batch, "" + (i + 1), x + CELL / 2f - 10, y + CELL / 2f - 10);
        }
    }

    @Override
    public void pointerReleased(int pointer, int x, int y) {
        // Integer division gives the cell; with left 240, a touch at x = 400, y = 450 is column 1,
        // row 2, index 11 (level 12).
        int column = (x - left()) / CELL;
        int row = (y - TOP) / CELL;
        int index = row * COLUMNS + column;
        // The x and y checks are needed because division truncates toward zero, so touches just
        // left of or above the grid would otherwise land in column or row 0.
        if (x >= left() && y >= TOP && column < COLUMNS && index < LevelInfo.levels.size()) {
            LevelInfo.setLevel(index);
            Game.changeView(500);
        }
    }
}
