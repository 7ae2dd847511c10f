/*
 * Checks the versions of stored asset bundles against the bundle server, off the render thread.
 * run builds request parameters and keeps the value returned by PlatformService.sendRequest in
 * Game.bundleResponse. It then reads the stored bundle list and posts a task to the render thread.
 * That task removes from AssetsBundleManager.bundleVersions each cached bundle whose version
 * differs from the reply entry at the same position.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.taltavik.ext_gamemanager.assetbundles.AssetsBundleManager;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.utilities.Utility;

class AssetBundleSyncTask implements Runnable {

    /**
     * Sent as the bundleName parameter; Game.initManagers fills it with the whole stored preloaded
     * bundle list.
     */
    public String bundleName;

    @Override
    public void run() {
            // Desktop sends a fixed package name and app version; other platforms send device info
            // as post parameters.
            String params = (Gdx.app.getType() == Application.ApplicationType.Desktop ? ("&packageName=com.example.cookingchef" + "&appVersion=0") : Utility.toPostParameters(Utility.getDeviceInfo(false)));
            params += "&bundleName="+bundleName;
            String BUNDLE_LOAD_ENDPOINT = "https://assets.example/RemoteAssets/getAssetBundle.php";

            Game.bundleResponse = PlatformService.sendRequest(BUNDLE_LOAD_ENDPOINT, (params+"&initialize=true"), response -> {
            });

        String loadedBundles = Storage.get("preloaded_assets_bundles",null);
        // With no stored bundles or no extracted-bundle folder, the reply is kept but no versions
        // are checked.
        if(loadedBundles==null || !Gdx.files.local(AssetsBundleManager.EXTRACTED).exists()) {
            return;
        }
        // Entries are split on '|' and their fields on ','; the first field is the cache name, so
        // "a,1|b,2" gives cacheNames {a, b}.
        String[] bundles = com.taltavik.gamemanager.Utility.splitString(loadedBundles, "|", new ArrayList<>());
        String[] cacheNames = new String[bundles.length];

        if(bundles.length > 0) {
            for (int i = 0; i < bundles.length; i++) {
                String[] cache = com.taltavik.gamemanager.Utility.splitString(bundles[i], ",", new ArrayList<>());
                cacheNames[i] = cache[0];
            }
        }

        Gdx.app.postRunnable(() -> {
            // A null, empty or "null" reply, or the server's "Bundle Name not defined" text,
            // leaves every version untouched.
            if(Game.bundleResponse!=null && !Game.bundleResponse.equalsIgnoreCase("Bundle Name not defined") && !Game.bundleResponse.equalsIgnoreCase("") && !Game.bundleResponse.equalsIgnoreCase("null")) {
                Game.bundleResponse = Game.bundleResponse.trim();
                String[] responseVersions = com.taltavik.gamemanager.Utility.splitString(Game.bundleResponse, ",");
                // drop every cached bundle whose version differs from the server response
                for (int i = 0; i < cacheNames.length; i++) {
                    String aRes = "";
                    String cacheName = cacheNames[i];
                    if(AssetsBundleManager.bundleVersions.containsKey(cacheName))
                    {
                        // Matching is by position: a cache name past the end of the reply is
                        // compared with an empty string, so its version is removed.
                        aRes = i<responseVersions.length? responseVersions[i]:"";

                        boolean bundlesNotMatching = !AssetsBundleManager.bundleVersions.get(cacheName).equals(aRes);
                        if(bundlesNotMatching)
                        {
                            AssetsBundleManager.bundleVersions.remove(cacheName);
                        }
                    }
                }
            }

        });
    }
}
