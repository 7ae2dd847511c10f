/*
 * Calls AdManager, IAP and RemoteConfigManager directly, with no libGDX app. One test checks that
 * a purchase answered CANCELLED leaves ads on, and that a product set paid with setPaidForTest is
 * PURCHASED and leaves no existing purchase once consumed. Another checks that remote config
 * values reach a registered listener. The last checks that a rewarded slot rewards once even with
 * ads disabled. AdManager's static state is shared between tests, so each test sets the ad mode it
 * relies on.
 */
package com.taltavik.riextensions;

import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.admanager.AdManagerEvents;
import com.taltavik.riextensions.iap.IAP;
import com.taltavik.riextensions.iap.billing.IAPPurchaseResponse;
import com.taltavik.riextensions.remoteConfig.RemoteConfigManager;
import com.taltavik.standins.StoreStandIn;

import com.badlogic.gdx.Gdx;

import org.junit.Before;
import org.junit.Test;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The extension rules the game's purchase, config and reward flows rest on (no libGDX app). */
public class ServicesTest {

    /** Reports go straight to the listener when no libGDX app runs (another test may have left one). */
    @Before
    public void noApp() {
        Gdx.app = null;
    }

    @Test
    public void purchaseIsAnsweredUnpaidAndAdsStayOn() {
        // Turned on explicitly, because AdManager's state is static and another test may have
        // disabled it.
        AdManager.enableAds();
        IAPPurchaseResponse r = IAP.purchase("remove_ads", false, true);
        assertEquals(IAPPurchaseResponse.CANCELLED, r.responseCode);
        assertNull(r.purchase);
        assertNull(IAP.getProducts(new String[]{"remove_ads"})[0].existingPurchase);
        // The start slot is available right after cacheAd, which shows the cancelled purchase did
        // not turn ads off.
        AdManager.cacheAd("start");
        assertTrue(AdManager.isAdAvailable("start"));

        // Only a test's own call makes the store answer paid, and then the purchase is owned.
        StoreStandIn.setPaidForTest("coins_pack");
        IAPPurchaseResponse paid = IAP.purchase("coins_pack", true, true);
        assertEquals(IAPPurchaseResponse.PURCHASED, paid.responseCode);
        // Consuming gives up ownership, so the product query afterwards shows no existing
        // purchase.
        IAP.consume(paid.purchase);
        assertNull(IAP.getProducts(new String[]{"coins_pack"})[0].existingPurchase);
    }

    @Test
    public void remoteConfigValuesReachRegisteredListener() throws Exception {
        // The latch lets the listener signal the fetch from any thread; await gives up after five
        // seconds and then returns false.
        CountDownLatch fetched = new CountDownLatch(1);
        AtomicReference<String> seen = new AtomicReference<>();
        RemoteConfigManager.addListener(state -> {
            // The state and the maxPlayers value are read inside the callback, so they are the
            // values at the moment of the report.
            seen.set(state + ":" + RemoteConfigManager.getString("maxPlayers"));
            fetched.countDown();
        });
        assertTrue(fetched.await(5, TimeUnit.SECONDS));
        assertEquals("FETCHED:4", seen.get());
        // A missing key yields an empty string, not null.
        assertEquals("", RemoteConfigManager.getString("no_such_key"));
        // offlineConfig holds a JSON object stored as a string, which is parsed here to reach
        // show_after_level.
        assertEquals("3", new org.json.JSONObject(RemoteConfigManager.getString("offlineConfig")).getString("show_after_level"));
    }

    @Test
    public void rewardedAdReachesListenerReward() {
        AtomicInteger rewards = new AtomicInteger();
        AtomicInteger returns = new AtomicInteger();
        // Only rewards and returns from ads are counted; every other event is ignored.
        AdManager.setListener(new AdManagerEvents() {
            public void onAdRequested() { }
            public void onAdDownloaded(String slot) { }
            public void onAdDownloadFailed(String slot) { }
            public void onAdShown() { }
            public void onRewardedVideoComplete() { rewards.incrementAndGet(); }
            public void onVideoSkipped() { }
            public void onReturnFromAd() { returns.incrementAndGet(); }
        });
        AdManager.disableAds(); // remove-ads keeps rewarded videos
        AdManager.cacheAd("video1");
        AdManager.showAd("video1");
        assertEquals(1, rewards.get());
        assertEquals(1, returns.get());
        AdManager.showAd("video1"); // used up: nothing shown, no second reward
        assertEquals(1, rewards.get());
        // Showing the start slot with ads on gives a return but no reward: returns becomes 2 while
        // rewards stays 1.
        AdManager.enableAds();
        AdManager.cacheAd("start");
        AdManager.showAd("start");
        assertEquals(1, rewards.get());
        assertEquals(2, returns.get());
    }
}
