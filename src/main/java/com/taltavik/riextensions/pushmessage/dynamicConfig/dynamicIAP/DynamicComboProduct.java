package com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP;

import com.taltavik.platform.Storage;

/** One product inside a combo offer; SHOP opens the shop instead of buying. */
public class DynamicComboProduct {
    public String productId;
    public DynamicIAPProduct.ActionType actionType;

    public boolean isPurchased() {
        return Storage.get("Dynamic_" + productId, "").equals("true");
    }
}
