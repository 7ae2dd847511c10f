/*
 * Per-frame camera view: position and view size as floats, each array with one slot per frame of
 * the clip.
 */
package com.taltavik.RIRecorder.dataContainers;

/** Recorded camera view; zoom in 1/100. */
public class CameraDataContainer extends RecorderDataContainer {
    private static final long serialVersionUID = 1L;
    public float[] posX;
    public float[] posY;
    public float[] width;
    public float[] height;
    /**
     * scaleX holds the zoom: 1.5 is kept as 150.
     */
    public int[] scaleX;

    public CameraDataContainer(int frames) {
        super(frames);
        posX = new float[frames];
        posY = new float[frames];
        width = new float[frames];
        height = new float[frames];
        scaleX = new int[frames];
    }
}
