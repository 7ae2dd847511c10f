/*
 * Listens to DynamicConfigManager for dynamic IAP offers. Each offered product becomes a
 * DynamicIAPClient, or a DynamicSubClient for subscriptions, stored in clientsByProductId. Clients
 * whose purchase is recorded join activeClients, and only those are drawn and tapped. All state is
 * static and shared: renderClients calls refreshForScreen every frame, which ties currentSpot to
 * the current screen and clears activeClients when the screen id changes. handleClick and
 * hasClientAt route touches to the same list. reset() rebuilds every collection and installs a
 * fresh listener, so it must run before pendingClients is anything but null.
 */
package com.taltavik.newgameproject.dynamicConfig;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.screens.ScreenLevelClear;
import com.taltavik.newgameproject.views.ViewSplash;
import com.taltavik.riextensions.iap.IAP;
import com.taltavik.riextensions.iap.IAPProduct;
import com.taltavik.riextensions.iap.IAPPurchase;
import com.taltavik.riextensions.pushmessage.dynamicConfig.DynamicConfigManager;
import com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP.DynamicIAPProduct;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class DynamicConfigClient extends DynamicConfigManager implements DynamicConfigManager.DynamicConfigListener {
    public static ArrayList pendingClients;
    /**
     * Clients drawn and tapped on the current screen; emptied when the screen id changes or the
     * screen has id -1.
     */
    public static ArrayList activeClients = new ArrayList();
    /**
     * Every client created by onProductAvailable, keyed by productId, including ones never
     * activated; a later notification for the same id reuses the stored client.
     */
    public static DictionaryKeyValue clientsByProductId = new DictionaryKeyValue();
    /**
     * Spot name of the current screen, refreshed by refreshForScreen and compared with a restored
     * product's "spot" entries.
     */
    public static String currentSpot;
    public static boolean suspended;
    /**
     * True while handleClick walks the active clients; a call that finds it already set clears it
     * and reports no tap.
     */
    public static boolean checking = false;
    public static boolean isAutoImpression;
    /**
     * Starts at -1 so the first real screen id differs from it, which clears activeClients.
     */
    public static int lastScreenId = -1;
    /**
     * True when any active client's product is SHOWING without an overlay; any exception during
     * the scan, such as a failed cast, is printed and yields false.
     */
    public static boolean isAnyShowing() {
        if (activeClients == null) return false;
        try {
            for (int i = 0; i < activeClients.size(); i++) {
                if (((DynamicIAPClient) activeClients.get(i)).product != null &&
                        ((DynamicIAPClient) activeClients.get(i)).product.overlay == null &&
                        ((DynamicIAPClient) activeClients.get(i)).product.state == DynamicIAPProduct.State.SHOWING
                ) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Package-private; instances are created by reset() and by DynamicConfigClient$2.
     */
    DynamicConfigClient() {
    }

    @Override
    public void onMessage(String s) {

    }

    @Override
    public void onProductClosed(DynamicIAPProduct product) {

    }

    @Override
    public void onProductAvailable(DynamicIAPProduct product, boolean restored) {
        try {
            // Three cases: a product that already has a client, a new product that is not
            // restored, and a restored product with no client yet.
            if (clientsByProductId.containsKey(product.productId)) {
                DynamicIAPClient client = ((DynamicIAPClient) clientsByProductId.get(product.productId));

                // Only clients whose purchase is recorded are tracked and activated; the contains
                // check keeps repeated notifications from adding the same client twice.
                if (client.isPurchaseRecorded()) {
                    if (product.state == DynamicIAPProduct.State.SHOWING) {
                        trackImpression(true, product);
                    } else if (product.state == DynamicIAPProduct.State.MINIMIZED) {
                        trackStickerImpression(product);
                    }

                    if (!activeClients.contains(client)) {
                        activeClients.add(client);
                    }
                }

                // Checks the state of the client's stored product, not the incoming one, before
                // copying the incoming startY.
                if (client.product.state == DynamicIAPProduct.State.SHOWING) {
                    client.startY = product.startY;
                }
            } else if (!restored && !clientsByProductId.containsKey(product.productId)) {
                DynamicIAPClient client;
                if (product.displayType == DynamicIAPProduct.DisplayType.SUBSCRIPTION) {
                    client = new DynamicSubClient(product);
                } else {
                    client = new DynamicIAPClient(product);
                }

                if (client.isPurchaseRecorded()) {
                    if (product.state == DynamicIAPProduct.State.SHOWING) {
                        trackImpression(true, product);
                    } else if (product.state == DynamicIAPProduct.State.MINIMIZED) {
                        trackStickerImpression(product);
                    }

                    activeClients.add(client);
                }
                clientsByProductId.put(product.productId, client);
            } else {
                // Reached only for restored products without a client: the client is always
                // registered, but activation depends on the spot.
                DynamicIAPClient client;
                if (product.displayType == DynamicIAPProduct.DisplayType.SUBSCRIPTION) {
                    client = new DynamicSubClient(product);
                } else {
                    client = new DynamicIAPClient(product);
                }
                clientsByProductId.put(product.productId, client);

                // Only activate the client when it is meant for the current spot
                if (product.extraData != null && product.extraData.get("spot") != null) {
                    // Example: spots {"shop","map"} with currentSpot "map" match at index 1, so
                    // the client may be activated and the method returns; with no match it returns
                    // leaving the client registered but inactive.
                    String[] spotStringArray = (String[])product.extraData.get("spot");
                    for (int i = 0; i < spotStringArray.length; i++) {
                        if (spotStringArray[i].equals(currentSpot)) {
                            if (client.isPurchaseRecorded()) {
                                if (product.state == DynamicIAPProduct.State.SHOWING) {
                                    trackImpression(true, product);
                                } else if (product.state == DynamicIAPProduct.State.MINIMIZED) {
                                    trackStickerImpression(product);
                                }
                                activeClients.add(client);
                            }
                            return;
                        }
                    }
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onProductAction(DynamicIAPProduct product, String source) {

    }

    @Override
    public boolean onPurchaseCompleted(DynamicIAPProduct product, IAPPurchase purchase) {
        // a paid offer (or one of its subscriptions) is finished by its client
        DynamicIAPClient client = (DynamicIAPClient) clientsByProductId.get(product.productId);
        // Returning false tells the caller that no client here handled the purchase.
        if (client == null) {
            return false;
        }
        // Passes the purchase's own productId, which can differ from the offer's productId when
        // the purchase is one of its subscriptions.
        client.handlePurchaseResponse(purchase.productId, purchase, 101);
        return true;
    }

    @Override
    public void onConfigReceived(JSONObject productData) {

    }

    /**
     * Drops every client and the spot, resets the tap guard, and registers a new listener so later
     * offers rebuild the state from scratch.
     */
    public static void reset() {
        pendingClients = new ArrayList();
        activeClients = new ArrayList();
        clientsByProductId = new DictionaryKeyValue();
        currentSpot = null;
        checking = false;
        lastScreenId = -1;
        DynamicConfigManager.setListener(new DynamicConfigClient());
    }

    /**
     * Whether offer files are still being fetched. The offer files arrive with the config push
     * (DynamicConfigManager.filesDir), so the client never downloads and this stays false.
     */
    public static boolean isDownloading() {
        return false;
    }

    /**
     * Draws nothing while suspended, while a dialog is open, or on the splash view or when there
     * is no view.
     */
    public static void renderClients(PolygonSpriteBatch spriteBatch) {
        if (suspended) {
            return;
        }

        if(GameManager.currentView != null && GameManager.currentView.dialogs.size() >= 1){ // On top of anything in Game.
            return;
        }
        
        if(GameManager.currentView == null || GameManager.currentView instanceof ViewSplash) {
            return;
        }

        // Refreshes before drawing, so a screen change empties activeClients in the same frame
        // rather than drawing stale clients.
        refreshForScreen();

        if (activeClients.isEmpty()) {
            return;
        }

        // First pass draws minimized stickers; a level-clear screen returns from the whole method,
        // skipping the showing pass too.
        for (DynamicIAPClient activeClient : (ArrayList<DynamicIAPClient>) activeClients) {

            if (ScreenLevelClear.isShowing)
                return;

            DynamicIAPClient.instance.onHide();
            activeClient.renderMinimized(spriteBatch);
        }



        // Showing views are drawn after all stickers so they appear on top of them.
        for (DynamicIAPClient activeClient : (ArrayList<DynamicIAPClient>) activeClients) {
            DynamicIAPClient.instance.onHide();
            activeClient.renderShowing(spriteBatch);
        }
    }

    /**
     * Returns true only when an active client consumes the tap; blocked views, noAds, open dialogs
     * or a set checking flag all yield false.
     */
    public static boolean handleClick(int x, int y) {
        if (isInteractionBlocked()) {
            return false;
        } else if (Game.noAds) {
            return false;
        } else if (GameManager.currentView != null && GameManager.currentView.dialogs.size() >= 1) {
            return false;
        } else if (checking) {
            checking = false;
            return false;
        }

        for (DynamicIAPClient client : (ArrayList<DynamicIAPClient>) activeClients) {
            // The flag stays set while clients are asked in list order, and the first one to
            // handle the tap ends the search.
            checking = true;
            if (client.handleTap(x, y)) {
                checking = false;
                return true;
            }
        }

        checking = false;
        return false;
    }
    
    /**
     * Same guards as handleClick except the checking flag; asks isTouchHandled without changing
     * any state.
     */
    public static boolean hasClientAt(int x, int y) {
        if (isInteractionBlocked()) {
            return false;
        } else if (Game.noAds) {
            return false;
        } else if (GameManager.currentView != null && GameManager.currentView.dialogs.size() >= 1) {
            return false;
        }

        for (DynamicIAPClient client : (ArrayList<DynamicIAPClient>) activeClients) {
            if ( client.isTouchHandled(x, y)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Interaction counts as blocked while there is no current view.
     */
    public static boolean isInteractionBlocked() {
        // Also blocked while a dialog is open, while the view id is -999, or while the level-clear
        // screen shows; a null dialogs list counts as no dialog.
        return GameManager.currentView == null || (GameManager.currentView.dialogs != null &&
                GameManager.currentView.dialogs.size() > 0) ||
                GameManager.currentView.getId() == -999 || ScreenLevelClear.isShowing;
    }

    /**
     * Runs every frame from renderClients; does nothing while interaction is blocked.
     */
    public static void refreshForScreen() {
        if (isInteractionBlocked()) return;

        int id = GameManager.currentView.getId();
        if (id != -1) {
            // A new screen id drops all active clients; onProductAvailable must add them again for
            // this screen.
            if(lastScreenId != id){
                lastScreenId = id;
                activeClients.clear();
            }

            // Updated even when no client is active, so restored products arriving later are
            // matched against this screen's spot.
            currentSpot = DynamicConfigManager.getSpotForScreen(id);
            if (currentSpot != null) {
                if (activeClients.isEmpty())
                    return;

                // Removal goes through the iterator so the list can shrink during the loop without
                // a ConcurrentModificationException.
                for (Iterator iterator = activeClients.iterator(); iterator.hasNext(); ) {
                    DynamicIAPClient activeClient = (DynamicIAPClient) iterator.next();
                    activeClient.updateAnimation();

                    //Remove showing product after purchase
                    if(activeClient.getProductWithFlag(true) != null && activeClient.getProductWithFlag(true).state == DynamicIAPProduct.State.PURCHASED)
                        iterator.remove();
                }
            }
        } else {
            // Screen id -1 has no spot: the manager's active spot and screen are cleared along
            // with every client.
            DynamicConfigManager.activeSpot = null;
            DynamicConfigManager.activeScreenId = -1;
            // Remove all active clients
            activeClients.clear();
        }
    }



    /**
     * Asks each active client to set up its minimized state again, passing true; a null list is
     * skipped.
     */
    public static void notifyClientsChanged() {
        if (activeClients != null) {
            for (int i = 0; i < activeClients.size(); i++) {
                ((DynamicIAPClient) activeClients.get(i)).initMinimize(true);
            }
        }
    }

    public static void consumePopupPurchases() {
        Object[] keys = clientsByProductId.getAllKeys();
        if (keys.length > 0) {
            return;
        }

        // Collects the productIds of POPUP clients only; other display types are left unconsumed.
        ArrayList ids = new ArrayList();
        for (int i = 0; i < keys.length; i++) {
            if (((DynamicIAPClient) clientsByProductId.get(keys[i])).product.displayType == DynamicIAPProduct.DisplayType.POPUP) {
                ids.add(((DynamicIAPClient) clientsByProductId.get(keys[i])).product.productId);
            }
        }

        IAPProduct[] products = IAP.getProducts((String[]) ids.toArray(new String[]{}));
        // Each consume runs in its own try, so one failure is printed and the remaining purchases
        // are still consumed.
        for (int i = 0; i < products.length; i++) {
            try {
                IAPPurchase purchase = products[i].existingPurchase;
                if (purchase != null)
                    IAP.consume(purchase);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Logs an IMPRESSION with isAutoImpression as the string "true" or "false", then keeps the
     * flag in the static field of the same name.
     */
    public static void trackImpression(boolean isAutoImpression, DynamicIAPProduct product) {
        DictionaryKeyValue optionalParams = new DictionaryKeyValue();
        optionalParams.put("isAutoImpression", isAutoImpression ? "true" : "false");
        product.logEvent(DynamicIAPProduct.EVENTS.IMPRESSION, product.productId, optionalParams);
        DynamicConfigClient.isAutoImpression = isAutoImpression;
    }

    /**
     * Logs a STICKER_IMPRESSION for the product's id with no extra parameters; called for
     * MINIMIZED products.
     */
    public static void trackStickerImpression(DynamicIAPProduct product){
        product.logEvent(DynamicIAPProduct.EVENTS.STICKER_IMPRESSION, product.productId);
    }
}
