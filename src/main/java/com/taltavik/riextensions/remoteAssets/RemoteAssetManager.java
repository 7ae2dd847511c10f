package com.taltavik.riextensions.remoteAssets;

import com.taltavik.riextensions.utilities.DictionaryKeyValue;

/**
 * Remote asset products whose files are on this device, by product id. Products are added as their
 * downloads finish; no download source is configured in this build, so it starts empty.
 */
public class RemoteAssetManager {
    public static final DictionaryKeyValue<String, RemoteAssetProduct> products = new DictionaryKeyValue<>();
}
