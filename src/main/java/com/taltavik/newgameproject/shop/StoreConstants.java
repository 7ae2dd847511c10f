package com.taltavik.newgameproject.shop;

import com.taltavik.platform.PlatformService;

/**
 * Store ids and reward amounts used by the profile (free offers, rewards after an ad) and by the
 * gadget purchases of the pause screen.
 */
public class StoreConstants {

    /**
     * Puts the amounts back to their defaults (called once the managers start).
     */
    public static void init() {
        FreePremiumCurrency.amount = 50;
        RewardsOnAdReturn.currencyAmount = 100;
        RewardsOnAdReturn.staminaAmount = 1;
    }

    /** Three one-time offers of free premium currency. */
    public static class FreePremiumCurrency {
        public static final String firstOfferId = "freeCurrencyOffer1";
        public static final String secondOfferId = "freeCurrencyOffer2";
        public static final String thirdOfferId = "freeCurrencyOffer3";
        public static int amount = 50;
    }

    /** Rewards granted after an ad, matched by a key inside the reward placement's id. */
    public static class RewardsOnAdReturn {
        public static final String currencyKey = "adCurrency";
        public static final String staminaKey = "adStamina";
        public static int currencyAmount = 100;
        public static int staminaAmount = 1;
    }

    /**
     * Gadget ids: the shop item offered during play, and the gauge ids, which are the ids
     * PlayerInventory keys the gadget counts by.
     */
    public static class Gadgets {
        public static final String inGameGadget = "Adrenaline";
        public static final String offerGadget = "AdrenalinePack";

        public static class Adrenaline {
            public static final int id = PlatformService.stringToId("adrenaline");
        }

        public static class AirStrike {
            public static final int id = PlatformService.stringToId("airstrike");
        }

        public static class MachineGunDrone {
            public static final int id = PlatformService.stringToId("machineGunDrone");
        }

        public static class ChaserDrone {
            public static final int id = PlatformService.stringToId("chaserDrone");
        }

        public static class HeavyDrone {
            public static final int id = PlatformService.stringToId("heavyDrone");
        }
    }
}
