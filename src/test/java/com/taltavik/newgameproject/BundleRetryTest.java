package com.taltavik.newgameproject;

import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.files.FileHandle;
import com.taltavik.ext_gamemanager.assetbundles.AssetsBundleManager;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.standins.ExampleHosts;

import org.junit.AfterClass;
import org.junit.Test;

/**
 * On a first start with the levels in bundle2 and the bundle server not answering,
 * the downloader (999) says the download failed and stays; once the server answers, a tap downloads
 * the bundle and level 1 plays.
 */
public class BundleRetryTest {
    private static final FileHandle EXTRACTED = new FileHandle("assets_bundles_extracted/bundle2");

    @AfterClass
    public static void stop() {
        HeadlessGame.stop();
        EXTRACTED.deleteDirectory();
    }

    @Test
    public void failedDownloadIsTriedAgainOnATap() throws Exception {
        EXTRACTED.deleteDirectory();
        HeadlessGame.changeRemoteConfig("bundleConfig", "1", "jsonLevelBundles", "{\"1-36\": {\"bundleName\": \"bundle2\"}}");
        String hosts = System.getProperty(ExampleHosts.SETTING, "http://localhost:8765");
        System.setProperty(ExampleHosts.SETTING, "http://127.0.0.1:9"); // nothing answers there
        HeadlessGame.start();
        HeadlessGame.await("the failure in the downloader", () -> HeadlessGame.currentViewId() == 999 && AssetsBundleManager.failedBundle != null);

        System.setProperty(ExampleHosts.SETTING, hosts); // the server answers
        HeadlessGame.tap(360, 640);
        HeadlessGame.await("the level loaded", () -> GameManager.currentView instanceof ViewGameplay && ViewGameplay.instance.currentScreen == null);
        assertTrue(AssetsBundleManager.isBundleLoaded("bundle2"));
    }
}
