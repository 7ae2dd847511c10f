package com.taltavik.riextensions.remoteAssets;

import java.util.ArrayList;

/** A cosmetic sold or granted as remote assets, with its files. */
public class RemoteAssetProduct {
    public final String id;
    public final ArrayList<RemoteAssetProductFileInfo> files = new ArrayList<>();

    public RemoteAssetProduct(String id) {
        this.id = id;
    }
}
