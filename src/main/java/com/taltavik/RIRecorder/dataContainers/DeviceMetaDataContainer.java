package com.taltavik.RIRecorder.dataContainers;

import java.io.Serializable;
import java.util.HashMap;

/** About the recording as a whole; the mappings are keyed by frame number. */
public class DeviceMetaDataContainer implements Serializable {
    private static final long serialVersionUID = 1L;
    public int FPS;
    public int RECORDING_DURATION_IN_SECONDS;
    /** "mapPath:levelName:levelIndex" where a level starts. */
    public HashMap<Integer, String> frameCountVsLevelMapping = new HashMap<>();
    public HashMap<Integer, String> frameCountVsFocusMapping = new HashMap<>();
    public HashMap<Integer, String> frameCountVsActivityMapping = new HashMap<>();
    public HashMap<Integer, String> frameCountVsExceptionMapping = new HashMap<>();
    /** Milliseconds the game was out of focus, from that frame. */
    public HashMap<Integer, Integer> focusDurationMapping = new HashMap<>();
    /** Milliseconds an ad was shown, from that frame. */
    public HashMap<Integer, Integer> adDurationMapping = new HashMap<>();
    public String sd_rule_remote_config;
}
