package com.taltavik.ext_gamemanager.assetbundles;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.taltavik.ext_gamemanager.ExtensionGDX;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;
import com.taltavik.riextensions.utilities.Utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Asset bundles: zips of level and event content downloaded from the asset host
 * ({@code https://assets.example/RemoteAssets/bundles/<name>.zip}, reached on this machine through
 * the stand-in setting) and extracted under the local folder {@code assets_bundles_extracted/<folder>/},
 * the folder the name stands for ("liveEvents_chefWeek" is liveEvents/chefWeek), where the reads look.
 * A path "bundle/rest" is read from the extracted bundle when there is one, else from the shipped
 * assets. Loaded bundles and their versions are stored (through the game client) as
 * "name,version|..." in "preloaded_assets_bundles". While a download holds up a level's loading
 * screen the game client shows its downloader (returnToMainMenu), which follows
 * {@link #downloadProgress}.
 */
public class AssetsBundleManager {
    public static final String EXTRACTED = "assets_bundles_extracted";
    public static final String BUNDLE_URL = "https://assets.example/RemoteAssets/bundles/";
    /** Bundle name to the version that is extracted. */
    public static final DictionaryKeyValue<String, String> bundleVersions = new DictionaryKeyValue<>();
    public static int currentViewId;
    /** Remote "bundle config": 0 means all content ships with the game and nothing is downloaded. */
    public static int bundleConfigValue = 1;
    private static String[] bundlesToLoad = new String[0];
    /** How far the running download has come, 0..1; 1 while none runs. */
    public static volatile float downloadProgress = 1;
    /** The bundle whose last download failed, for the downloader to try again; null when none did. */
    public static volatile String failedBundle;

    /** Reads which bundles are extracted. */
    public static synchronized void init() {
        bundleVersions.map.clear();
        String stored = ExtensionGDX.gameClient.getStoredString("preloaded_assets_bundles", "");
        for (String entry : stored.split("\\|")) {
            String[] nv = entry.split(",");
            if (nv.length == 2 && Gdx.files.local(EXTRACTED + "/" + nv[0].replace('_', '/')).exists()) {
                bundleVersions.put(nv[0], nv[1]);
            }
        }
    }

    public static void setBundleConfigValue(int value) {
        bundleConfigValue = value;
    }

    /** A level or folder path as a bundle name: "maps/episode1/mission3" gives "maps_episode1_mission3". */
    public static String getBundleName(String path) {
        return path.replace('/', '_');
    }

    /** The path libGDX should open for path: in the extracted bundles (local) or the shipped assets. */
    public static String getLibGDXPath(String path) {
        return Gdx.files.local(EXTRACTED + "/" + path).exists() ? EXTRACTED + "/" + path : path;
    }

    public static FileHandle getFileHandle(String path) {
        FileHandle local = Gdx.files.local(EXTRACTED + "/" + path);
        return local.exists() ? local : Gdx.files.internal(path);
    }

    public static boolean isAssetMissing(String path) {
        return !getFileHandle(path).exists();
    }

    public static String readFile(String path) {
        return getFileHandle(path).readString("UTF-8");
    }

    public static synchronized boolean isBundleLoaded(String name) {
        return bundleVersions.containsKey(getBundleName(name.replace(".zip", "")));
    }

    /** Remembers a "a,b,c" list for {@link #loadBundles}. */
    public static void setBundlesToLoad(String commaList) {
        bundlesToLoad = commaList.split(",");
    }

    /** Downloads the listed bundles on a background thread. */
    public static void loadBundles() {
        final String[] list = bundlesToLoad;
        new Thread(() -> {
            for (String b : list) {
                if (!b.isEmpty()) {
                    preloadBundle(b, true, true);
                }
            }
        }, "bundle-load").start();
    }

    /** Loads current first, then the chained ones, on a background thread. */
    public static void preloadBundles(final String current, final String[] chained) {
        new Thread(() -> {
            preloadBundle(current, true, true);
            for (String b : chained) {
                if (b != null) {
                    preloadBundle(b, true, true);
                }
            }
        }, "bundle-preload").start();
    }

    /**
     * Makes a bundle available: true when it is extracted already, ships with the game, or was
     * downloaded (and, with extract, unpacked) now. With bundle config 0 nothing is downloaded.
     * Without wait the download runs in the background and false is returned.
     */
    public static boolean preloadBundle(String bundle, boolean wait, boolean extract) {
        String name = getBundleName(bundle.replace(".zip", ""));
        if (isBundleLoaded(name) || Gdx.files.internal(name.replace('_', '/')).exists()) {
            return true;
        }
        if (bundleConfigValue == 0) {
            return false;
        }
        if (!wait) {
            new Thread(() -> preloadBundle(bundle, true, extract), "bundle-preload").start();
            return false;
        }
        downloadProgress = 0;
        failedBundle = null;
        // The game opens its downloader (view 999) when this download holds up a level's loading screen.
        ExtensionGDX.gameClient.returnToMainMenu();
        File zip = new File(Gdx.files.getLocalStoragePath(), EXTRACTED + "/" + name + ".zip");
        try {
            if (!Utility.downloadFile(BUNDLE_URL + name + ".zip", zip.getPath())) {
                failedBundle = bundle;
                return false;
            }
            if (extract) {
                unzip(zip, new File(Gdx.files.getLocalStoragePath(), EXTRACTED + "/" + name.replace('_', '/')));
                zip.delete();
            }
            markLoaded(name, "1");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            failedBundle = bundle;
            return false;
        } finally {
            downloadProgress = 1;
        }
    }

    private static synchronized void markLoaded(String name, String version) {
        bundleVersions.put(name, version);
        StringBuilder sb = new StringBuilder();
        for (Object k : bundleVersions.getAllKeys()) {
            sb.append(sb.length() > 0 ? "|" : "").append(k).append(',').append(bundleVersions.get(k));
        }
        ExtensionGDX.gameClient.saveStoredString(sb.toString(), "preloaded_assets_bundles");
    }

    private static void unzip(File zip, File dir) throws Exception {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry e;
            byte[] buf = new byte[8192];
            while ((e = in.getNextEntry()) != null) {
                File out = new File(dir, e.getName());
                if (!out.getCanonicalPath().startsWith(dir.getCanonicalPath())) {
                    continue;
                }
                if (e.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        os.write(buf, 0, n);
                    }
                }
            }
        }
    }
}
