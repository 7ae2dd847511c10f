package com.taltavik.newgameproject.dynamicConfig;

import c.b.a.w.q;

import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;

import java.util.Iterator;

public class LevelStreakEvent extends DynamicEvent {
    public q config;
    public int eventId;
    public DictionaryKeyValue<String, String> assets;

    public long timeToExpire;
    public int launchesLeft;
    public String[][] levels;
    public int maxStreak;
    public DictionaryKeyValue<String, DictionaryKeyValue<String, String>> milestones;

    public LevelStreakEvent(q config){
        super();
        this.config = config;
        milestones = new DictionaryKeyValue<String, DictionaryKeyValue<String, String>>();
        // Parse first, because consumeLaunch depends on launchesLeft and timeToExpire set here.
        // Each construction spends one launch.
        parseConfig();
        consumeLaunch();
        PlatformService.refresh();
    }

    public void consumeLaunch() {
        try{
            // Only a live event with launches left becomes active. Any exception is swallowed.
            if(launchesLeft > 0 && timeToExpire > 0){
                // The count is decremented before saving, so the stored count already excludes
                // this launch.
                launchesLeft--;
                config.a("maximum_launch_count").j(launchesLeft + "");
                DynamicEventClient.getInstance().save();
                active = true;
            }
        }catch (Exception e){}
    }

    public final void parseConfig() {
        try{
            if(config.h("eventID")){
                eventId = config.a("eventID").g();
            }
            if(config.h("expire_time")){
                long expiry = config.f("expire_time");
                // Absolute expiry in epoch ms becomes the time remaining at parse. An expiry 5000
                // ms ahead gives 5000, and a past expiry gives a negative value.
                timeToExpire = expiry - System.currentTimeMillis();
            }
            if(config.h("delay")){
                config.e("delay");
            }
            if(config.h("maximum_launch_count")){
                launchesLeft = config.e("maximum_launch_count");
            }
            if(config.h("preloadLevel")){
                config.b("preloadLevel");
            }
            if(config.h("streakTime")){
                config.g("streakTime");
            }
            if(config.h("spots")){
                q spotsObject = config.a("spots");
                SpotProperties.load(spotsObject);
            }
            if(config.h("levels")){
                q levelsArray = config.a("levels");
                q.b_2 levelsItr = levelsArray.iterator();
                int i = 0;
                int length = levelsArray.j;
                levels = new String[length][];
                while(levelsItr.hasNext()){
                    q levelObject = levelsItr.next();
                    if(levelObject != null && levelObject.n()){
                        String levelPacks[] = levelObject.m();
                        levels[i] = levelPacks;
                    }
                    // This advances even for skipped entries, which stay null, so indices keep
                    // their config positions.
                    i++;
                }
            }
            if(config.h("maximum_streak")){
                maxStreak = config.e("maximum_streak");
            }
            if(config.h("order")){
                q orderArray = config.a("order");
                q.b_2 orderIterator = orderArray.iterator();
                while(orderIterator.hasNext()){
                    q orderObject = orderIterator.next();
                    if(orderObject != null && orderObject.h("milestone") && orderObject.h("reward")){
                        // The milestone is kept as text here. LevelStreak parses it as an integer.
                        String milestoneNumber = orderObject.g("milestone");
                        q rewardArray = orderObject.a("reward");
                        String[] rewards = rewardArray.m();
                        DictionaryKeyValue<String, String> rewardData = new DictionaryKeyValue<String, String>();
                        for(String serializedData : rewards){
                            // Each reward is "key|value", with the pipe escaped for the regex
                            // split. "coins|50" maps coins to 50, and an entry without a pipe
                            // throws.
                            String[] propertyKeyValue = serializedData.split("\\|");
                            rewardData.put(propertyKeyValue[0], propertyKeyValue[1]);
                        }
                        milestones.put(milestoneNumber, rewardData);
                    }
                }
            }
            if(config.h("assets")){
                assets = new DictionaryKeyValue<String, String>();
                q assetsIterator = config.a("assets");
                Iterator<q> iter = assetsIterator.iterator();
                while(iter.hasNext()){
                    q b = iter.next();
                    String var = b.e;
                    String path  = b.l();
                    assets.put(var, path);
                }
            }
        }catch (Exception e){
            // Any failure stops parsing. Fields read before it are kept and later keys stay unset.
            active = false;
        }
    }
}
