/*
 * Keeps the manifest of the current bundle folder in a static field and answers theme lookups from
 * it. loadManifest must run before getManifest or getThemeForLevel is used. If the file is missing
 * or fails to parse, the previously loaded manifest stays in place.
 */
package com.taltavik.newgameproject.jsonLevels;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.taltavik.ext_gamemanager.assetbundles.AssetsBundleManager;

public class ManifestReader {

    public static JsonValue manifest;
    public static JsonValue getManifest() {
        return manifest;
    }

    /**
     * Takes a zero-based index and matches it as a one-based level number against keys like "1-5"
     * or "6"; the first matching entry wins and null means no match. Example: with keys
     * "1-5":"forest" and "6":"halloween", index 5 becomes level 6 and gives "halloween".
     * Non-numeric keys throw NumberFormatException.
     */
    public static String getThemeForLevel(int levelIndex) {
        levelIndex++;
        JsonValue themeArray = manifest.get("themes");
        for (int i = 0; i < themeArray.size; i++) {
            JsonValue theme = themeArray.get(i);

            String levelRange = theme.name;
            // Reads the value of the same i-th entry whose key was read above.
            String themeName = themeArray.getString(i);
            String[] tokens = levelRange.split("-");
            if (tokens.length > 1) {
                int min = Integer.parseInt(tokens[0]);
                int max = Integer.parseInt(tokens[1]);

                if (levelIndex >= min && levelIndex <= max) {
                    return themeName;
                }
            } else {
                int l = Integer.parseInt(tokens[0]);
                if (levelIndex == l) {
                    return themeName;
                }
            }

        }

        return null;
    }

    public static boolean hasLevelFolder(int i) {
        return (manifest) != null && JSONLevelInfoReader.getBundleName(i) != null;
    }

    public static void loadManifest(int levelNumber) {


        try {

            String bData = JSONLevelInfoReader.getBundleName(levelNumber);
            // Returning here leaves any earlier manifest untouched.
            if (AssetsBundleManager.isAssetMissing(bData + "/manifest.json")) {
                return;
            }

            manifest = new JsonReader().parse(AssetsBundleManager.readFile(
                    bData + "/manifest.json"
            ));


        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


}
