package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.platform.Bitmap;

/**
 * View 999: shows how far the download of missing content has come, as a bar across the
 * screen. The extension library sets the progress (0..1).
 */
public class ViewDownloader extends GameView {
    private static float progress;

    public ViewDownloader() {
        viewId = 999;
    }

    public static void setProgress(float value) {
        progress = Math.max(0, Math.min(1, value));
    }

    @Override
    public void paintGUI(PolygonSpriteBatch batch) {
        float w = GameManager.screenWidth * 0.6f;
        float x = (GameManager.screenWidth - w) / 2f;
        float y = GameManager.screenHeight / 2f;
        Bitmap.fillRect(batch, x, y, w, 20, 60, 60, 60, 255);
        Bitmap.fillRect(batch, x, y, w * progress, 20, 80, 200, 80, 255);
        Bitmap.drawText(batch, "Downloading " + (int) (progress * 100) + "%", x, y - 30);
    }
}
