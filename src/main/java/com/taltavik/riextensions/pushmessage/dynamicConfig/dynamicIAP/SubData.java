/*
 * Holds one subscription as DynamicSubProduct.readSubscriptions fills it in from JSON; the
 * defaults for missing keys are set by that reader.
 */
package com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP;

import com.taltavik.riextensions.utilities.DictionaryKeyValue;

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
    /** Days one period lasts. */
    public int days;
    /**
     * Starts empty, so a subscription without daily rewards still gives an empty copy.
     */
    public DictionaryKeyValue<String, String> dailyRewards = new DictionaryKeyValue<>();
}
