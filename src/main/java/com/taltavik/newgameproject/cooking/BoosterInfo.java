/*
 * Holds one booster's state: its name, type id, price and owned count. The count and the unlocked
 * flag are persisted in Storage under keys "booster_<name>_count" and "booster_<name>_unlocked".
 * The constructor loads price and count for the type and then works out the unlocked flag. consume
 * and addCount write the new count back at once.
 */
package com.taltavik.newgameproject.cooking;

import com.taltavik.gamemanager.levels.LevelInfo;
import com.taltavik.newgameproject.Game;
import com.taltavik.platform.Storage;

public class BoosterInfo {

    public boolean active;
    public boolean unlocked;

    public String boosterName;
    public int boosterType;
    public int count;
    public int price;

    public BoosterInfo(String boosterName, int boosterType) {

        this.boosterName = boosterName;
        this.boosterType = boosterType;

        // Needs the BoosterManager ids to be set first. A type matching none of the four leaves
        // price and count at 0.
        loadFromType(boosterType);

        unlocked = Boolean.parseBoolean(Storage.get("booster_" + boosterName + "_unlocked", "false"));

        // The unlock is kept only in memory. The -999 default means a name missing from the saved
        // counts unlocks at any level above -999. Saved 3 with level 5, for example, unlocks the
        // booster.
        if (BoosterManager.getSavedCount(boosterName) < LevelInfo.getLevel()) {
            unlocked = true;
        }
    }


    public void activate() {
        active = true;
    }


    public void consume() {
        count--;
        Storage.save("booster_" + boosterName + "_count", count + "");
    }


    public void addCount(int add) {
        count = count + add;
        Storage.save("booster_" + boosterName + "_count", count + "");
    }


    public boolean isActive() {
        return active;
    }


    public final void loadFromType(int boosterType) {

        if (boosterType == BoosterManager.noBurnId) {

            price = LevelInfo.getInstance().getBoosterPrice(boosterName);
            count = Integer.parseInt(Storage.get("booster_" + boosterName + "_count", "0"));
        } else if (boosterType == BoosterManager.instantCookId) {

            price = LevelInfo.getInstance().getBoosterPrice(boosterName);
            count = Integer.parseInt(Storage.get("booster_" + boosterName + "_count", "0"));
        } else if (boosterType == BoosterManager.doubleWaitTimeId) {

            price = LevelInfo.getInstance().getBoosterPrice(boosterName);
            count = Integer.parseInt(Storage.get("booster_" + boosterName + "_count", "0"));
        } else if (boosterType == BoosterManager.doubleCoinsId) {

            price = LevelInfo.getInstance().getBoosterPrice(boosterName);
            count = Integer.parseInt(Storage.get("booster_" + boosterName + "_count", "0"));
        }

        if (Game.isPurchased) {
            // The compound assignment truncates back to int, so a price of 10 becomes 7.
            price *= 0.75f;
        }
    }


    /**
     * Persisted so that the constructor reads true on the next load.
     */
    public void unlock() {
        unlocked = true;
        Storage.save("booster_" + boosterName + "_unlocked", "true");
    }

    /**
     * Picks up counts written straight to Storage, for example by BoosterManager.addStoredCount.
     */
    public void reloadCount() {
        count = Integer.parseInt(Storage.get("booster_" + boosterName + "_count", "0"));
    }
}
