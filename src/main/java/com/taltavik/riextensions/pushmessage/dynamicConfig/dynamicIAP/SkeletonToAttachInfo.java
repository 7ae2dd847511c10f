package com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP;

import java.io.File;

/** A skeleton drawn on a bone of an offer's skeleton. */
public class SkeletonToAttachInfo {
    public File jsonFile;
    public File atlasFile;
    public File binaryFile;
    public float skeletonScale = 1f;
    public float attachScale = 1f;
    public String animation;
    public String boneName;
}
