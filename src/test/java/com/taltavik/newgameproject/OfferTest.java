package com.taltavik.newgameproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.taltavik.newgameproject.dynamicConfig.DynamicConfigClient;
import com.taltavik.newgameproject.dynamicConfig.DynamicIAPClient;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP.DynamicIAPProduct.State;
import com.taltavik.standins.AnalyticsStandIn;

import org.junit.AfterClass;
import org.junit.Test;

/**
 * The offer that the push stand-in delivers (pushMessages.json) reaches DynamicConfigClient at
 * start and shows its sticker over gameplay (its spot); the sticker opens the offer, its buy button
 * asks the store, which answers unpaid, so the offer folds back and nothing is granted; a tap beside
 * the offer closes it. The subscription's pop-up closes on its close button.
 */
public class OfferTest {

    @AfterClass
    public static void stop() {
        HeadlessGame.stop();
    }

    private static DynamicIAPClient offer() {
        return offer("starter_pack");
    }

    private static DynamicIAPClient offer(String productId) {
        for (Object c : DynamicConfigClient.activeClients) {
            if (productId.equals(((DynamicIAPClient) c).product.productId)) {
                return (DynamicIAPClient) c;
            }
        }
        return null;
    }

    @Test
    public void offerShowsAndAPurchaseIsAnsweredUnpaid() throws Exception {
        HeadlessGame.start();
        HeadlessGame.await("gameplay", () -> com.taltavik.gamemanager.GameManager.currentView instanceof ViewGameplay
                && ViewGameplay.instance.currentScreen == null);
        HeadlessGame.await("the offer's sticker", () -> offer() != null && offer().minimizedButton != null);
        DynamicIAPClient client = offer();
        assertEquals(State.MINIMIZED, client.product.state);
        int coins = ScoreManager.getTotalCoins();

        HeadlessGame.tap(42, 128); // the sticker (minimizedPos for view 500: its top left)
        HeadlessGame.await("the offer shown", () -> client.product.state == State.SHOWING
                && Math.abs(client.animProgress - client.product.targetY) < 0.5f);
        HeadlessGame.tap(360, 300); // its buy button
        assertTrue(AnalyticsStandIn.events().stream().anyMatch(e -> e.startsWith("dynamicIAP_PURCHASE_STARTED")));
        HeadlessGame.await("the store's answer", () -> client.product.state == State.MINIMIZED);
        assertFalse(AnalyticsStandIn.events().stream().anyMatch(e -> e.startsWith("dynamicIAP_PURCHASED")));
        assertEquals("", Storage.get("Dynamic_starterPack", ""));
        assertEquals(coins, ScoreManager.getTotalCoins());

        HeadlessGame.tap(42, 128);
        HeadlessGame.await("the offer shown again", () -> client.product.state == State.SHOWING);
        HeadlessGame.tap(360, 1200); // beside the offer
        HeadlessGame.await("the offer closed", () -> client.product.state == State.MINIMIZED);
        assertTrue(AnalyticsStandIn.events().stream().anyMatch(e -> e.startsWith("dynamicIAP_DISMISS")));
        assertNotNull(offer());
    }

    @Test
    public void subscriptionClosesOnItsCloseButton() throws Exception {
        HeadlessGame.start();
        HeadlessGame.await("the subscription's sticker", () -> offer("chef_club") != null && offer("chef_club").minimizedButton != null
                && offer("chef_club").minimizedButton.contains(40, 300));
        DynamicIAPClient client = offer("chef_club");
        HeadlessGame.tap(40, 300); // its sticker (minimizedPos for view 500: its centre)
        HeadlessGame.await("the subscription shown", () -> client.product.state == State.SHOWING);
        HeadlessGame.tap(530, 410); // its close button
        HeadlessGame.await("the subscription closed", () -> client.product.state == State.MINIMIZED);
    }
}
