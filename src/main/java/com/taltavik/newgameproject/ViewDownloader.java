package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.ext_gamemanager.assetbundles.AssetsBundleManager;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.platform.Bitmap;

/**
 * View 999: shows how far the download of missing content has come, as a bar across the
 * screen. It opens at the loading screen's progress (the extension library's returnToMainMenu);
 * the bar then moves a step a frame towards the library's download progress, and once that is
 * complete and the bar full, gameplay (500) opens again with the level that was loading. When the
 * download failed it says so and stays; a tap tries the download again.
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
    public void update() {
        if (AssetsBundleManager.failedBundle != null) {
            return;
        }
        if (progress < AssetsBundleManager.downloadProgress) {
            setProgress(Math.min(AssetsBundleManager.downloadProgress, progress + 0.02f));
        }
        if (progress >= 1 && !hasPendingViewChange()) {
            Game.changeView(500);
        }
    }

    @Override
    public void paintGUI(PolygonSpriteBatch batch) {
        float w = GameManager.screenWidth * 0.6f;
        float x = (GameManager.screenWidth - w) / 2f;
        float y = GameManager.screenHeight / 2f;
        Bitmap.fillRect(batch, x, y, w, 20, 60, 60, 60, 255);
        Bitmap.fillRect(batch, x, y, w * progress, 20, 80, 200, 80, 255);
        if (AssetsBundleManager.failedBundle != null) {
            Bitmap.drawText(batch, "Download failed. Tap to try again", x, y - 30);
        } else {
            Bitmap.drawText(batch, "Downloading " + (int) (progress * 100) + "%", x, y - 30);
        }
    }

    @Override
    public void pointerReleased(int pointer, int x, int y) {
        if (AssetsBundleManager.failedBundle != null) {
            AssetsBundleManager.preloadBundle(AssetsBundleManager.failedBundle, false, true);
        }
    }
}
