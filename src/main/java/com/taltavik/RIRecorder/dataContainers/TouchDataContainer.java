/*
 * Touch positions in game units per frame; a second touch within one draw goes to a second
 * container.
 */
package com.taltavik.RIRecorder.dataContainers;

/** Recorded touch positions. */
public class TouchDataContainer extends RecorderDataContainer {
    private static final long serialVersionUID = 1L;
    public float[] posX;
    public float[] posY;

    public TouchDataContainer(int frames) {
        super(frames);
        posX = new float[frames];
        posY = new float[frames];
    }
}
