package com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP;

import com.taltavik.riextensions.utilities.DictionaryKeyValue;

/** A subscription offer: its subscriptions by product id. */
public class DynamicSubProduct extends DynamicIAPProduct {
    public final DictionaryKeyValue<String, SubData> subscriptions = new DictionaryKeyValue<>();
}
