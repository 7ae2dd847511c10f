/*
 * A static registry of the four boosters. init must run first: initIds resolves the type ids and
 * creates savedCounts, and initBoosters then builds BoosterInfo objects, whose constructors read
 * both. initBoosters also chooses between the quick-booster bar and the drop-down. Painting, input
 * and reset are forwarded to whichever of the two Game.showBoosterBar selects. Lookups scan the
 * list in order, by type id or by case-insensitive name.
 */
package com.taltavik.newgameproject.cooking;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.JsonValue;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.levels.LevelInfo;
import com.taltavik.newgameproject.Game;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.analytics.AnalyticsManager;

public class BoosterManager {
    /**
     * Resolved by PlatformService.stringToId in initIds and 0 until then.
     */
    public static int noBurnId;
    public static int instantCookId;
    public static int doubleWaitTimeId;
    public static int doubleCoinsId;
    /**
     * Null until initBoosters runs. getBoosterByName and isBoosterActive check for null, but
     * activateById and getBoosterName need the list built.
     */
    public static ArrayList boosters;//all available boosters

    public static DictionaryKeyValue savedCounts;// values per booster name, loaded from json
    @SuppressWarnings("rawtypes")
	public static void activateById(int boosterId) {

        // Only the first booster with the id is activated. An unknown id changes nothing.
        for (int i = 0; i < boosters.size(); i++) {
            BoosterInfo booster = (BoosterInfo)boosters.get(i);

            if (boosterId == booster.boosterType) {
                booster.activate();
                break;
            }
        }
    }

    @SuppressWarnings("unchecked")
	public static void loadSavedCounts(JsonValue savedCountJson) {

        // Cleared first so that names missing from the new JSON do not keep old values.
        savedCounts.clear();

        for (int i = 0; i < savedCountJson.size; i++) {
            // Each child's name is its key, and getInt reads the value back by that name.
            String key = savedCountJson.get(i).name;
            int value = savedCountJson.getInt(key);
            savedCounts.put(key, value);
        }
    }



    @SuppressWarnings("rawtypes")
	public static BoosterInfo getBoosterByName(String name) {

        if (boosters == null) {
            return null;
        }

        for (int i = 0; i < boosters.size(); i++) {
            BoosterInfo booster = (BoosterInfo)boosters.get(i);

            // The English locale keeps the case mapping independent of the device locale, so
            // "NOBURN" matches "noBurn".
            if (name.toLowerCase(java.util.Locale.ENGLISH).equals(booster.boosterName.toLowerCase(java.util.Locale.ENGLISH))) {
                return booster;
            }
        }
        return null;
    }

    public static int getSavedCount(String boosterName) {

        // Returns -999 for an unknown name. savedCounts exists only after initIds.
        return (int)savedCounts.getOrDefault(boosterName, -999);
    }

    public static void deallocate() {

        QuickBoosterDropDown.deallocate();
        QuickBoosterBar.deallocate();
    }


    /** A bar booster finished its unlock animation; its unlocked state is kept. */
    public static void onBoosterUnlocked(int boosterType) {
        // Only Storage is written. The unlocked field of the BoosterInfo is left alone and is read
        // again from Storage when the boosters are rebuilt.
        Storage.save("booster_" + getBoosterName(boosterType) + "_unlocked", "true");
    }

    public static String getBoosterName(int boosterType) {


        for (int i = 0; i < boosters.size(); i++) {
            BoosterInfo booster = (BoosterInfo)boosters.get(i);

            if (boosterType == booster.boosterType) {
                return booster.boosterName;
            }
        }

        return null;
    }


    public static void addBoosterCount(String boosterName, int count) {

        // Any exception is swallowed, including the one from a null lookup, so an unknown name
        // changes nothing.
        try {
            BoosterInfo boosterInfo = getBoosterByName(boosterName);
            boosterInfo.addCount(count);
        }catch (Exception e) {

        }


    }

    public static void addStoredCount(String boosterName, int count) {
        // Writes Storage directly without a BoosterInfo. Any count already in memory stays stale
        // until reloadCount, and names other than these four are ignored.
        if (boosterName.equals("noBurn") || boosterName.equals("instantCook") || boosterName.equals("doubleWaitTime") || boosterName.equals("doubleCoins")) {
            int currCount = Integer.parseInt(Storage.get("booster_" + boosterName + "_count", "0"));
            currCount = currCount + count;
            Storage.save("booster_" + boosterName + "_count", currCount + "");
        }
    }

    /** Sets up the boosters for a level: the ids first, then the boosters that read them. */
    public static void init() {
        initIds();
        initBoosters();
        // Burn protection starts off after every init.
        CustomContainer.burnProtectionActive = false;
    }

    public static void initIds() {

        noBurnId = PlatformService.stringToId("noBurn");
        instantCookId = PlatformService.stringToId("instantCook");
        doubleWaitTimeId = PlatformService.stringToId("doubleWaitTime");
        doubleCoinsId = PlatformService.stringToId("doubleCoins");
        QuickBoosterDropDown.loadAnimationIds();

        // A new, empty dictionary. Until loadSavedCounts fills it, getSavedCount returns -999 for
        // every name.
        savedCounts = new DictionaryKeyValue();
    }

    public static boolean isBoosterActive(int id) {

        if (boosters == null) {
            return false;
        }

        for (int i = 0; i < boosters.size(); i++) {
            BoosterInfo booster = (BoosterInfo)boosters.get(i);

            if (id == booster.boosterType) {
                return booster.isActive();
            }
        }

        return false;
    }

    public static boolean isDropDownVisible() {
        // In bar mode the drop-down never counts as visible. Otherwise it is visible only while
        // its panel is open.
        if (Game.showBoosterBar) {
            return false;
        } else {
            if (QuickBoosterDropDown.isBoosterPanelOpen()) {
                return true;
            } else {
                return false;
            }
        }
    }

    public static void initBoosters() {

        // Level info must be loaded before the BoosterInfo constructors read prices and the
        // current level.
        LevelInfo.loadLevelInfo();
        boosters = new ArrayList();
        boosters.add(new BoosterInfo("noBurn", noBurnId));
        boosters.add(new BoosterInfo("instantCook", instantCookId));
        boosters.add(new BoosterInfo("doubleWaitTime", doubleWaitTimeId));
        boosters.add(new BoosterInfo("doubleCoins", doubleCoinsId));

        com.taltavik.riextensions.utilities.DictionaryKeyValue params = new com.taltavik.riextensions.utilities.DictionaryKeyValue();
        // The absolute value makes a negative offset compare the same as a positive one. With a
        // threshold of 0.05, for example, an offset of -0.02 gives 0.02, which switches the bar
        // off.
        params.put("aspect_ratio_offset", Math.abs(GameManager.aspectRatioOffset));

        // Logged only when the check below switches the bar off.

        if (Math.abs(GameManager.aspectRatioOffset) < Game.boosterYOffsetThreshold) {
            AnalyticsManager.logEvent("quickshopBarConditionsFailed", params, false);
            Game.showBoosterBar = false;
        }

        // Only the UI chosen here is initialised, and the paint, input and reset methods use the
        // same flag to pick it.
        if (Game.showBoosterBar) {
            QuickBoosterBar.init();
        } else {
            QuickBoosterDropDown.initialize();
        }
    }

    public static void paintBoosters(PolygonSpriteBatch batch) {
        if (Game.showBoosterBar) {
            QuickBoosterBar.paint(batch);
        } else {
            QuickBoosterDropDown.draw(batch);
        }
    }

    public static void handleInput(float x, float y) {

        if (Game.showBoosterBar) {
            QuickBoosterBar.handleTouch(x, y);
        } else {
            QuickBoosterDropDown.onTouch(x, y);
        }
    }

    public static void resetBoosters() {

        if (Game.showBoosterBar) {
            // Resetting the boosters means calling update on whichever UI is active.
            QuickBoosterBar.update();
        } else {
            QuickBoosterDropDown.update();
        }
    }

}
