/*
 * Parses a JSON array of subscriptions into SubData records keyed by product id, and stores each
 * one's reward table under the same id in the inherited rewards map. Lookups by id then give the
 * period length, a detached copy of the daily rewards, and a receipt string built from both
 * tables. readSubscriptions has to run before these lookups, because until then each id falls back
 * to defaults.
 */
package com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP;

import com.taltavik.riextensions.utilities.DictionaryKeyValue;

import org.json.JSONArray;
import org.json.JSONObject;

/** A subscription offer: its subscriptions by product id. */
public class DynamicSubProduct extends DynamicIAPProduct {
    /**
     * A repeated productId replaces the earlier entry but keeps its first position, since the
     * table keeps insertion order.
     */
    public final DictionaryKeyValue<String, SubData> subscriptions = new DictionaryKeyValue<>();

    /** Reads the offer's "subscriptions"; each one's "rewards" (and "coins") become its rewards. */
    void readSubscriptions(JSONArray subs) {
        // A null array runs no rounds. A missing productId makes getString throw and ends the read
        // partway through.
        for (int i = 0; subs != null && i < subs.length(); i++) {
            JSONObject s = subs.getJSONObject(i);
            SubData d = new SubData();
            d.productId = s.getString("productId");
            d.name = s.optString("name", d.productId);
            d.anchorBoneName = s.optString("anchorBone", null);
            d.buttonBoneName = s.optString("buttonBone", null);
            d.boundingBoxName = s.optString("boundingBox", null);
            d.startAnimation = s.optString("startAnimation", "start");
            d.loopAnimation = s.optString("loopAnimation", "idle");
            // The default is the loop animation already resolved above, so {"loopAnimation":
            // "spin"} gives an end animation of "spin".
            d.endAnimation = s.optString("endAnimation", d.loopAnimation);
            d.coins = s.optInt("coins", 0);
            d.days = s.optInt("days", 30);
            // If "rewards" is missing or is not an object, the table starts out empty.
            DictionaryKeyValue<String, String> r = s.optJSONObject("rewards") == null ? new DictionaryKeyValue<>() : stringMap(s.getJSONObject("rewards"));
            if (d.coins > 0) {
                // A positive coins value overwrites any "coins" key from rewards, so coins 50
                // gives "50". With zero or negative coins, the rewards entry is left as it is.
                r.put("coins", "" + d.coins);
            }
            rewards.put(d.productId, r);
            // Without "dailyRewards", the empty table that SubData starts with stays in place.
            if (s.optJSONObject("dailyRewards") != null) {
                d.dailyRewards = stringMap(s.getJSONObject("dailyRewards"));
            }
            subscriptions.put(d.productId, d);
        }
    }

    /** Days one period of the subscription lasts. */
    public int getSubscriptionDuration(String subId) {
        SubData d = subscriptions.get(subId);
        // An unknown id gets 30, the same value readSubscriptions uses when "days" is missing.
        return d == null ? 30 : d.days;
    }

    /**
     * Returns a new table each call, so changes a caller makes do not reach the SubData. An
     * unknown id gives an empty table.
     */
    public DictionaryKeyValue getDailyRewards(String subId) {
        SubData d = subscriptions.get(subId);
        DictionaryKeyValue copy = new DictionaryKeyValue();
        if (d != null) {
            copy.map.putAll(d.dailyRewards.map);
        }
        return copy;
    }

    /**
     * What a bought subscription grants, as SubscriptionPurchaseManager stores it to restore or
     * revoke later: {"subscriptionUnlocks": "id|value,...", "dailyRewards": "id|value,..."};
     * an empty list is left out.
     */
    public String getReceipt(String subId) {
        // For rewards {gems:5, coins:50} and daily {gems:1}, the receipt holds
        // "subscriptionUnlocks": "gems|5,coins|50" and "dailyRewards": "gems|1".
        JSONObject o = new JSONObject();
        putList(o, "subscriptionUnlocks", getRewards(subId));
        putList(o, "dailyRewards", getDailyRewards(subId));
        return o.toString();
    }

    private static void putList(JSONObject o, String key, DictionaryKeyValue items) {
        StringBuilder b = new StringBuilder();
        for (Object k : items.getAllKeys()) {
            // A comma goes in front of every entry except the first, so the list has no leading or
            // trailing separator.
            b.append(b.length() == 0 ? "" : ",").append(k).append('|').append(items.get(k));
        }
        if (b.length() > 0) {
            o.put(key, b.toString());
        }
    }
}
