package com.taltavik.riextensions;

/** Remote config keys the extension library defines. */
public class ExtensionConstants {
    /** JSON {"show_after_level": n} for the offline-play ad. */
    public static final String OFFLINE_CONFIG_KEY = "offlineConfig";
    /** JSON {"remove_ads_sku": id}. */
    public static final String IAP_CONFIG = "iapConfig";
}
