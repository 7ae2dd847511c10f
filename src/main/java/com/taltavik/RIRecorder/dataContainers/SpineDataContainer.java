/*
 * Per-frame state of one skeleton instance as RIGamePlayRecorder.recordSkeleton takes it: skeleton
 * position, root bone scale and rotation, and animation, with one slot per clip frame.
 */
package com.taltavik.RIRecorder.dataContainers;

/** Recorded 1-based resource index; time and scales in 1/100. */
public class SpineDataContainer extends RecorderDataContainer {
    private static final long serialVersionUID = 1L;
    public int[] resourceIndex;
    public int[] currentAnim;
    /**
     * Track 0 time times 100, or 0 when track 0 has nothing playing; a track time of 1.234 gives
     * 123.
     */
    public int[] currentTime;
    public float[] posX;
    public float[] posY;
    public int[] scaleX;
    public int[] scaleY;
    public float[] rotation;

    public SpineDataContainer(int frames) {
        super(frames);
        resourceIndex = new int[frames];
        currentAnim = new int[frames];
        currentTime = new int[frames];
        posX = new float[frames];
        posY = new float[frames];
        scaleX = new int[frames];
        scaleY = new int[frames];
        rotation = new float[frames];
    }
}
