package com.taltavik.newgameproject.dynamicConfig;

import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.utilities.Utility;
import com.taltavik.riextensions.remoteAssets.RemoteAssetManager;
import com.taltavik.riextensions.remoteAssets.RemoteAssetProduct;
import com.taltavik.riextensions.remoteAssets.RemoteAssetProductFileInfo;


/**
 * Keeps the mapping from original asset paths to downloaded remote asset paths
 */
public class DynamicAssetReplacer {

    /**
     * Map of assets that were downloaded from remote assets
     */
    public static DictionaryKeyValue remoteAssetMappings = new DictionaryKeyValue();

    /**
     * Re-equips every item whose stored state is "equip". For example, key "remote_hat1" with
     * value "equip" re-equips "hat1". Passing false avoids rewriting the entry it just read.
     */
    public static void loadEquippedAssets() {
        //read the keys of dictionary that start with "remote_" and do call equipRemoteASsets for them
        for (String key : Storage.getAll().keySet()) {
            if (key != null && key.startsWith("remote_") && Storage.get(key, "").equals("equip"))
                equipRemoteAsset(key.substring("remote_".length()), false);
        }
    }

    public static void initEquippedAssets() {
        loadEquippedAssets();
    }

    public static void replaceProductAssets(RemoteAssetProduct product) {
        //for each of the asset in the product, get original path and downloadPath and add it to map
        for (int i = 0; i < product.files.size(); i++) {
            RemoteAssetProductFileInfo info = product.files.get(i);

            //get the full path of downloaded file
            String downloadPath = info.path;
            String promoPath = Utility.getDirPath("remoteAssets");
            // Plain concatenation with no separator inserted. If the directory is null, the path
            // maps to itself.
            if(promoPath != null) downloadPath = promoPath + downloadPath;

            addAssetMapping(info.path, downloadPath);
        }
    }

    /**
     * Adds a mapping between original asset path and the download path
     */
    public static void addAssetMapping(String originalPath, String localPath) {
        remoteAssetMappings.put(originalPath, localPath);
    }

    /**
     * Removes the mapping of asset path -> download path
     */
    public static void removeAssetMapping(String originalPath) {
        remoteAssetMappings.remove(originalPath);
    }


    public static void equipRemoteAsset(String itemId, boolean storageUpdate) {
        if (storageUpdate) Storage.save("remote_" + itemId, "equip");
        // The item id must be present in the products map, because replaceProductAssets reads
        // product.files.
        RemoteAssetProduct product = RemoteAssetManager.products.get(itemId);
        replaceProductAssets(product);
    }

    /**
     * This shares the "remote_" key with equip, so it overwrites an "equip" state and only records
     * it. Mappings stay as they are.
     */
    public static void setBoughtFlag(String itemId, boolean storageUpdate) {
        if (storageUpdate) Storage.save("remote_" + itemId, "bought");
    }
}
