package com.taltavik.RIRecorder.dataContainers;

import java.io.Serializable;

/** Per-frame values of one recorded element, from firstFrameNumber to lastFrameNumber (array index 0). */
public class RecorderDataContainer implements Serializable {
    private static final long serialVersionUID = 1L;
    public long firstFrameNumber;
    public long lastFrameNumber;
    /** Draw order within the frame. */
    public int[] drawOrder;

    public RecorderDataContainer(int frames) {
        drawOrder = new int[frames];
    }
}
