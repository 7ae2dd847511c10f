package com.taltavik.riextensions.remoteAssets;

/** One downloaded file of a remote asset product; path is where it lies on this device. */
public class RemoteAssetProductFileInfo {
    public final String path;

    public RemoteAssetProductFileInfo(String path) {
        this.path = path;
    }
}
