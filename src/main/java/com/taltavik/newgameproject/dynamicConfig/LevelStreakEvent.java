/*
 * Reads a level-streak event from a JSON config: id, remaining time, launch budget, per-slot level
 * lists, streak length, milestone rewards and named asset paths. The constructor parses first and,
 * only if parsing raised nothing, spends one launch. Spending a launch writes the lowered count
 * back into the config and saves it through DynamicEventClient. A failed parse leaves the event
 * inactive but keeps whatever fields were read before the failure. The results are public fields
 * that LevelStreak reads.
 */
package com.taltavik.newgameproject.dynamicConfig;

import com.badlogic.gdx.utils.JsonValue;

import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;

import java.util.Iterator;

public class LevelStreakEvent extends DynamicEvent {
    public JsonValue config;
    public int eventId;
    public DictionaryKeyValue<String, String> assets;

    public long timeToExpire;
    public int launchesLeft;
    public String[][] levels;
    public int maxStreak;
    public DictionaryKeyValue<String, DictionaryKeyValue<String, String>> milestones;
    private boolean parseFailed;

    public LevelStreakEvent(JsonValue config){
        super();
        this.config = config;
        // Created before parsing so milestones is never null, even when the config has no order
        // key.
        milestones = new DictionaryKeyValue<String, DictionaryKeyValue<String, String>>();
        // Parse first, because consumeLaunch depends on launchesLeft and timeToExpire set here.
        // Each construction whose config parses fully spends one launch.
        parseConfig();
        if(!parseFailed){
            consumeLaunch();
        }
        // Called whether or not parsing or the launch succeeded.
        PlatformService.refreshFlags();
    }

    public void consumeLaunch() {
        try{
            // A launch is spent only with launches and time left; a config without
            // maximum_launch_count leaves launchesLeft at 0, so nothing is spent.
            if(launchesLeft > 0 && timeToExpire > 0){
                launchesLeft--;
                // Stored back as a string so the saved event JSON carries the new count; any
                // exception while saving is swallowed and active may stay false.
                config.get("maximum_launch_count").set(launchesLeft + "");
                DynamicEventClient.getInstance().saveEventJson();
                active = true;
            }
        }catch (Exception e){}
    }

    public final void parseConfig() {
        try{
            if(config.has("eventID")){
                eventId = config.get("eventID").asInt();
            }
            if(config.has("expire_time")){
                long expiry = config.getLong("expire_time");
                // Remaining milliseconds from now; an expire time already past gives zero or less,
                // which blocks consumeLaunch.
                timeToExpire = expiry - System.currentTimeMillis();
            }
            if(config.has("delay")){
                config.getInt("delay");
            }
            if(config.has("maximum_launch_count")){
                launchesLeft = config.getInt("maximum_launch_count");
            }
            if(config.has("preloadLevel")){
                config.getBoolean("preloadLevel");
            }
            if(config.has("streakTime")){
                config.getString("streakTime");
            }
            if(config.has("spots")){
                JsonValue spotsObject = config.get("spots");
                SpotProperties.parse(spotsObject);
            }
            if(config.has("levels")){
                JsonValue levelsArray = config.get("levels");
                JsonValue.JsonIterator levelsItr = levelsArray.iterator();
                int i = 0;
                // The array is sized by entry count and i advances for every entry, so slot i
                // always matches JSON position i; a non-array entry leaves its slot null.
                int length = levelsArray.size;
                levels = new String[length][];
                while(levelsItr.hasNext()){
                    JsonValue levelObject = levelsItr.next();
                    if(levelObject != null && levelObject.isArray()){
                        String levelPacks[] = levelObject.asStringArray();
                        levels[i] = levelPacks;
                    }
                    i++;
                }
            }
            if(config.has("maximum_streak")){
                maxStreak = config.getInt("maximum_streak");
            }
            if(config.has("order")){
                JsonValue orderArray = config.get("order");
                JsonValue.JsonIterator orderIterator = orderArray.iterator();
                while(orderIterator.hasNext()){
                    JsonValue orderObject = orderIterator.next();
                    if(orderObject != null && orderObject.has("milestone") && orderObject.has("reward")){
                        String milestoneNumber = orderObject.getString("milestone");
                        JsonValue rewardArray = orderObject.get("reward");
                        String[] rewards = rewardArray.asStringArray();
                        DictionaryKeyValue<String, String> rewardData = new DictionaryKeyValue<String, String>();
                        for(String serializedData : rewards){
                            // Each reward string is key|value; the pipe is escaped because split
                            // takes a regex, so "coins|50" gives key coins, value 50. A string
                            // without a pipe throws and fails the whole parse.
                            String[] propertyKeyValue = serializedData.split("\\|");
                            rewardData.put(propertyKeyValue[0], propertyKeyValue[1]);
                        }
                        // Keyed by the milestone string as given, which LevelStreak reads as a
                        // 1-based level number.
                        milestones.put(milestoneNumber, rewardData);
                    }
                }
            }
            if(config.has("assets")){
                assets = new DictionaryKeyValue<String, String>();
                JsonValue assetsIterator = config.get("assets");
                Iterator<JsonValue> iter = assetsIterator.iterator();
                while(iter.hasNext()){
                    JsonValue b = iter.next();
                    // Each child of assets maps its JSON name to its string value.
                    String var = b.name;
                    String path  = b.asString();
                    assets.put(var, path);
                }
            }
        }catch (Exception e){
            // Any exception ends parsing here, so later keys are not read and the constructor
            // skips consumeLaunch.
            active = false;
            parseFailed = true;
        }
    }
}
