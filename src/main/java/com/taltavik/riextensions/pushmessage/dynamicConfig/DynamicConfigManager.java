package com.taltavik.riextensions.pushmessage.dynamicConfig;

import com.taltavik.riextensions.iap.IAPPurchase;
import com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP.DynamicIAPProduct;
import com.taltavik.riextensions.utilities.Debug;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Dynamic offers pushed to the game. A config (from a push message) names the spot shown on each
 * screen ("spots": {screenId: spotName}) and lists "products"; each product is handed to the
 * listener. The game subclasses this and registers itself as the listener.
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
    /** Where an offer's skeleton and image files lie. */
    public static File filesDir = new File("dynamicConfig");

    public static void setListener(DynamicConfigListener l) {
        listener = l;
    }

    public static synchronized String getSpotForScreen(int screenId) {
        activeScreenId = screenId;
        activeSpot = spotsByScreen.get(screenId);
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
                l.onProductAvailable(DynamicIAPProduct.fromJson(products.getJSONObject(i), filesDir), false);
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
