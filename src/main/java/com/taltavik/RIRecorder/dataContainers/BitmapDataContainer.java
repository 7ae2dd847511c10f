/*
 * Per-frame draw state of one bitmap instance, each array indexed by frame minus firstFrameNumber
 * and sized to a whole clip's frame count.
 */
package com.taltavik.RIRecorder.dataContainers;

/** Recorded 1-based resource index; origins and scales in 1/100. */
public class BitmapDataContainer extends RecorderDataContainer {
    private static final long serialVersionUID = 1L;
    /**
     * Index into the "bitmapPaths" list plus one, so a frame in range with no draw keeps 0.
     */
    public int[] resourceIndex;
    public float[] posX;
    public float[] posY;
    public int[] originX;
    public int[] originY;
    public float[] rotation;
    public int[] scaleX;
    public int[] scaleY;

    public BitmapDataContainer(int frames) {
        super(frames);
        resourceIndex = new int[frames];
        posX = new float[frames];
        posY = new float[frames];
        originX = new int[frames];
        originY = new int[frames];
        rotation = new float[frames];
        scaleX = new int[frames];
        scaleY = new int[frames];
    }
}
