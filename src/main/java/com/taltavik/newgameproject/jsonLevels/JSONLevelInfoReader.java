/*
 * Fills static level-to-config maps from two JSON sources, then extends LevelInfo.levels and
 * queues asset bundles. initLevelMaps must run first, because loadLevelInfo writes into the
 * dictionaries it creates. loadLevelInfo reads the shipped bundle list into shippedLevelConfigs
 * and bundlesToDownload. It then picks the level JSON from a test file, from
 * Game.levelBundlesJson, or from the local cache, and spreads its range entries into
 * downloadedLevelConfigs or legacyLevelIndexes. Finally it adds missing Level objects, updates the
 * stored max level id and runs a task that gives the bundle list to AssetsBundleManager.
 * Exceptions are printed and skipped, not thrown.
 */
package com.taltavik.newgameproject.jsonLevels;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.taltavik.debug.Debug;
import com.taltavik.ext_gamemanager.assetbundles.AssetsBundleManager;
import com.taltavik.gamemanager.levels.Level;
import com.taltavik.gamemanager.levels.LevelInfo;
import com.taltavik.newgameproject.Game;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.LoadResources;
import com.taltavik.platform.Storage;

public class JSONLevelInfoReader {
   /**
    * Starting at the integer extremes lets the first range entry replace both values. Both hold
    * 0-based level indexes.
    */
   public static int minLevelId = Integer.MAX_VALUE;
   public static int maxLevelId = Integer.MIN_VALUE;
   public static boolean useTestBundle = false;
   public static JsonValue levelInfoJson;
   public static DictionaryKeyValue legacyLevelIndexes;
   public static DictionaryKeyValue downloadedLevelConfigs;
   public static DictionaryKeyValue bundlesToDownload;
   public static DictionaryKeyValue shippedLevelConfigs;
   public static DictionaryKeyValue cachedLevelConfigs;
   public static ArrayList pendingLevels;
   public static Runnable postLoadTask;
   public static boolean usedCachedJson;

   public static DictionaryKeyValue getDownloadedLevelConfigs() {
      return downloadedLevelConfigs;
   }

   public static DictionaryKeyValue getShippedLevelConfigs() {
      return shippedLevelConfigs;
   }

   /**
    * Looks in cached, then downloaded, then shipped configs, keyed by 0-based index, and returns
    * null when the level is in none of them.
    */
   public static String getBundleName(int levelIndex) {
      if (cachedLevelConfigs.containsKey(levelIndex)) {
         return ((JsonValue)cachedLevelConfigs.get(levelIndex)).getString("bundleName");
      } else if (downloadedLevelConfigs.containsKey(levelIndex)) {
         return ((JsonValue)downloadedLevelConfigs.get(levelIndex)).getString("bundleName");
      } else {
         return shippedLevelConfigs.containsKey(levelIndex) ? ((JsonValue)shippedLevelConfigs.get(levelIndex)).getString("bundleName") : null;
      }
   }

   /**
    * Also resets usedCachedJson, so the next load may read the local cache again.
    */
   public static void initLevelMaps() {
      usedCachedJson = false;
      cachedLevelConfigs = new DictionaryKeyValue();
      downloadedLevelConfigs = new DictionaryKeyValue();
      shippedLevelConfigs = new DictionaryKeyValue();
      pendingLevels = new ArrayList();
      bundlesToDownload = new DictionaryKeyValue();
      legacyLevelIndexes = new DictionaryKeyValue();
   }

   /**
    * With skipBundleLoading true, the maps and level list are still updated, but the bundle task
    * is not run.
    */
   public static void loadLevelInfo(boolean skipBundleLoading) {
      try {
         try {
            JsonValue shippedJson = (new JsonReader()).parse(Gdx.files.internal("Configs/jsonFiles/apkShippedJSONBundles.json").readString());

            for(int entryIndex = 0; entryIndex < shippedJson.size; ++entryIndex) {
               String rangeKey;
               int firstLevel;
               int lastLevel;
               try {
                  // entries are keyed by level ranges such as "1-10"
                  rangeKey = shippedJson.get(entryIndex).name();
                  if (!rangeKey.contains("-")) {
                     continue;
                  }

                  String[] rangeParts = rangeKey.split("-");
                  firstLevel = Integer.parseInt(rangeParts[0]);
                  // A key like "5-" splits to {"5"}, so lastLevel equals firstLevel.
                  lastLevel = rangeParts.length >= 2 ? Integer.parseInt(rangeParts[1]) : firstLevel;
               } catch (Exception ex) {
                  continue;
               }

               for(int levelNumber = firstLevel; levelNumber <= lastLevel; ++levelNumber) {
                  int levelIndex;
                  try {
                     // Entries whose bundleName is "legacyBundle" are never added to the shipped
                     // map.
                     if (shippedJson.get(rangeKey).getString("bundleName").equals("legacyBundle")) {
                        continue;
                     }

                     JsonValue levelConfig = shippedJson.get(rangeKey);
                     // JSON level numbers are 1-based, while the maps use 0-based indexes. For
                     // example, "1-10" fills indexes 0 to 9.
                     levelIndex = levelNumber - 1;
                     shippedLevelConfigs.put(levelIndex, levelConfig);
                     // excludeBossLevels drops every fifth level number. For a "1-10" entry,
                     // indexes 4 and 9 are removed.
                     if (levelConfig.has("excludeBossLevels") && levelConfig.getBoolean("excludeBossLevels") && levelNumber % 5 == 0) {
                        shippedLevelConfigs.remove(levelIndex);
                     }

                     if (!shippedLevelConfigs.containsKey(levelIndex)) {
                        continue;
                     }
                  } catch (Exception ex) {
                     ex.printStackTrace();
                     continue;
                  }

                  try {
                     // Keyed by file name, so each bundle zip is listed only once.
                     String bundleFile = AssetsBundleManager.getBundleName(LevelInfo.getLevel(levelIndex).getLevelKey()) + ".zip";
                     bundlesToDownload.put(bundleFile, bundleFile);
                  } catch (Exception ex) {
                     ex.printStackTrace();
                  }
               }
            }

            Debug.print("");
         } catch (Exception ex) {
            ex.printStackTrace();
         }

         // The test bundle is forced off in production.
         if (useTestBundle && Game.isProduction) {
            useTestBundle = false;
         }

         boolean usedDownloadedJson;
         if (useTestBundle) {
            levelInfoJson = (new JsonReader()).parse(Gdx.files.internal("Configs/jsonFiles/bundleTest.json").readString());
            usedDownloadedJson = false;
         } else if (Game.levelBundlesJson != null) {
            levelInfoJson = Game.levelBundlesJson;

            try {
               // The downloaded JSON is cached to a local file on every platform except desktop.
               if (Gdx.app.getType() != Application.ApplicationType.Desktop) {
                  LoadResources.writeToFile("lastCachedJSONLevels", levelInfoJson.toString());
               }
            } catch (Exception ex) {
               ex.printStackTrace();
            }

            usedDownloadedJson = true;
         } else {
            // The local cache is read only when the previous load did not use downloaded JSON.
            // Otherwise the levelInfoJson held from that load is reused.
            if (!usedCachedJson) {
               try {
                  levelInfoJson = (new JsonReader()).parse(Gdx.files.local("lastCachedJSONLevels").readString());
               } catch (Exception ex) {
                  ex.printStackTrace();
               }
            }

            usedDownloadedJson = false;
         }

         // With no JSON source, the method returns after the shipped maps are filled and leaves
         // the level list unchanged.
         if (levelInfoJson == null) {
            return;
         }

         for(int entryIndex = 0; entryIndex < levelInfoJson.size; ++entryIndex) {
            String rangeKey;
            int firstLevel;
            int lastLevel;
            try {
               rangeKey = levelInfoJson.get(entryIndex).name();
               if (!rangeKey.contains("-")) {
                  continue;
               }

               String[] rangeParts = rangeKey.split("-");
               firstLevel = Integer.parseInt(rangeParts[0]);
               lastLevel = rangeParts.length >= 2 ? Integer.parseInt(rangeParts[1]) : firstLevel;
            } catch (Exception ex) {
               continue;
            }

            for(int levelNumber = firstLevel; levelNumber <= lastLevel; ++levelNumber) {
               try {
                  // Non-legacy levels go into the downloaded map. Legacy levels are recorded and
                  // removed from the shipped map, so no shipped config applies to them.
                  if (!levelInfoJson.get(rangeKey).getString("bundleName").equals("legacyBundle")) {
                     downloadedLevelConfigs.put(levelNumber - 1, levelInfoJson.get(rangeKey));
                  } else {
                     legacyLevelIndexes.put(levelNumber - 1, levelNumber - 1);
                     shippedLevelConfigs.remove(levelNumber - 1);
                  }
               } catch (Exception ex) {
                  ex.printStackTrace();
               }
            }

            if (firstLevel - 1 < minLevelId) {
               minLevelId = firstLevel - 1;
            }

            // Stores the 0-based last index. For example, range "11-40" gives 39.
            if (lastLevel > maxLevelId) {
               maxLevelId = lastLevel - 1;
            }
         }

         System.out.println("Level Info Value Set...");
         ArrayList levels = new ArrayList();
         // Works on a copy of the current level list, and new levels are appended to it.
         levels.addAll(LevelInfo.levels);
         DictionaryKeyValue levelMap = LevelInfo.getLevelMap();

         // Levels missing from LevelInfo's map are built from their JSON. Levels already present
         // are marked as not generated.
         for(int levelId = minLevelId; levelId <= maxLevelId; ++levelId) {
            Level level = (Level)levelMap.get(levelId);
            if (level == null) {
               JsonValue levelJson = LevelInfo.getLevelJson(levelId);
               if (levelJson != null) {
                  levels.add(Level.fromJson(levelId, levelJson));
               }
            } else {
               level.generated = false;
            }
         }

         // The loop checks that the level indexes run consecutively through the list. Only a fully
         // consecutive list reaches the branch that installs it.
         int previousIndex = -1;
         int listIndex = 0;

         while(true) {
            if (listIndex >= levels.size()) {
               // Held in a one-element array so the anonymous Runnable can update it.
               String[] lastBundle = new String[]{null};
               ArrayList bundleOrder = new ArrayList();
               int lastLevelIndex = LevelInfo.getLastLevelIndex();
               System.out.println("<<LAST LEVEL>> " + lastLevelIndex);
               // The stored max defaults to the current last index when nothing is saved.
               int cachedMaxLevel = Integer.parseInt(Storage.get("cached_max_level_id", "" + lastLevelIndex));
               System.out.println("<<LAST LEVEL>> CACHED " + cachedMaxLevel);
               System.out.println("<<LAST LEVEL>> MAX " + maxLevelId);
               LevelInfo.levels = levels;
               System.out.println("<<LAST LEVEL>> LAST UNLOCKED " + LevelInfo.getUnlockedLevel());
               // Unlocks the next level if the new max is past the saved one and the player had
               // reached exactly one past it. For example, with cached 39, unlocked 40 and max 59,
               // level 40 is unlocked.
               if (maxLevelId > cachedMaxLevel && LevelInfo.getUnlockedLevel() == cachedMaxLevel + 1) {
                  LevelInfo.unlockLevel(cachedMaxLevel + 1);
               }

               int savedMaxLevel = LevelInfo.getLastLevelIndex();
               // Saved for the comparison on the next load.
               Storage.save("cached_max_level_id", "" + savedMaxLevel);
               System.out.println("<<LAST LEVEL>> SAVED " + savedMaxLevel);
               postLoadTask = new Runnable() {
                  public void run() {
                     ArrayList bundleNames = new ArrayList();
                     StringBuilder bundleList = new StringBuilder();

                     // Starts at list position 35, so the first 35 levels add no bundle.
                     for(int index = 35; index < LevelInfo.levels.size(); ++index) {
                        Level level = LevelInfo.levels.get(index);
                        // Downloaded levels add their bundleName. Levels in neither the downloaded
                        // nor the shipped map, with a mission above 1, add the folder part of
                        // their level key.
                        if (JSONLevelInfoReader.getDownloadedLevelConfigs().containsKey(level.getIndex())) {
                           String bundleName = ((JsonValue)JSONLevelInfoReader.getDownloadedLevelConfigs().get(level.getIndex())).getString("bundleName");
                           bundleList.append(bundleName);
                           bundleList.append(",");
                           bundleNames.add(bundleName);
                           if (!bundleName.equals(lastBundle[0])) {
                              bundleOrder.add(bundleName);
                              lastBundle[0] = bundleName;
                           }
                        } else if (!JSONLevelInfoReader.getShippedLevelConfigs().containsKey(level.getIndex()) && Integer.parseInt(level.getMission()) > 1) {
                           String levelKey = level.getLevelKey();
                           // Keeps the level key up to its last "/". For example, "a/b/c" gives
                           // "a/b".
                           String bundleFolder = levelKey.substring(0, levelKey.lastIndexOf("/"));
                           bundleList.append(bundleFolder);
                           bundleList.append(",");
                           if (!bundleFolder.equals(lastBundle[0])) {
                              bundleOrder.add(bundleFolder);
                              lastBundle[0] = bundleFolder;
                           }
                        }
                     }

                     // Passes a comma-separated list with a trailing comma, and it may contain
                     // repeated names.
                     AssetsBundleManager.setBundlesToLoad(bundleList.toString());
                     AssetsBundleManager.loadBundles();
                  }
               };
               // After the task runs, the flag records whether this load used downloaded JSON, and
               // Game.levelBundlesJson is cleared.
               if (!skipBundleLoading && !useTestBundle && !usedCachedJson) {
                  postLoadTask.run();
                  usedCachedJson = usedDownloadedJson;
                  Game.levelBundlesJson = null;
               }

               return;
            }

            // stop when the level indexes are no longer consecutive
            if (previousIndex != -1 && ((Level)levels.get(listIndex)).getIndex() - previousIndex != 1) {
               return;
            }

            previousIndex = ((Level)levels.get(listIndex)).getIndex();
            ++listIndex;
         }
      } catch (Exception ex) {
         ex.printStackTrace();
      }

   }
}
