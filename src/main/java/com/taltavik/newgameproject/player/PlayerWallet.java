package com.taltavik.newgameproject.player;

import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.platform.Storage;

/**
 * The player's two currencies. Premium currency (0) is kept here and saved under
 * "premiumCurrency"; regular currency (1) is the coin balance that ScoreManager keeps and saves.
 */
public class PlayerWallet {
    public static final int PREMIUM = 0;
    public static final int REGULAR = 1;

    public static int premiumCurrency;

    public static void load() {
        premiumCurrency = Integer.parseInt(Storage.get("premiumCurrency", "0"));
    }

    /** Adds amount (fractions dropped) to the given currency and saves it. */
    public static void addCurrency(float amount, int currency) {
        if (currency == PREMIUM) {
            premiumCurrency += (int) amount;
            Storage.save("premiumCurrency", "" + premiumCurrency);
        } else {
            ScoreManager.setTotalCoins(ScoreManager.getTotalCoins() + (int) amount);
        }
    }

    /** Empties the premium currency; the coin balance is ScoreManager's. */
    public static void reset() {
        premiumCurrency = 0;
        Storage.save("premiumCurrency", "0");
    }
}
