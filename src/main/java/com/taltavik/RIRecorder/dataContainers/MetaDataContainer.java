package com.taltavik.RIRecorder.dataContainers;

import java.io.Serializable;

/** A named list of resources ("skeletonPaths", "bitmapPaths", "fonts"); containers refer to it 1-based. */
public class MetaDataContainer implements Serializable {
    private static final long serialVersionUID = 1L;
    public final String name;
    public String[] metaData;
    /** Most instances of each resource seen in one frame. */
    public short[] maxInstances;

    public MetaDataContainer(String name, String[] metaData, short[] maxInstances) {
        this.name = name;
        this.metaData = metaData;
        this.maxInstances = maxInstances;
    }

    public String getMetaData(int index) {
        return metaData[index];
    }
}
