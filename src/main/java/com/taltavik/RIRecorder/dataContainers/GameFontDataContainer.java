/*
 * Per-frame position and scale of one text or GUI element drawn through
 * RIGamePlayRecorder.recordText, arrays indexed by frame minus firstFrameNumber.
 */
package com.taltavik.RIRecorder.dataContainers;

/** Recorded 1-based resource index; scale in 1/100. */
public class GameFontDataContainer extends RecorderDataContainer {
    private static final long serialVersionUID = 1L;
    public int[] resourceIndex;
    public float[] posX;
    public float[] posY;
    /**
     * A scale of 2 is kept as 200.
     */
    public int[] scaleX;

    public GameFontDataContainer(int frames) {
        super(frames);
        resourceIndex = new int[frames];
        posX = new float[frames];
        posY = new float[frames];
        scaleX = new int[frames];
    }
}
