package com.taltavik.newgameproject;

/**
 * Marks a class that waits for asset bundles to be downloaded and preloaded
 * (DynamicEventClient keeps such events in pendingDownloads).
 */
public interface BundleDownloadListener {
}
