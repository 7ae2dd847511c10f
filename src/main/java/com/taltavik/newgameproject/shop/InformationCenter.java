package com.taltavik.newgameproject.shop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.platform.IAPManager;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.iap.IAP;
import com.taltavik.riextensions.iap.IAPProduct;

import java.util.LinkedHashMap;

/**
 * The store's item catalogue: names, prices, contents and owned counts of the shop items.
 * <p>
 * Items come from Configs/jsonFiles/shopItems.json and may be overridden by the remote config's
 * "shopJSON" (same form): { "&lt;itemId&gt;": { "name", "plural", "description", "price": [premium,
 * coins, dollars], "info": ["coins|1000,booster_noBurn|2"], "consumable", "maxLevel", "discount" } }.
 * Currency 2 is the store (real money, through IAPManager); any other currency is paid in coins,
 * the game's only in-game currency. A price percent of 100 is the full price.
 */
public class InformationCenter {

    public static final int CURRENCY_STORE = 2;

    public static InformationCenter instance;
    public static volatile boolean isLoaded;

    static class Item {
        String id, name = "", plural = "", description = "";
        float[] price = new float[3];
        String[] info = {""};
        boolean consumable = true;
        int maxLevel = 1;
        int discount;
    }

    private final LinkedHashMap<String, Item> items = new LinkedHashMap<>();

    /**
     * Creates the catalogue from the shipped item file; isLoaded tells waiting threads it is
     * ready.
     */
    public static void init() {
        isLoaded = false;
        instance = new InformationCenter();
        loadShopJson(new JsonReader().parse(Gdx.files.internal("Configs/jsonFiles/shopItems.json")), false);
        isLoaded = true;
    }

    /**
     * Adds or replaces the items of the JSON. Discounts are taken only when applyDiscounts is set.
     */
    public static void loadShopJson(JsonValue json, boolean applyDiscounts) {
        synchronized (instance.items) {
            for (JsonValue e = json.child; e != null; e = e.next) {
                Item item = new Item();
                item.id = e.name;
                item.name = e.getString("name", e.name);
                item.plural = e.getString("plural", item.name);
                item.description = e.getString("description", "");
                JsonValue price = e.get("price");
                for (int i = 0; price != null && i < item.price.length && i < price.size; i++) {
                    item.price[i] = price.getFloat(i);
                }
                JsonValue info = e.get("info");
                if (info != null) {
                    item.info = info.isArray() ? info.asStringArray() : new String[]{info.asString()};
                }
                item.consumable = e.getBoolean("consumable", true);
                item.maxLevel = e.getInt("maxLevel", 1);
                item.discount = applyDiscounts ? e.getInt("discount", 0) : 0;
                instance.items.put(item.id, item);
            }
        }
    }

    /**
     * Reapplies what the player owns that lasts (remove-ads) after the profile is loaded.
     */
    public static void onReset() {
        for (Item item : instance.items.values()) {
            if (!item.consumable && isUnlocked(item.id) && getItemInfo(0, item.id).contains("removeAds")) {
                Game.removeAds();
            }
        }
    }

    private static Item item(String id) {
        synchronized (instance.items) {
            return instance.items.get(id);
        }
    }

    public static boolean containsItem(String id) {
        return item(id) != null;
    }

    public static String getItemName(String id) {
        Item item = item(id);
        return item == null ? id : item.name;
    }

    public static String getPluralName(String id) {
        Item item = item(id);
        return item == null ? id : item.plural;
    }

    public static String getDescription(String id) {
        Item item = item(id);
        return item == null ? "" : item.description;
    }

    /**
     * The item's contents: entry index of the info list, "name|amount" entries separated by
     * commas; a plain item id stands for that item itself.
     */
    public static String getItemInfo(int index, String id) {
        Item item = item(id);
        return item == null || index >= item.info.length ? "" : item.info[index];
    }

    /**
     * Price in the given currency at pricePercent of the full price, less the item's discount.
     */
    public static float getPrice(String id, int pricePercent, int currency) {
        Item item = item(id);
        if (item == null) return 0;
        float price = item.price[currency] * pricePercent / 100f * (100 - item.discount) / 100f;
        return currency == CURRENCY_STORE ? Math.round(price * 100) / 100f : (float) Math.ceil(price);
    }

    /**
     * Currency sign shown in front of the item's price: "$" for store items, "" for coin items.
     */
    public static String getItemPrice(String id) {
        Item item = item(id);
        return item != null && item.price[CURRENCY_STORE] > 0 ? "$" : "";
    }

    /** Most of the item the player may own. */
    public static int getItemLevel(String id) {
        Item item = item(id);
        return item == null ? 0 : item.maxLevel;
    }

    public static int getOwnedCount(String id) {
        return Integer.parseInt(Storage.get("shopItem_" + id, "0"));
    }

    /** Whether the player owns the item (a lasting item bought, or a consumable not used up). */
    public static boolean isUnlocked(String id) {
        return getOwnedCount(id) > 0;
    }

    /**
     * Buys quantity of the item: store items through IAPManager, the others for coins. When coins
     * do not suffice the current view shows its insufficient-currency popup.
     */
    public static void purchaseItem(String id, int pricePercent, int currency, int quantity) {
        Item item = item(id);
        if (item == null) return;
        if (currency == CURRENCY_STORE) {
            IAPManager.purchase(id, productId -> {
                onItemBought(productId, quantity);
                PlayerProfile.claimStoreItem(productId);
            }, item.consumable);
            return;
        }
        int cost = (int) getPrice(id, pricePercent, currency) * quantity;
        if (ScoreManager.getTotalCoins() < cost) {
            if (GameManager.currentView != null) {
                GameManager.currentView.showInsufficientCurrencyPopup(id, currency, cost);
            }
            return;
        }
        ScoreManager.spendCoins(cost);
        onItemBought(id, quantity);
        applyRemoveAds(id);
    }

    private static void onItemBought(String id, int quantity) {
        if (!item(id).consumable) {
            Storage.save("shopItem_" + id, "" + Math.min(getOwnedCount(id) + quantity, getItemLevel(id)));
        }
    }

    /**
     * Grants the item's contents: "removeAds" removes the ads, a contained item is granted in
     * turn, "name|amount" entries go to PlayerProfile.applyReward (coins, boosters, lives). Then a
     * shop purchase waiting for coins is completed when it can be.
     */
    public static void applyRemoveAds(String id) {
        String[] entries = getItemInfo(0, id).split(",");
        for (String entry : entries) {
            entry = entry.trim();
            if (entry.equals("removeAds")) {
                Game.removeAds();
            } else if (!entry.equals(id) && containsItem(entry)) {
                applyRemoveAds(entry);
            } else if (entry.contains("|")) {
                String[] pair = entry.split("\\|");
                PlayerProfile.applyReward(pair[0], pair[1], true);
            }
        }
        ShopManagerV2.completePendingItem();
    }

    /**
     * Debug: uses up every store purchase so the products can be bought again.
     */
    public static void consumeIapProducts() {
        String[] ids;
        synchronized (instance.items) {
            ids = instance.items.keySet().toArray(new String[0]);
        }
        for (IAPProduct product : IAP.getProducts(ids)) {
            if (product.existingPurchase != null) {
                IAP.consume(product.existingPurchase);
            }
            if (item(product.productId).price[CURRENCY_STORE] > 0) {
                Storage.save("shopItem_" + product.productId, "0");
            }
        }
    }

    public static void resetDiscounts() {
        if (instance == null) return;
        synchronized (instance.items) {
            for (Item item : instance.items.values()) {
                item.discount = 0;
            }
        }
    }
}
