/*
 * Keeps one loaded ParticleEffect per effect folder in effectCache and hands out clones of it, so
 * each folder's textures and data.xml are loaded once however many effects play. createEffect
 * turns the path into the cache key, loads the effect on a miss, then clones and sets up the copy,
 * including its sound table from soundsByEffect. loadSounds builds that table from a CSV file, and
 * preload fills both the sound table and the cache ahead of use. The instance methods and several
 * static hooks do nothing.
 */
package com.taltavik.gamemanager.particleEngine;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.ConfigrationAttributes;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.PlatformService;

/**
 * This manager is responsible to create the effects once cached.
 */
public class ParticleEffectManager {

    /**
     * Singleton instance
     */
    public static ParticleEffectManager instance;

    /**
     * Map which contains the effects and their related sounds
     */
    public static DictionaryKeyValue soundsByEffect;
    /**
     * Map which keeps the effects cached
     */
    public static DictionaryKeyValue effectCache = new DictionaryKeyValue();

    /**
     * Calls onFrame, which does nothing, before dropping the singleton.
     */
    public static void releaseInstance() {
        if (instance != null) {
            instance.onFrame();
        }
        instance = null;
    }

    /**
     * Normalises the path to forward slashes with a leading and a trailing slash, so "fx\smoke"
     * gives the key "/fx/smoke/"; the ParticleEffect constructor strips the leading slash again
     * when loading. soundsByEffect must already be loaded, since this method never calls
     * loadSounds, and an effect name absent from the table leaves effectSounds null.
     */
    public static ParticleEffect createEffect(String particleFxPath, String effectName, float x, float y, float scale, int repeats, float rotate, float animSpeed, Bone bone, boolean followBone, ParticleEffectEventListener listener) {

        String path = particleFxPath.replace("\\", "/");
        if (!path.endsWith("/")) {
            path = path + "/";
        }
        if( !path.startsWith("/"))
            path = "/"+path;
        ParticleEffect cached =  (ParticleEffect) effectCache.get(path);
        if(cached==null){
            cached = new ParticleEffect(path, 5000);
            effectCache.put(path, cached);
        }
        // The cached effect itself is never returned; each call gets a new clone with its own
        // native instance, limited to 5000 particles.
        ParticleEffect toReturn = new ParticleEffect(cached, 5000);
        toReturn.currentEffectName = effectName;
        toReturn.setPosition(x, y);
        toReturn.setScale(scale);
        toReturn.y = rotate;
        toReturn.followBone = followBone;
        toReturn.bone = bone;
        toReturn.effectSounds = (Integer[][]) soundsByEffect.get(effectName);
        toReturn.addListener(listener);
        return toReturn;
    }

    public static void release(ParticleEffect effect) {
    }

    /**
     * Clears the effect cache and resets the manager.
     */
    public static void deallocate() {
        // Only removes the cached effects from the map. Setting soundsByEffect to null makes the
        // next preload read the sound CSV again.
        effectCache.clear();
        instance = null;
        soundsByEffect = null;
    }

    /**
     * Returns the single instance of the effect manager.
     */
    public static ParticleEffectManager getInstance() {
        if (instance == null) {
            instance = new ParticleEffectManager();
        }

        return instance;
    }

    public static void resetInstance(){
        instance = null;
    }

    /*
     * Associates sounds to effects. The configuration is saved in the csv file. The sounds are loaded into the cache.
     */
    public static void loadSounds() {
        // Splits each CSV value on commas into groups, then each group on "&" into sound names.
        // Each name becomes an id, is loaded into SoundManager and is stored, so "a & b, c"
        // becomes the rows [id of a, id of b] and [id of c], each row sized to its own group. A
        // value that is blank after trimming adds no entry for that effect.
        soundsByEffect = new DictionaryKeyValue();

        ConfigrationAttributes particleEffectSounds = new ConfigrationAttributes("Configs/ParticleEffectSounds.csv");
        Iterator i = particleEffectSounds.attributes.keys();
        while (i.hasNext()) {
            String effectName = (String) i.next();
            Debug.print("adding effect sounds: "+effectName);
            String speakerAction = particleEffectSounds.attributes.get(effectName);
            speakerAction = speakerAction.trim();
            if (!speakerAction.equals("")) {
                ArrayList tempList, index = new ArrayList();
                String[] actionList = Utility.splitString(speakerAction, ",");
                int noOfSounds = 0;

                for (int j = 0; j < actionList.length; j++) {
                    tempList = new ArrayList();
                    String[] soundList = Utility.splitString(actionList[j], "&");
                    for (int soundListCounter = 0; soundListCounter < soundList.length; soundListCounter++) {
                        String soundName = soundList[soundListCounter].trim();
                        int soundId = PlatformService.stringToId(soundName);
                        tempList.add(soundId);
                        SoundManager.loadSound(soundId, soundName);
                        if (soundListCounter > noOfSounds) {
                            noOfSounds = soundListCounter;
                        }
                    }
                    index.add(tempList);
                }
                Integer[][] soundArray = new Integer[index.size()][noOfSounds];
                for (int j = 0; j < index.size(); j++) {
                    ArrayList list = (ArrayList) index.get(j);
                    soundArray[j] = new Integer[list.size()];
                    for (int k = 0; k < list.size(); k++) {
                        Integer element = (Integer) list.get(k);
                        soundArray[j][k] = element;
                    }
                }
                soundsByEffect.put(effectName, soundArray);
            }
        }
    }

    public static void flush() {
    }

    public static void drawAll(PolygonSpriteBatch batch, Point pointToFollow) {
        return;
    }

    public void onFrame() {
        return;
    }

    /**
     * Does nothing until Game.isLoaded is true. After that it loads the sound table if needed and
     * caches the folder under the same key createEffect builds, so a later createEffect only
     * clones.
     */
    public void preload(String particleFxPath) {
        if(!Game.isLoaded){
            return;
        }
        if(soundsByEffect==null){
            loadSounds();
        }
        String path = particleFxPath.replace("\\", "/");
        if (!path.endsWith("/")) {
            path = path + "/";
        }
        if( !path.startsWith("/"))
            path = "/"+path;
        if(effectCache.containsKey(path)){
            return;
        }else{
            effectCache.put(path,new ParticleEffect(path, 5000));
        }
    }
}
