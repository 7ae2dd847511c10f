package com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP;

/** One subscription card of a subscription offer. */
public class SubData {
    public String productId;
    public String name;
    public String anchorBoneName;
    public String buttonBoneName;
    public String boundingBoxName;
    public String startAnimation;
    public String loopAnimation;
    public String endAnimation;
    public int coins;
}
