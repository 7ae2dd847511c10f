package com.taltavik.riextensions.admanager;

import com.taltavik.riextensions.utilities.DictionaryKeyValue;

/** Told when a native ad has its assets (keys "icon", "image", "AdClass"). */
public interface NativeAdListener {
    void onNativeAdLoaded(DictionaryKeyValue assets);
}
