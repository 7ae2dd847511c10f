/*
 * Turns one dynamic-config offer into an object, logs its events to analytics and runs its
 * purchases. fromJson reads every field with a default, resolves asset names in a folder and
 * builds a DynamicSubProduct when the display type is a subscription. initiatePurchase, purchase
 * and purchaseCombo all end in startPurchase, which waits for IAP.purchase on its own thread. A
 * PURCHASED answer goes to DynamicConfigManager.completePurchase, which hands it to the listener
 * or back to onPurchased. Rewards are keyed by the bought product id, with "" for the offer's own
 * product, and getRewards falls back to that entry.
 */
package com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP;

import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.iap.IAP;
import com.taltavik.riextensions.iap.IAPPurchase;
import com.taltavik.riextensions.iap.billing.IAPPurchaseResponse;
import com.taltavik.riextensions.pushmessage.dynamicConfig.DynamicConfigManager;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.Iterator;

/**
 * One offer pushed through dynamic config: what to show (skeleton files, positions, scales), what
 * it sells (productId, rewards) and its state. Events go to analytics as "dynamicIAP_<EVENT>".
 */
public class DynamicIAPProduct {
    public enum State { SHOWING, MINIMIZED, PURCHASED }

    public enum DisplayType { POPUP, SCROLLING, COMBO, SUBSCRIPTION }

    public enum Type { IAP }

    public enum ActionType { PURCHASE, SHOP }

    /**
     * Each name becomes the analytics event suffix, e.g. PURCHASE_STARTED is logged as
     * "dynamicIAP_PURCHASE_STARTED".
     */
    public enum EVENTS { IMPRESSION, STICKER_IMPRESSION, DISMISS, PURCHASE_STARTED, PURCHASED }

    public String id;
    public String productId;
    public String price = "";
    public String currency = " ";
    public String purchaseSuccessMessage;
    public String animation;
    public String priceBoneName;
    public String timerBoneName;
    public String initialState = "minimized";
    public String buttonTag;
    /**
     * Starts MINIMIZED; onPurchased sets PURCHASED, and a purchase answered with anything but
     * PURCHASED sets it back to MINIMIZED.
     */
    public State state = State.MINIMIZED;
    public DisplayType displayType = DisplayType.POPUP;
    public Type type = Type.IAP;
    /** Something drawn over the offer (a dialog); the offer counts as showing only without one. */
    public Object overlay;
    public float startY, posX, posY, targetY;
    public float timerTextScale = 1f, priceTextScale = 1f, skeletonScale = 1f, minimizedTimerScale = 1f;
    public boolean consumable;
    public boolean available = true;
    public File atlasFile, jsonFile, binaryFile, iconFile;
    /** Skeleton of the minimized sticker, and of one subscription card. */
    public File minimizedAtlasFile, minimizedJsonFile, minimizedSkelFile, cardAtlasFile, cardJsonFile, cardSkelFile;
    public float minimizedScale = 1f, minimizedSkeletonScale = 1f;
    public String minimizedTimerBoneName;
    public long timeLeft;
    public int remainingChances = 1000;
    /**
     * fromJson stores the "spot" list here as a String[]; DynamicConfigManager reads it to offer
     * the product again when a screen with that spot is entered.
     */
    public DictionaryKeyValue extraData = new DictionaryKeyValue();
    public DictionaryKeyValue<String, SkeletonToAttachInfo> skeletonsToAttach = new DictionaryKeyValue<>();
    /** Stored key to the value it must hold before the offer is shown. */
    public DictionaryKeyValue<String, String> requiredPurchases = new DictionaryKeyValue<>();
    public DictionaryKeyValue<String, DynamicComboProduct> comboProducts = new DictionaryKeyValue<>();
    /** Sticker position and scale by view id ("minimizedPos": {viewId: [x, y, scale]}). */
    public DictionaryKeyValue<Object, Float> minimizedPosX = new DictionaryKeyValue<>();
    public DictionaryKeyValue<Object, Float> minimizedPosY = new DictionaryKeyValue<>();
    public DictionaryKeyValue<Object, Float> minimizedScaleByView = new DictionaryKeyValue<>();
    /** Reward id to amount, per purchased product id ("" for the offer's own product). */
    public final DictionaryKeyValue<String, DictionaryKeyValue<String, String>> rewards = new DictionaryKeyValue<>();

    public void logEvent(EVENTS event, String productId) {
        logEvent(event, productId, null);
    }

    public void logEvent(EVENTS event, String productId, DictionaryKeyValue params) {
        // A fresh dictionary per event, so the caller's params are never changed; params are
        // copied after productId, so a "productId" key in params replaces it.
        DictionaryKeyValue p = new DictionaryKeyValue();
        p.put("productId", productId);
        if (params != null) {
            p.map.putAll(params.map);
        }
        AnalyticsManager.logEvent("dynamicIAP_" + event.name(), p, false);
    }

    /** The rewards granted for purchasedId (a combo part or the offer's product). */
    public DictionaryKeyValue getRewards(String purchasedId) {
        // A null id, or an id with no entry, falls back to the offer's own rewards under ""; e.g.
        // a combo part whose JSON had no "rewards" gets the top-level ones.
        DictionaryKeyValue<String, String> r = purchasedId == null ? null : rewards.get(purchasedId);
        if (r == null) {
            r = rewards.get("");
        }
        // The result is a new dictionary, empty when neither entry exists.
        DictionaryKeyValue copy = new DictionaryKeyValue();
        if (r != null) {
            copy.map.putAll(r.map);
        }
        return copy;
    }

    /** Maps a touched slot or box name of a combo offer to the combo product's id. */
    public String getComboId(String touchedName) {
        // The first key found inside touchedName wins, e.g. "box_combo1" with key "combo1" gives
        // "combo1"; with no match, or a null name, the name comes back unchanged.
        for (Object key : comboProducts.getAllKeys()) {
            if (touchedName != null && touchedName.contains((String) key)) {
                return (String) key;
            }
        }
        return touchedName;
    }

    public void purchaseCombo(String comboId) {
        // Keys are combo names, so an unknown name does nothing; unlike the other two paths, no
        // PURCHASE_STARTED event is logged here.
        DynamicComboProduct combo = comboProducts.get(comboId);
        if (combo != null) {
            startPurchase(combo.productId);
        }
    }

    /** Buys the offer's product on a background thread; userInitiated is logged with it. */
    public void initiatePurchase(boolean userInitiated) {
        DictionaryKeyValue p = new DictionaryKeyValue();
        p.put("userInitiated", "" + userInitiated);
        logEvent(EVENTS.PURCHASE_STARTED, productId, p);
        startPurchase(productId);
    }

    /** Buys purchaseId (a subscription of this offer) like the offer's own product. */
    public void purchase(String purchaseId) {
        logEvent(EVENTS.PURCHASE_STARTED, purchaseId);
        startPurchase(purchaseId);
    }

    private void startPurchase(final String purchaseId) {
        // IAP.purchase is called with waitForAnswer true and blocks until the store answers, so it
        // runs off the caller's thread.
        new Thread(() -> {
            IAPPurchaseResponse response = IAP.purchase(purchaseId, consumable, true);
            // Only PURCHASED completes the purchase; CANCELLED, or any other code, puts the offer
            // back to MINIMIZED.
            if (response.responseCode == IAPPurchaseResponse.PURCHASED) {
                DynamicConfigManager.completePurchase(this, response.purchase);
            } else {
                state = State.MINIMIZED;
            }
        }, "dynamic-iap-purchase").start();
    }

    /** The product was paid: it is marked purchased and the purchase is logged. */
    public void onPurchased(IAPPurchase purchase) {
        state = State.PURCHASED;
        // A combo part or subscription is logged under its own product id, not the offer's.
        logEvent(EVENTS.PURCHASED, purchase != null ? purchase.productId : productId);
    }

    /** Reads an offer from its dynamic-config JSON; file names are resolved in dir. */
    public static DynamicIAPProduct fromJson(JSONObject o, File dir) {
        // "subscription" in any case selects the subclass; its subscriptions are read at the end,
        // after the common fields.
        DynamicIAPProduct p = "SUBSCRIPTION".equalsIgnoreCase(o.optString("displayType")) ? new DynamicSubProduct() : new DynamicIAPProduct();
        // id and productId each fall back to the other, so a JSON giving only one fills both.
        p.id = o.optString("id", o.optString("productId"));
        p.productId = o.optString("productId", p.id);
        // An unknown displayType makes valueOf throw; receiveConfig catches it and skips the whole
        // product.
        p.displayType = DisplayType.valueOf(o.optString("displayType", "POPUP").toUpperCase());
        p.price = o.optString("price", p.price);
        p.currency = o.optString("currency", p.currency);
        // A null default keeps the field null when the key is absent.
        p.purchaseSuccessMessage = o.optString("purchaseSuccessMessage", null);
        p.animation = o.optString("animation", "idle");
        p.priceBoneName = o.optString("priceBoneName", null);
        p.timerBoneName = o.optString("timerBoneName", null);
        p.initialState = o.optString("initialState", p.initialState);
        p.buttonTag = o.optString("buttonTag", p.id);
        p.posX = (float) o.optDouble("posX", 0);
        p.posY = (float) o.optDouble("posY", 0);
        p.startY = (float) o.optDouble("startY", 0);
        p.targetY = (float) o.optDouble("targetY", 0);
        p.timerTextScale = (float) o.optDouble("timerTextScale", 1);
        p.priceTextScale = (float) o.optDouble("priceTextScale", 1);
        p.skeletonScale = (float) o.optDouble("skeletonScale", 1);
        p.minimizedTimerScale = (float) o.optDouble("minimizedTimerScale", 1);
        // Read before minimizedPos below, which uses it as the default scale per view.
        p.minimizedScale = (float) o.optDouble("minimizedScale", 1);
        p.minimizedSkeletonScale = (float) o.optDouble("minimizedSkeletonScale", 1);
        p.minimizedTimerBoneName = o.optString("minimizedTimerBoneName", null);
        p.consumable = o.optBoolean("consumable", false);
        p.timeLeft = o.optLong("timeLeft", 0);
        p.remainingChances = o.optInt("remainingChances", 1000);
        // Each asset name is resolved inside dir; a missing key leaves the File null.
        p.atlasFile = file(dir, o.optString("atlas", null));
        p.jsonFile = file(dir, o.optString("json", null));
        p.binaryFile = file(dir, o.optString("binary", null));
        p.iconFile = file(dir, o.optString("icon", null));
        p.minimizedAtlasFile = file(dir, o.optString("minimizedAtlas", null));
        p.minimizedJsonFile = file(dir, o.optString("minimizedJson", null));
        p.minimizedSkelFile = file(dir, o.optString("minimizedSkel", null));
        p.cardAtlasFile = file(dir, o.optString("cardAtlas", null));
        p.cardJsonFile = file(dir, o.optString("cardJson", null));
        p.cardSkelFile = file(dir, o.optString("cardSkel", null));
        JSONArray spots = o.optJSONArray("spot");
        if (spots != null) {
            String[] s = new String[spots.length()];
            for (int i = 0; i < s.length; i++) {
                s[i] = spots.getString(i);
            }
            p.extraData.put("spot", s);
        }
        JSONObject required = o.optJSONObject("requiredPurchases");
        if (required != null) {
            for (Iterator<String> it = required.keys(); it.hasNext(); ) {
                String k = it.next();
                p.requiredPurchases.put(k, required.getString(k));
            }
        }
        JSONObject rewards = o.optJSONObject("rewards");
        if (rewards != null) {
            // Top-level rewards go under "", the entry getRewards falls back to.
            p.rewards.put("", stringMap(rewards));
        }
        JSONObject minimized = o.optJSONObject("minimizedPos");
        if (minimized != null) {
            for (Iterator<String> it = minimized.keys(); it.hasNext(); ) {
                String viewId = it.next();
                JSONArray xy = minimized.getJSONArray(viewId);
                // Numeric view ids become Integer keys so lookups with an int view id match, e.g.
                // "3" gives 3 and "-1" gives -1, while "menu" stays a String.
                Object key = viewId.matches("-?\\d+") ? (Object) Integer.valueOf(viewId) : viewId;
                p.minimizedPosX.put(key, (float) xy.getDouble(0));
                p.minimizedPosY.put(key, (float) xy.getDouble(1));
                // The scale element is optional; [120, 40] gets minimizedScale as its scale.
                p.minimizedScaleByView.put(key, (float) xy.optDouble(2, p.minimizedScale));
            }
        }
        JSONArray combos = o.optJSONArray("comboProducts");
        if (combos != null) {
            for (int i = 0; i < combos.length(); i++) {
                JSONObject c = combos.getJSONObject(i);
                DynamicComboProduct combo = new DynamicComboProduct();
                combo.productId = c.getString("productId");
                combo.actionType = "SHOP".equalsIgnoreCase(c.optString("action")) ? ActionType.SHOP : ActionType.PURCHASE;
                // The combo is keyed by its "name", or by its productId when it has none, while
                // its rewards are keyed by productId, so getRewards takes the product id and
                // getComboId returns the name.
                p.comboProducts.put(c.optString("name", combo.productId), combo);
                if (c.optJSONObject("rewards") != null) {
                    p.rewards.put(combo.productId, stringMap(c.getJSONObject("rewards")));
                }
            }
        }
        if (p instanceof DynamicSubProduct) {
            ((DynamicSubProduct) p).readSubscriptions(o.optJSONArray("subscriptions"));
        }
        return p;
    }

    static DictionaryKeyValue<String, String> stringMap(JSONObject o) {
        DictionaryKeyValue<String, String> m = new DictionaryKeyValue<>();
        for (Iterator<String> it = o.keys(); it.hasNext(); ) {
            String k = it.next();
            // Every value is kept as text, e.g. 50 becomes "50" and true becomes "true".
            m.put(k, String.valueOf(o.get(k)));
        }
        return m;
    }

    private static File file(File dir, String name) {
        return name == null ? null : new File(dir, name);
    }
}
