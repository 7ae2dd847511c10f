/*
 * Holds the player's profile as static fields backed by string entries in Storage: crates,
 * stamina, energy drinks, lives, rank and XP, best waves, audio and vibration settings, and
 * controller preference. loadProfile must run before the fields hold saved values; it parses each
 * key with a default and then applies platform settings. Most setters write their new value to
 * Storage at once, while lives, the use count and the cash multiplier live only in memory. Store
 * claims and rank rewards funnel through claimStoreItem and applyReward into the wallet, the
 * inventory and the stamina and lives counters, and the audio setters drive SoundManager and
 * MusicManager.
 */
package com.taltavik.newgameproject.player;

import com.badlogic.gdx.Gdx;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.cooking.BoosterManager;
import com.taltavik.newgameproject.dynamicConfig.DynamicAssetReplacer;
import com.taltavik.newgameproject.shop.InformationCenter;
import com.taltavik.newgameproject.shop.StoreConstants;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.AudioFocusListener;
import com.taltavik.riextensions.DesktopExtensionPlatform;
import com.taltavik.riextensions.ExtensionManager;

public class PlayerProfile {
    public static String playerId = "P1";
    public static boolean loaded = false;
    public static boolean transientFlag = false;
    /**
     * Starts false, so the first setMusicVolumeWithFocus call that asks to play sound requests
     * focus from the platform; it becomes true once a focus gain arrives.
     */
    public static boolean audioFocusGranted = false;

    public static void onProfileLoaded() {
    }

    public static void loadProfile() {
        // Each read supplies a default, so a fresh install parses "0" or "false"; a stored value
        // that is not a number throws NumberFormatException here and stops the rest of the load.
        commonCrateCount = Integer.parseInt(Storage.get("commonLootCrate", "0"));
        rareCrateCount = Integer.parseInt(Storage.get("rareLootCrate", "0"));
        legendaryCrateCount = Integer.parseInt(Storage.get("legendaryLootCrate", "0"));
        hasVisitedCommonCrate = Boolean.parseBoolean(Storage.get("hasPlayerVistedCrate", "false"));
        hasVisitedRareCrate = Boolean.parseBoolean(Storage.get("hasPlayerVistedCrateRare", "false"));

        // One-time gift: the flag is saved as "true" before the crate is added, so later loads
        // skip this branch and give no extra crate.
        if (!Boolean.parseBoolean(Storage.get("freeCommonCrate", "false"))) {
            Storage.save("freeCommonCrate", "true");
            addCommonCrates(1);
        }
        totalGadgetsPurchased = Integer.parseInt(Storage.get("total_gadgets_purchased", "0"));

        // A fresh install gets "3" from getControllerPreference.
        controllerPreference = Integer.parseInt(getControllerPreference());
        String prologuePlayedStr = Storage.get("prologuePlayed", "false");
        loaded = true;
        bestWave = Integer.parseInt(Storage.get("BestWave", "0"));
        bestWaveMercenary = Integer.parseInt(Storage.get("BestWave_Mercenary", "0"));
        bestWaveTimeTrial = Integer.parseInt(Storage.get("BestWave_TimeTrial", "0"));
        bestWaveBossRush = Integer.parseInt(Storage.get("BestWaveBossRush", "0"));

        // A fresh profile starts with 3 stamina and 1 energy drink; the loaded stamina is not
        // clamped here, so a stored value above maxStamina stays until addStamina runs.
        stamina = Integer.parseInt(Storage.get("storageStamina", "3"));
        energyDrinks = Integer.parseInt(Storage.get("storageEnergyDrink", "1"));

        rank = Integer.parseInt(Storage.get("currentRank", "1"));
        xp = Float.parseFloat(Storage.get("xp", "0"));

        // Lives are not read from Storage; every load starts with 3.
        lives = 3;

        sfxMultiplier = Float.parseFloat(Storage.get("storageSFXMultiplier", "1"));
        musicMultiplier = Float.parseFloat(Storage.get("storageMusicMultiplier", "1"));
        vibrationEnabled = Boolean.parseBoolean(Storage.get("storageVibration", "true"));

        diagonalShooting = Boolean.parseBoolean(Storage.get("storageDiagonalShooting", "false"));
        transientFlag = false;

        // Runs only after the audio, vibration and shooting fields above are filled.
        PlatformService.applySettings();

        if (getLives() <= 0)
            resetLives();

        setPlayerId(playerId);

        if (!loaded) {
            resetProfile();
        }
    }

    public static void setPlayerId(String id) {
        playerId = id;
    }

    public static void decrementLives() {
        lives--;
    }

    /**
     * Adding maxStamina and letting addStamina cap it lands on exactly maxStamina from any
     * non-negative start: stamina 4 becomes 14, then is capped to 10 and saved.
     */
    public static void refillStamina() {
        addStamina(maxStamina);
        StaminaRecharger.reset();
    }

    public static void resetLives() {
        lives = 3;
    }


    public static String getPlayerId() {
        return playerId;
    }

    public static int getLives() {
        return lives;
    }

    public static void resetUseCount() {
        useCount = 0;
    }

    /**
     * XP and rank are reset only in memory here, while the pending rank-reward list is also
     * cleared in Storage through setRankRewardsPending.
     */
    public static void resetProfile() {
        PlayerWallet.reset();
        xp = 0;
        rank = 1;
        setRankRewardsPending("");

        lives = 3;
    }

    /**
     * Returns the raw stored text; loadProfile parses it, so a non-numeric stored value fails
     * there.
     */
    public static String getControllerPreference() {
        return Storage.get("controllerPreference", "3");
    }

    public static void saveControllerPreference() {
        Storage.save("controllerPreference", "" + controllerPreference);
    }

    public static float getMusicMultiplier() {
        return musicMultiplier;
    }

    /**
     * Branches are tried in order and only the first match runs. The three free-offer ids compare
     * case-insensitively and save "done" under their own id. Ad-return ids match by substring, so
     * an id containing both keys gets only the currency. "guntry" grants nothing. Items known to
     * InformationCenter are applied, and then a message is chosen by whether the id contains
     * "Gold" or "Cash".
     */
    public static void claimStoreItem(String itemId) {
        if (itemId.equalsIgnoreCase(StoreConstants.FreePremiumCurrency.firstOfferId)) {
            PlayerWallet.addCurrency(StoreConstants.FreePremiumCurrency.amount, PlayerWallet.PREMIUM);
            Storage.save(StoreConstants.FreePremiumCurrency.firstOfferId, "done");
        } else if (itemId.equalsIgnoreCase("guntry")) {
            // nothing is granted for this item
        } else if (itemId.equalsIgnoreCase(StoreConstants.FreePremiumCurrency.secondOfferId)) {
            PlayerWallet.addCurrency(StoreConstants.FreePremiumCurrency.amount, PlayerWallet.PREMIUM);
            Storage.save(StoreConstants.FreePremiumCurrency.secondOfferId, "done");
        } else if (itemId.equalsIgnoreCase(StoreConstants.FreePremiumCurrency.thirdOfferId)) {
            PlayerWallet.addCurrency(StoreConstants.FreePremiumCurrency.amount, PlayerWallet.PREMIUM);
            Storage.save(StoreConstants.FreePremiumCurrency.thirdOfferId, "done");
        } else if (itemId.contains(StoreConstants.RewardsOnAdReturn.currencyKey)) {
            PlayerWallet.addCurrency(StoreConstants.RewardsOnAdReturn.currencyAmount, PlayerWallet.PREMIUM);
            PlatformService.showMessage("Thank You", "You received " + GameFont.currencySymbol + " " + StoreConstants.RewardsOnAdReturn.currencyAmount);
        } else if (itemId.contains(StoreConstants.RewardsOnAdReturn.staminaKey)) {
            addStamina(StoreConstants.RewardsOnAdReturn.staminaAmount);
            PlatformService.showMessage("Thank You", "You received # # #");
        } else if (InformationCenter.containsItem(itemId)) {
            InformationCenter.applyRemoveAds(itemId);
            if (itemId.contains("Gold")) {
                PlatformService.showMessage("Thank You", "You received " + GameFont.currencySymbol + " " + StoreConstants.RewardsOnAdReturn.currencyAmount);
            } else if (itemId.contains("Cash")) {
                PlatformService.showMessage("Thank You", "You received  " + InformationCenter.getItemInfo(0, itemId));
            }
        }
    }

    /**
     * Adds, then caps at maxStamina, and saves on every call; there is no lower bound, so a
     * negative val can take stamina below zero. Example: stamina 8, val 5 gives 13, which is
     * capped to 10 and saved.
     */
    public static void addStamina(int val) {
        stamina += val;
        if (stamina > maxStamina)
            stamina = maxStamina;
        Storage.save("storageStamina", "" + stamina);
    }

    //////////////////////////////////////  Crates //////////////////////////////////
    public static int commonCrateCount;
    /**
     * Crate counts are loaded in loadProfile, and each add method saves its own count right away.
     */
    public static int rareCrateCount;
    public static int legendaryCrateCount;

    /**
     * Read in loadProfile; nothing in this class writes them back to Storage.
     */
    static public boolean hasVisitedCommonCrate = false;
    static public boolean hasVisitedRareCrate = false;

    public static int totalGadgetsPurchased = 0;

    /**
     * @param i_amt number of common crates to add
     */
    public static void addCommonCrates(int i_amt) {
        // The amount is added without bounds, so a negative amount subtracts, and the result is
        // saved at once.
        commonCrateCount += i_amt;
        saveCommonCrates();
    }

    /**
     * @param i_amt number of rare crates to add
     */
    public static void addRareCrates(int i_amt) {
        rareCrateCount += i_amt;
        saveRareCrates();
    }

    /**
     * @param i_amt number of legendary crates to add
     */
    public static void addLegendaryCrates(int i_amt) {
        legendaryCrateCount += i_amt;
        saveLegendaryCrates();
    }

    /**
     * @return the commonCrateCount
     */
    public static int getCommonCrateCount() {
        // With Game.hideCrates set, the getter reports 0 but leaves the stored count untouched, so
        // clearing the flag shows the real count again.
        if (Game.hideCrates) return 0;
        return commonCrateCount;
    }

    /**
     * @return the rareCrateCount
     */
    public static int getRareCrateCount() {
        if (Game.hideCrates) return 0;
        return rareCrateCount;
    }

    public static void saveCommonCrates() {
        Storage.save("commonLootCrate", "" + commonCrateCount);
    }

    public static void saveRareCrates() {
        Storage.save("rareLootCrate", "" + rareCrateCount);
    }

    public static void saveLegendaryCrates() {
        Storage.save("legendaryLootCrate", "" + legendaryCrateCount);
    }

    //----------------------------------------------------- INVENTORY ------------------------------------------------

    public static int energyDrinks;
    /**
     * Caps addStamina and is the amount refillStamina adds.
     */
    public static int maxStamina = 10;

    /**
     * Kept only in memory; decrementLives and addLives apply no bounds, and getTimeToNextLife
     * refills only up to maxLives.
     */
    public static int lives;
    public static int maxLives = 3;
    /**
     * 30 minutes: 30 * 60 * 1000 = 1,800,000 ms.
     */
    public static final long LIFE_REFILL_MS = 30 * 60 * 1000L;
    /** When the next life comes back (ms); 0 until the first ask. */
    public static long nextLifeTime;

    /**
     * Gives back the lives due since the last call (one per LIFE_REFILL_MS, up to maxLives) and
     * returns the wait for the next one as "m:ss".
     */
    public static String getTimeToNextLife() {
        long now = System.currentTimeMillis();
        // While lives are full, each call moves the deadline to now + 30 minutes, so after a life
        // is lost the countdown runs from the last call made at full lives.
        if (nextLifeTime == 0 || lives >= maxLives) nextLifeTime = now + LIFE_REFILL_MS;
        // One life is granted per elapsed interval. Example: lives 1, deadline 40 minutes ago:
        // lives becomes 2 with the deadline 10 minutes ago, then 3 with the deadline 20 minutes
        // ahead, and the loop stops.
        while (lives < maxLives && now >= nextLifeTime) {
            lives++;
            nextLifeTime += LIFE_REFILL_MS;
        }
        // Clamped so the text is never negative. Example: 65 s formats as "1:05", and 1200 s as
        // "20:00".
        long s = Math.max(0, nextLifeTime - now) / 1000;
        return s / 60 + ":" + (s % 60 < 10 ? "0" : "") + s % 60;
    }

    public static int useCount = 0;

    //---------------------------------------------- RANK REWARDS ----------------------------------------------------

    public static String rankRewardsPending = "";

    /**
     * Holds a comma-separated list of rank numbers whose rewards are still owed, saved at once; ""
     * means none are owed.
     */
    public static void setRankRewardsPending(String p_rankRewardsPending) {
        rankRewardsPending = p_rankRewardsPending;
        Storage.save("rankRewardsPending", p_rankRewardsPending);
    }

    /**
     * Example: "2,3" applies every reward entry of ranks 2 and 3, then passes each of their items
     * to handleRankItem, then clears the list. Null or "" returns without touching Storage. A
     * non-numeric entry throws before the list is cleared, so it stays pending.
     * PlayerRankInfo.ranks must already hold the ranks, because rank n is read from index n - 1.
     */
    public static void grantRankRewards(String p_rankRewardsPending) {

        if (p_rankRewardsPending == null || p_rankRewardsPending.equals(""))
            return;

        String[] ranks = Utility.splitString(p_rankRewardsPending, ",");
        for (int i = 0; i < ranks.length; i++) {
            int rank = Integer.parseInt(ranks[i]);

            DictionaryKeyValue rewards = PlayerRankInfo.getRankRewards(rank);
            Iterator rewardsKeys = rewards.keys();

            while (rewardsKeys.hasNext()) {
                String k = (String) rewardsKeys.next();
                String v = (String) rewards.get(k);
                // Passing true enables the coins and booster branches of applyReward.
                applyReward(k, v, true);
            }

            String items[] = PlayerRankInfo.getRankItems(rank);
            for (int j = 0; j < items.length; j++) {
                handleRankItem(items[j]);
            }
        }
        // Reached only after every listed rank was applied.
        setRankRewardsPending("");
    }

    public static void handleRankItem(String itemId) {
    }

    public static void applyReward(String p_k, String p_v, boolean test) {
        // Every value is parsed as a float first, so a non-numeric p_v throws before any branch
        // runs.
        float v = Float.parseFloat(p_v);
        Debug.print("giveReward: " + p_k + ", count: " + v);
        // An InformationCenter item with a value of exactly 1 is applied, and nothing else is
        // granted for it.
        if (InformationCenter.containsItem(p_k) && v == 1) {
            InformationCenter.applyRemoveAds(p_k);
            return;
        }

        // Names are compared in upper case, so "coins" and "Coins" both match.
        String upperKey = p_k.toUpperCase();
        if (test && upperKey.equals("coins".toUpperCase())) {
            int coins = Integer.parseInt(p_v);
            ScoreManager.setTotalCoins(ScoreManager.getTotalCoins() + coins);
            Debug.print("ADDED COINS: " + p_v);
        } else if (test && upperKey.contains("booster_".toUpperCase())) {
            // The booster name is the text after the first underscore, so "booster_magnet" stores
            // its count under "magnet".
            BoosterManager.addStoredCount(p_k.substring(p_k.indexOf("_") + 1), Integer.parseInt(p_v));
        } else if (upperKey.contains("remote_asset_replace".toUpperCase())) {
            DynamicAssetReplacer.setBoughtFlag(p_v, true);
            DynamicAssetReplacer.equipRemoteAsset(p_v, true);
        }

        // This chain is separate from the one above, so each key is also checked here. Inventory
        // counts come from the float cast, so "2.9" grants 2, while EnergyDrink uses
        // Integer.parseInt and needs a whole-number string.
        if (upperKey.equals("HealthPack".toUpperCase())) {
            // health packs are not granted here
        } else if (upperKey.equals("PremiumCurrency".toUpperCase())) {
            PlayerWallet.addCurrency(v, PlayerWallet.PREMIUM);
        } else if (upperKey.equals("RegularCurrency".toUpperCase())) {
            PlayerWallet.addCurrency(v, PlayerWallet.REGULAR);
        } else if (upperKey.equals("Adrenaline".toUpperCase())) {
            PlayerInventory.addAdrenaline((int) v, true, null);
        } else if (upperKey.equals("AdrenalinePack".toUpperCase())) {
            PlayerInventory.addAdrenaline((int) v, true, null);
        } else if (upperKey.equals("AirStrike".toUpperCase())) {
            PlayerInventory.addAirStrike((int) v, true, null);
        } else if (upperKey.equals("EnergyDrink".toUpperCase())) {
            addEnergyDrinks(Integer.parseInt(p_v));
        } else if (upperKey.equals("RefillEnergyBar".toUpperCase())) {
            refillStamina();
        } else if (upperKey.equals("chaserDrone".toUpperCase())) {
            PlayerInventory.addChaserDrone((int) v, true, null);
        } else if (upperKey.equals("heavyDrone".toUpperCase())) {
            PlayerInventory.addHeavyDrone((int) v, true, null);
        } else if (upperKey.equals("lives".toUpperCase())) {
            // Not capped at maxLives and not saved.
            addLives((int) v);
        } else if (upperKey.equals("mgDrone".toUpperCase()) || upperKey.equals("machineGunDrone".toUpperCase())) {
            PlayerInventory.addMachineGunDrone((int) v, true, null);
        } else {
            Debug.print("REWARD NOT FOUND: " + upperKey + ", " + v, (short) 4);
        }

    }

    /**
     * Saved at once, with no bounds on the result.
     */
    public static void addEnergyDrinks(int amt) {
        energyDrinks += amt;
        Storage.save("storageEnergyDrink", "" + energyDrinks);
    }

    public static void addLives(int amt) {
        lives += amt;

    }

    /**
     * Holds 1 until loadProfile replaces it with the stored value or 3.
     */
    public static int stamina = 1;
    public static int rank = 1;
    public static float xp = 0;

    public static float sfxMultiplier = 1.0f;
    public static float musicMultiplier = 1;
    /**
     * Stays 0 until updateCashMultiplier runs.
     */
    public static int cashMultiplier;
    /**
     * Filled by loadProfile from Storage; this class does not save them.
     */
    public static int bestWave = 0;
    public static int bestWaveMercenary = 0;
    public static int bestWaveTimeTrial = 0;
    public static int bestWaveBossRush = 0;
    public static boolean vibrationEnabled;

    public static boolean diagonalShooting = false;

    // Menu Options Data
    public static int controllerPreference = 0;

    public static boolean isAudioFocusGranted() {
        return audioFocusGranted;
    }

    public static void setAudioFocusGranted(boolean granted) {
        audioFocusGranted = granted;
    }

    public static void setSfxVolume(float sfxVolume) {
        // The multiplier is clamped to 0..1, and at exactly 0 every playing sound is stopped.
        sfxMultiplier = Utility.clamp(0, 1, sfxVolume);

        if (sfxMultiplier == 0) {
            SoundManager.stopAllSounds();
        }
        // Two keys are written from the given value: an enabled flag and the multiplier text.
        // Example: 0.5 saves "true" and "0.5".
        Storage.save("storageSFX", "" + (sfxVolume > 0));
        Storage.save("storageSFXMultiplier", "" + sfxVolume);
    }


    public static void setSfxEnabled(boolean sfxEnabled) {
        // Enabled maps to full volume 1 and disabled maps to 0.
        setSfxVolume(sfxEnabled ? 1 : 0);
    }

    public static void setMusicVolume(float musicVolume) {
        musicMultiplier = Utility.clamp(0, 1, musicVolume);

        // Above zero, the volume is refreshed before music resumes; zero pauses the music rather
        // than stopping it, unlike setMusicVolumeWithFocus, which stops it.
        if (musicMultiplier > 0) {
            MusicManager.refreshVolume();
            MusicManager.resumeMusic();
        } else
            MusicManager.pauseMusic();

        Storage.save("storageMusic", "" + (musicMultiplier > 0));
        Storage.save("storageMusicMultiplier", "" + musicVolume);
    }

    public static void setMusicEnabled(boolean musicEnabled) {
        setMusicVolume(musicEnabled ? 1 : 0);
    }

    /**
     * With playSound false, music above zero plays at once without asking for focus and nothing is
     * saved. With playSound true, music plays right away if focus was granted, and otherwise
     * starts only after a focus gain. The optional runnable runs after playMusic in both paths.
     */
    public static void setMusicVolumeWithFocus(float musicVolume, boolean playSound, Runnable runnable) {
        musicMultiplier = Utility.clamp(0, 1, musicVolume);

        if (musicMultiplier > 0) {
            if (playSound) {
                if (audioFocusGranted) {
                    MusicManager.playMusic();
                    if (runnable != null) {
                        runnable.run();
                    }
                } else {
                    // start the music on the main thread once audio focus is granted
                    ExtensionManager.requestAudioFocus(new AudioFocusListener() {
                        @Override
                        public void onAudioFocusChanged(int focusChange) {
                            // Any focus change other than a gain is ignored, so music and the
                            // runnable wait for a later gain.
                            if (focusChange != DesktopExtensionPlatform.AUDIOFOCUS_GAIN) {
                                return;
                            }
                            // postRunnable hands playMusic, the focus flag and the runnable to the
                            // libGDX application thread, whatever thread delivers the focus
                            // callback.
                            Gdx.app.postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    MusicManager.playMusic();
                                    // Once focus is granted, later calls play at once.
                                    setAudioFocusGranted(true);
                                    if (runnable != null) {
                                        runnable.run();
                                    }
                                }
                            });
                        }
                    });
                }
            } else {
                MusicManager.playMusic();
            }
        } else
            MusicManager.stopMusic();

        // Settings are saved only when playSound is true.
        if (playSound) {
            Storage.save("storageMusic", "" + (musicMultiplier > 0));
            Storage.save("storageMusicMultiplier", "" + musicVolume);
        }
    }

    public static void setMusicEnabledWithFocus(boolean musicEnabled, boolean playSound, Runnable runnable) {
        setMusicVolumeWithFocus(musicEnabled ? 1 : 0, playSound, runnable);
    }

    public static void setVibrationEnabled(boolean vibrationEnabled) {
        PlayerProfile.vibrationEnabled = vibrationEnabled;
        Storage.save("storageVibration", "" + vibrationEnabled);
    }

    public static float getSfxMultiplier() {
        return sfxMultiplier;
    }

    public static void incrementUseCount() {
        useCount++;
    }

    public static boolean isVibrationEnabled() {
        return vibrationEnabled;
    }

    /**
     * Music counts as enabled for any multiplier other than exactly 0.
     */
    public static boolean isMusicEnabled() {
        return musicMultiplier != 0;
    }

    public static boolean isSfxEnabled() {
        return sfxMultiplier != 0;
    }

    /**
     * 2 when "doubleCash" is unlocked, otherwise 1.
     */
    public static void updateCashMultiplier() {
        if (InformationCenter.isUnlocked("doubleCash"))
            cashMultiplier = 2;
        else
            cashMultiplier = 1;
    }
}
