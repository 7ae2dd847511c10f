package com.taltavik.riextensions.pushmessage.dynamicConfig;

import com.taltavik.riextensions.iap.IAPPurchase;
import com.taltavik.riextensions.pushmessage.PushMessageManager;
import com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP.DynamicIAPProduct;
import com.taltavik.riextensions.utilities.Debug;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Dynamic offers pushed to the game. A config (from a push message) names the spot shown on each
 * screen ("spots": {screenId: spotName}) and lists "products"; each product is handed to the
 * listener. The game subclasses this and registers itself as the listener; registering signs up for
 * push messages. The offers are kept: when a screen is entered, each offer whose "spot" list holds
 * that screen's spot is offered again (restored), since the game's client empties its active list
 * on every screen change and takes clients back only through onProductAvailable.
 */
public class DynamicConfigManager {
    /** What the game is told about dynamic offers. */
    public interface DynamicConfigListener {
        void onMessage(String message);

        void onProductClosed(DynamicIAPProduct product);

        void onProductAvailable(DynamicIAPProduct product, boolean restored);

        void onProductAction(DynamicIAPProduct product, String source);

        boolean onPurchaseCompleted(DynamicIAPProduct product, IAPPurchase purchase);

        void onConfigReceived(JSONObject config);
    }

    public static DynamicConfigListener listener;
    /** The spot of the screen last asked about; null when that screen has none. */
    public static String activeSpot;
    public static int activeScreenId = -1;
    private static final Map<Integer, String> spotsByScreen = new HashMap<>();
    /** Every offer received, by product id (a later config replaces an offer of the same id). */
    private static final Map<String, DynamicIAPProduct> products = new java.util.LinkedHashMap<>();
    /** Where an offer's skeleton and image files lie. */
    public static File filesDir = new File("dynamicConfig");

    public static void setListener(DynamicConfigListener l) {
        listener = l;
        PushMessageManager.register();
    }

    /** The spot of screenId; entering a screen (another id than last asked) restores its offers. */
    public static String getSpotForScreen(int screenId) {
        boolean entered;
        ArrayList<DynamicIAPProduct> restore = new ArrayList<>();
        synchronized (DynamicConfigManager.class) {
            entered = activeScreenId != screenId;
            activeScreenId = screenId;
            activeSpot = spotsByScreen.get(screenId);
            if (entered && activeSpot != null) {
                for (DynamicIAPProduct p : products.values()) {
                    String[] spots = (String[]) p.extraData.get("spot");
                    if (spots != null && java.util.Arrays.asList(spots).contains(activeSpot)) {
                        restore.add(p);
                    }
                }
            }
        }
        DynamicConfigListener l = listener;
        for (int i = 0; l != null && i < restore.size(); i++) {
            l.onProductAvailable(restore.get(i), true);
        }
        return activeSpot;
    }

    /** Takes a pushed config: stores its spots and offers each product to the listener. */
    public static void receiveConfig(JSONObject config) {
        JSONObject spots = config.optJSONObject("spots");
        if (spots != null) {
            synchronized (DynamicConfigManager.class) {
                for (Iterator<String> it = spots.keys(); it.hasNext(); ) {
                    String screen = it.next();
                    spotsByScreen.put(Integer.parseInt(screen), spots.getString(screen));
                }
            }
        }
        DynamicConfigListener l = listener;
        if (l == null) {
            return;
        }
        l.onConfigReceived(config);
        JSONArray products = config.optJSONArray("products");
        for (int i = 0; products != null && i < products.length(); i++) {
            try {
                DynamicIAPProduct product = DynamicIAPProduct.fromJson(products.getJSONObject(i), filesDir);
                synchronized (DynamicConfigManager.class) {
                    DynamicConfigManager.products.put(product.productId, product);
                }
                l.onProductAvailable(product, false);
            } catch (Exception e) {
                Debug.log("bad dynamic product: " + e);
            }
        }
    }

    /** A dynamic offer was paid; the listener may take over, otherwise the product is marked purchased. */
    public static void completePurchase(DynamicIAPProduct product, IAPPurchase purchase) {
        DynamicConfigListener l = listener;
        if (l == null || !l.onPurchaseCompleted(product, purchase)) {
            product.onPurchased(purchase);
        }
    }
}
