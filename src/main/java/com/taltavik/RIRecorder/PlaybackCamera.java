package com.taltavik.RIRecorder;

/**
 * Maps recorded world coordinates to the screen while a recording plays back (the recorded
 * camera's position and zoom). RIRecordPlayer has these methods.
 */
public interface PlaybackCamera {
    float toScreenX(float worldX);

    float toScreenY(float worldY);
}
