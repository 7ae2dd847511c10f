/*
 * Keeps gadget counts and item timers per player. Each Player maps through its controllerId to an
 * Inventory in playerInventories, and a null player means globalInventory. Gadget names are turned
 * into ids with PlatformService.stringToId, added to the counts map, and written to Storage under
 * a current_* tag that carries the game mode id unless the mode is null or 1001. loadInventory
 * rebuilds counts from Storage, and deallocate disposes the cached icon bitmaps.
 */
package com.taltavik.newgameproject.player;

import com.taltavik.gamemanager.levels.LevelInfo;
import com.taltavik.newgameproject.player.guns.Gun;
import com.taltavik.newgameproject.shop.StoreConstants;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.LinkedDictionaryKeyValue;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Storage;

/**
 * Manages player inventories.
 * This class has an inner class Inventory which is used to store the details of the inventory
 */
public class PlayerInventory {

    /**
     * clearTimers empties the three timing maps in place, while reset swaps in new timing and
     * count maps. Neither touches the guns or the active and pending item lists.
     */
    public static class Inventory {
        public Gun primaryGun = null, secondaryGun = null;
        public LinkedDictionaryKeyValue durations = new LinkedDictionaryKeyValue(); //dictionary to store max durations
        public LinkedDictionaryKeyValue cooldowns = new LinkedDictionaryKeyValue(); //dictionary to store cooldowns
        public LinkedDictionaryKeyValue timers = new LinkedDictionaryKeyValue();
        public ArrayList activeItems = new ArrayList();
        public ArrayList pendingItems = new ArrayList();
        public LinkedDictionaryKeyValue counts = new LinkedDictionaryKeyValue();       // for storing count of gadgets

        public Inventory() {

        }
        /**
         * Clears the cooldowns, durations and timers
         */
        public void clearTimers() {
            cooldowns.clear();
            durations.clear();
            timers.clear();
        }

        public void reset() {
            durations = new LinkedDictionaryKeyValue();
            cooldowns = new LinkedDictionaryKeyValue();
            timers = new LinkedDictionaryKeyValue();
            counts = new LinkedDictionaryKeyValue();
        }
    }
    /**
     * Keyed by Player.controllerId. initialize creates it and also replaces globalInventory.
     */
    public static DictionaryKeyValue<Integer, Inventory> playerInventories;

    public PlayerInventory() {
    }

    public static Inventory globalInventory = new Inventory();

    /**
     * initialises the player inventory
     */
    public static void initialize() {
        playerInventories = new DictionaryKeyValue();
        globalInventory = new Inventory();
    }

    public static void resetGadget(int gadgetID, Player player) {
    }


    /**
     * Add gadgets to the player
     * @param count
     * @param initialLoad
     * @param player
     */
    public static void addAdrenaline(int count, boolean initialLoad, Player player) {
        addGadget("adrenaline", count, initialLoad, player);
    }

    public static void addAirStrike(int count, boolean initialLoad, Player player) {
        addGadget("airstrike", count, initialLoad, player);
    }

    public static DictionaryKeyValue gadgetCache = new DictionaryKeyValue();
    public static DictionaryKeyValue iconCache = new DictionaryKeyValue();
    public static Bitmap defaultIcon;

    /**
     * Deallocates the resource cache
     */
    public static void deallocate() {

        if (gadgetCache != null) {
            gadgetCache.deallocate();
            // Keys are removed one by one through the iterator, then clear empties whatever
            // remains.
            for (Iterator i = gadgetCache.keys(); i.hasNext(); ) {
                i.next();
                i.remove();
            }
            gadgetCache.clear();
        }

        //dispose bitmaps
        if (iconCache != null) {
            // Each cached icon bitmap is disposed before its key is removed.
            for (Iterator i = iconCache.keys(); i.hasNext(); ) {
                ((Bitmap) iconCache.get(i.next())).dispose();
                i.remove();
            }
            iconCache.clear();
        }

        //dispose
        if (defaultIcon != null)
            defaultIcon.dispose();
        defaultIcon = null;
    }

    public static void addChaserDrone(int count, boolean b, Player player) {
        addGadget("chaserDrone", count, b, player);
    }

    public static void addHeavyDrone(int count, boolean b, Player player) {
        addGadget("heavyDrone", count, b, player);
    }

    public static void addMachineGunDrone(int count, boolean b, Player player) {
        addGadget("machineGunDrone", count, b, player);
    }

    public static void addGadgetCount(int gadgetID, int count, boolean initialLoad, Player player) {
        Inventory inventory = PlayerInventory.getInventory(player);
        // A gadget with no entry counts as 0. With 2 stored and count 1, the map gets 3 and
        // Storage is saved with "3".
        int oldVal = inventory.counts.containsKey(gadgetID) ? (int) inventory.counts.get(gadgetID) : 0;
        inventory.counts.put(gadgetID, (oldVal + count));
        saveGadgetCount(gadgetID, (oldVal + count));
    }

    /**
     * Add gadget to the inventory
     * @param name
     */
    public static void addGadget(String name, int gadgetCount, boolean initialLoad, Player player) {
        addGadgetCount(PlatformService.stringToId(name), gadgetCount, initialLoad, player);
    }

    /**
     * Clears the timers of the player's inventory
     * @param player
     */
    public static void clearInventory(Player player) {
        Inventory inventory = getInventory(player);
        inventory.clearTimers();
    }

    ////////////ABILITIES///////////
    public static int getGadgetCount(int gadgetID, Player player) {
        // Missing gadget ids read as 0.
        return getInventory(player).counts.containsKey(gadgetID) ? (int)getInventory(player).counts.get(gadgetID) : 0;
    }

    public static int getGadgetCountByName(String gadgetName, Player player) {
        return getGadgetCount(PlatformService.stringToId(gadgetName), player);
    }

    /**
     * returns the global inventory for a null player, else the inventory stored for the player's controller id
     * @param player
     * @return
     */
    public static Inventory getInventory(Player player) {
            // Uses the controller id, so two players with the same id share one inventory.
            return player == null? globalInventory : playerInventories.get(player.controllerId);
    }

    public static void loadInventory(Player p) {
        // Counts are cleared first because each add below sums with the existing value. Each
        // stored value defaults to "1" and must parse as an int, and each add writes its value
        // straight back to Storage.
        clearInventoryCounts(p);
        addAdrenaline(Integer.parseInt(Storage.get(modeKey("current_adrenaline"),"1")),true, p);
        addChaserDrone(Integer.parseInt(Storage.get(modeKey("current_ChaserDrone"),"1")),true, p);
        addHeavyDrone(Integer.parseInt(Storage.get(modeKey("current_HeavyDrone"),"1")),false, p);
        addMachineGunDrone(Integer.parseInt(Storage.get(modeKey("current_MachineGunDrone"),"1")),true, p);
        addAirStrike(Integer.parseInt(Storage.get(modeKey("current_airstrike"),"1")),true, p);
    }

    private static String modeKey(String tag) {
        // With game mode id 5, "current_airstrike" becomes "current_airstrike_5"; with no mode, or
        // mode 1001, the tag is used as is. saveGadgetCount applies the same rule, so loads and
        // saves use the same keys.
        return LevelInfo.currentGameMode != null && 1001 != LevelInfo.currentGameMode.id ? tag + "_" + LevelInfo.currentGameMode.id : tag;
    }
    /**
     * Resets the global inventory and reloads the saved gadget counts
     */
    public static void resetInventory() {
        // reset replaces the maps, then loadInventory(null) fills globalInventory's counts from
        // Storage.
        globalInventory.reset();
        PlayerInventory.loadInventory(null);
    }

    /**
     * Clears the global inventory
     */
    public static void clearGlobalInventory() {
        PlayerInventory.clearInventory(null);
    }

    public static void clearInventoryCounts(Player p) {
        getInventory(p).counts.clear();
    }

    /**
     * Save the gadget count in storage
     */
    public static void saveGadgetCount(int guageId, int notesCount) {
        String value = notesCount + "";
        String finalTag = null;

        // Maps the gadget id to its storage tag; these are the tags loadInventory reads.
        if(guageId == StoreConstants.Gadgets.Adrenaline.id){
            finalTag = "current_adrenaline";
        } else if(guageId == StoreConstants.Gadgets.AirStrike.id){
            finalTag = "current_airstrike";
        } else if(guageId == StoreConstants.Gadgets.MachineGunDrone.id){
            finalTag = "current_MachineGunDrone";
        } else if(guageId == StoreConstants.Gadgets.ChaserDrone.id){
            finalTag = "current_ChaserDrone";
        } else if(guageId == StoreConstants.Gadgets.HeavyDrone.id){
            finalTag = "current_HeavyDrone";
        }

        finalTag = LevelInfo.currentGameMode != null && 1001 != LevelInfo.currentGameMode.id ? finalTag +"_" + LevelInfo.currentGameMode.id : finalTag;
        Storage.save(finalTag, value);
    }
}
