/*
 * Buys the starter_pack offer through its on-screen sticker, with StoreStandIn set to answer that
 * product as paid, and waits for Game.adsDisabled. It then restarts with the last configuration
 * and clears the in-memory flag and AdManager's state on the game thread. After that, only what
 * the restarted game restores can turn ads off again.
 */
package com.taltavik.newgameproject;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.dynamicConfig.DynamicConfigClient;
import com.taltavik.newgameproject.dynamicConfig.DynamicIAPClient;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP.DynamicIAPProduct.State;
import com.taltavik.standins.StoreStandIn;

import org.junit.AfterClass;
import org.junit.Test;

/** Ads removed by a paid purchase stay off (no interstitials) after the program starts again. */
public class RemoveAdsRestartTest {

    @AfterClass
    public static void stop() {
        HeadlessGame.stop();
    }

    private static void awaitLevel() throws Exception {
        // Gameplay with no screen over it is awaited both before the purchase and after the
        // restart.
        HeadlessGame.await("gameplay", () -> GameManager.currentView instanceof ViewGameplay && ViewGameplay.instance.currentScreen == null);
    }

    @Test
    public void removedAdsStayOffAfterRestart() throws Exception {
        HeadlessGame.start();
        awaitLevel();
        // A one-element array lets the polling lambda hand the found client out; activeClients is
        // scanned again on each poll because the offer may appear later.
        DynamicIAPClient[] offer = new DynamicIAPClient[1];
        HeadlessGame.await("the offer's sticker", () -> {
            for (Object c : DynamicConfigClient.activeClients) {
                if ("starter_pack".equals(((DynamicIAPClient) c).product.productId)) offer[0] = (DynamicIAPClient) c;
            }
            return offer[0] != null && offer[0].minimizedButton != null;
        });
        // Set before the tap, so the store answers this product's purchase as paid.
        StoreStandIn.setPaidForTest(offer[0].product.productId);
        HeadlessGame.tap(42, 128); // the sticker
        // The buy button is tapped only once the panel is SHOWING and its animation is within half
        // a unit of targetY, so the tap lands where the button rests.
        HeadlessGame.await("the offer shown", () -> offer[0].product.state == State.SHOWING
                && Math.abs(offer[0].animProgress - offer[0].product.targetY) < 0.5f);
        HeadlessGame.tap(360, 300); // its buy button: a dynamic offer's purchase removes ads
        HeadlessGame.await("ads removed", () -> Game.adsDisabled);

        HeadlessGame.restart(HeadlessGame.lastConfig);
        // Done on the game thread after the restart, so no earlier state can leave adsDisabled
        // true or ads off.
        HeadlessGame.onGameThread(() -> {
            Game.adsDisabled = false; // nothing of the last run's memory may count
            AdManager.enableAds();
        });
        awaitLevel();
        assertTrue(Game.adsDisabled);
        // Besides the flag, AdManager itself must report no ad for the start slot.
        assertFalse(AdManager.isAdAvailable("start"));
    }
}
