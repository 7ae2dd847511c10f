package com.taltavik.RIRecorder.dataContainers;

/** Recorded decoration polygons (frame range and draw order only). */
public class DecoPolyDataContainer extends RecorderDataContainer {
    private static final long serialVersionUID = 1L;

    public DecoPolyDataContainer(int frames) {
        super(frames);
    }
}
