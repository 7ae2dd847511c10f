package com.taltavik.newgameproject.screens;

import com.taltavik.platform.Storage;
import com.taltavik.riextensions.ExtensionConstants;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.remoteConfig.RemoteConfigManager;
import com.taltavik.riextensions.utilities.Utility;
import org.json.JSONObject;

/**
 * Levels that may be started without internet. Each level started offline takes one from the
 * balance; a level cleared online fills it up again. Gameplay shows the no-internet screen
 * (ScreenNoInternet) when the balance is spent while offline, or when the connection came back
 * during a level played on the wallet. Settings come from the remote config's offline entry:
 * {"show_after_level": "3", "offline_levels": "2", "wallet_id": "NA"}.
 */
public class OfflineLevelWallet {
    public static final String BALANCE_KEY = "offlineLevelBalance";

    /** Id of the offer shown on the no-internet screen; "NA" hides the remove-ads button. */
    public static String walletId = "NA";
    public static boolean enabled;
    /** First level (id) from which the no-internet screen may show. */
    public static int minLevel = 1;
    public static int capacity;
    public static int balance;
    /** The current level was started offline on the wallet. */
    public static boolean playingOnWallet;
    public static boolean offlineReward;

    public static void init() {
        walletId = "NA";
        enabled = false;
        minLevel = 1;
        capacity = 0;
        balance = 0;
        playingOnWallet = false;
        offlineReward = false;
    }

    /** Reads the remote settings; refill sets the balance to the full capacity. */
    public static void refresh(boolean refill) {
        String config = RemoteConfigManager.getStringOrDefault(ExtensionConstants.OFFLINE_CONFIG_KEY, "");
        enabled = config != null && !config.trim().isEmpty();
        if (enabled) {
            JSONObject json = new JSONObject(config);
            minLevel = Integer.parseInt(json.optString("show_after_level", "1"));
            capacity = Integer.parseInt(json.optString("offline_levels", "0"));
            walletId = json.optString("wallet_id", "NA");
        }
        if (refill) {
            refill();
        }
    }

    /** Settings and the stored balance; a first start (nothing stored) begins full when fillNew. */
    public static void load(boolean fillNew) {
        refresh(false);
        balance = Integer.parseInt(Storage.get(BALANCE_KEY, fillNew ? "" + capacity : "0"));
    }

    public static int getBalance() {
        return balance;
    }

    /** A level starts without internet: it is paid from the wallet. */
    public static void onOffline() {
        playingOnWallet = true;
        if (balance > 0) {
            balance--;
            Storage.save(BALANCE_KEY, "" + balance);
        }
    }

    /** A level was cleared online. */
    public static void refill() {
        balance = capacity;
        Storage.save(BALANCE_KEY, "" + balance);
    }

    /** Each gameplay frame: a level played on the wallet is due its ad once the connection is back. */
    public static void updateWallet() {
        if (playingOnWallet && !offlineReward && Utility.isNetworkConnected()) {
            offlineReward = true;
        }
    }

    public static boolean isOfflineReward() {
        return offlineReward;
    }

    /** "Try again" on the no-internet screen. */
    public static void retryConnection() {
        offlineReward = false;
        if (Utility.isNetworkConnected()) {
            playingOnWallet = false;
            refill();
        }
    }

    /** Connected, yet no ad could be loaded. */
    public static boolean isAdBlockerDetected() {
        return Utility.isNetworkConnected() && !AdManager.isAdReady();
    }
}
