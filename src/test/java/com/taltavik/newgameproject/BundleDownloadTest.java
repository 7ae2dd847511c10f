package com.taltavik.newgameproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Files.FileType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.taltavik.ext_gamemanager.assetbundles.AssetsBundleManager;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.jsonLevels.JSONLevelMap;
import com.taltavik.newgameproject.views.ViewGameplay;

import org.junit.AfterClass;
import org.junit.Test;

/**
 * With bundle config on and the levels in bundle2, which the game does not ship,
 * the bundle comes from the bundle server stand-in while the downloader (999) shows, is extracted
 * and read, and level 1 plays from it; the stored bundle versions are checked with the server.
 */
public class BundleDownloadTest {
    private static final FileHandle EXTRACTED = new FileHandle("assets_bundles_extracted/bundle2");

    @AfterClass
    public static void stop() {
        HeadlessGame.stop();
        EXTRACTED.deleteDirectory();
    }

    @Test
    public void levelFromBundleServerPlays() throws Exception {
        EXTRACTED.deleteDirectory();
        HeadlessGame.changeRemoteConfig("bundleConfig", "1", "jsonLevelBundles", "{\"1-36\": {\"bundleName\": \"bundle2\"}}");
        HeadlessGame.start();
        boolean[] downloaderShown = {false};
        // Looks at the view every frame: the downloader shows for a moment only.
        Gdx.app.postRunnable(new Runnable() {
            public void run() {
                downloaderShown[0] |= HeadlessGame.currentViewId() == 999;
                if (!downloaderShown[0]) Gdx.app.postRunnable(this);
            }
        });
        HeadlessGame.await("the level loaded", () -> downloaderShown[0] && GameManager.currentView instanceof ViewGameplay
                && ViewGameplay.instance.currentScreen == null);
        assertEquals("bundle2", JSONLevelMap.levelFolder);
        assertEquals(FileType.Local, AssetsBundleManager.getFileHandle("bundle2/themes/diner/levels/level1.json").type());
        assertTrue(AssetsBundleManager.isBundleLoaded("bundle2"));
        HeadlessGame.await("the bundle server's versions", () -> "1".equals(Game.bundleResponse));
    }
}
