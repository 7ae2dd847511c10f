/*
 * Keeps a two-level registry of sound effects. A caller-chosen id maps to an id derived from the
 * normalized file path, and that path id maps to one loaded Sound, so several ids can share a file
 * that is loaded once. Loading fills both maps through loadSoundFile, and lookups go through
 * findSound, whose result the play, pause, seek, stop and resume helpers act on. The play helpers
 * return -1 instead of playing when the registries are absent, when the current gameplay screen
 * has id 400, or when sound effects are disabled in the player profile. disposeAllSounds empties
 * both maps, so ids must be loaded again afterwards.
 */
package com.taltavik.newgameproject;

import com.taltavik.gamemanager.Screen;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Sound;

public class SoundManager {
    /**
     * Path id, from PlatformService.stringToId of the normalized path, to its Sound; holds one
     * entry per distinct file.
     */
    public static DictionaryKeyValue soundsById;
    /**
     * Caller id to path id; written on every load, even when the file was already loaded.
     */
    public static DictionaryKeyValue soundKeysById;

    /**
     * Replaces both registries with empty ones, dropping every earlier id and path registration.
     */
    public static void initDictionaries(){
        soundsById = new DictionaryKeyValue();
        soundKeysById = new DictionaryKeyValue();
    }
    /** Starts with empty registries and the GUI sounds every view uses. */
    public static void init() {
        initDictionaries();
        loadGuiSounds();
    }

    /** Loads the sounds a level plays. */
    public static void loadSounds() {
        loadGuiSounds();
        loadComboSounds();
        loadScoreSounds();
        loadGameOverSounds();
        loadPowerUpSounds();
    }

    /** Loads the menu music so it is ready when a view starts it. */
    public static void loadMusic() {
        MusicManager.loadMusic(1);
    }

    public static void loadSound( int id, String path){
        loadSoundFile(id,path, -1);
    }
    /**
     * Normalizes the path before hashing it, so different spellings of one file share an entry;
     * for example "\\audio\\gui\\popUp" becomes "audio/gui/popUp.ogg". The registries are created
     * lazily here, so loading works even before init.
     */
    public static void loadSoundFile(int id, String path, int fileSize){
        if (soundsById == null){
            soundsById = new DictionaryKeyValue();
        }
        if (soundKeysById == null){
            soundKeysById = new DictionaryKeyValue();
        }

        path = path.replace('\\' ,'/');

        if (path.startsWith("/")){
            path = path.substring(1);
        }
        if (path.endsWith("/")){
            path = path.substring(0 , path.length() - 1);
        }

        // The test is contains, not endsWith, so a path that already holds ".ogg" anywhere is left
        // as it is.
        if (!path.contains(".ogg")){
            path += ".ogg";
        }

        int pathId = PlatformService.stringToId(path);

        // Mapped before the duplicate check, so reloading an id with a different path redirects it
        // even when that file is already cached.
        soundKeysById.put(id,pathId);

        if (soundsById.containsKey(pathId)){
            return;
        }

        // If constructing the Sound throws, the id stays mapped to pathId but no Sound is stored
        // under it.
        try {
            soundsById.put(pathId, new Sound(path, fileSize));
        } catch (Exception e){

        }
    }
    public static Sound getSound(int id){
        return findSound(id);
    }
    /**
     * Two lookups: id to path id, then path id to Sound. Expects the registries to exist; unlike
     * the other helpers, it does not check them for null.
     */
    public static Sound findSound(int id){

        return (Sound) soundsById.get(soundKeysById.get(id));
    }
    /**
     * Returns false when the registries are missing or the id has no Sound; otherwise it defers to
     * Sound.isPastTime.
     */
    public static boolean isSoundPastTime(int id, long time){
        if (soundsById == null){
            return false;
        }
        Sound sound = findSound(id);
        if (sound != null){
            return sound.isPastTime(time);
        }
        return false;
    }

    public static void loadGameOverSounds() { loadSound(151, "audio/gui/gameover.ogg");}
    public static void loadComboSounds() {
        loadSound(2291, "audio/surrounding/dishReady.ogg");
        loadSound(224, "audio/surrounding/boosterAppeared.ogg");

        // The four combo text sounds are registered only while Game.playComboConfetti is set;
        // otherwise their ids find no Sound.
        if(Game.playComboConfetti){
            loadSound(225, "audio/comboText1.ogg");
            loadSound(226, "audio/comboText2.ogg");
            loadSound(227, "audio/comboText3.ogg");
            loadSound(228, "audio/comboText4.ogg");
        }
    }
    public static void loadGuiSounds() {
        loadSound(152, "audio/gui/insufficient.ogg");
        loadSound(153, "audio/gui/itemBought.ogg");

        loadSound(156, "audio/gui/buttonBackward.ogg");
        loadSound(157, "audio/gui/buttonForward.ogg");

        loadSound(380, "audio/gui/popUp.ogg");
    }
    public static void loadScoreSounds() {
        loadSound(367, "audio/gui/incrementing.ogg");
        loadSound(Constants.SOUND.VICTORY, "audio/victory.ogg");
    }
    public static void loadPowerUpSounds() {
        loadSound(222, "audio/player/powerUp/powerUp.ogg");
    }
    /**
     * Iterates loaded Sounds, not ids, so a file shared by several ids is stopped once.
     */
    public static void stopAllSounds(){
        if(soundsById == null)
            return;
        Object[] s = soundsById.getAllValues();

        for(Object sound : s)
            ((Sound)sound).stop();
    }

    /**
     * Shorthand that passes a null channel.
     */
    public static long playSound(int id, float volume, boolean loop){
      return    playSoundOnChannel(id,volume,loop,null);
    }

    /**
     * @param id      Sound ID
     * @param volume  playback volume
     * @param loop    whether the sound loops
     * @param channel channel name passed on to the sound
     * @return -1 if the sound was not played
     */
    public static long playSoundOnChannel(int id, float volume, boolean loop, String channel) {
        // Checks run in this order: registries present, screen id not 400, sound effects enabled,
        // id resolves to a Sound. The first failure yields -1.
        Screen currentScreen = ViewGameplay.currentScreen;
        boolean isRandomBoxesOpen = (currentScreen != null) && currentScreen.id == 400;

        if (soundsById != null && !isRandomBoxesOpen) {
            if (!PlayerProfile.isSfxEnabled())
                return  -1;

            Sound sound = findSound(id);
            if (sound != null)
                return sound.play(volume, loop, channel);
        }
        return -1;
    }

    /**
     * Same gating as playSoundOnChannel, but it hands only the loop flag to Sound.playWithLoop.
     */
    public static long playSoundWithLoop(int id, boolean loop) {
        Screen currentScreen = ViewGameplay.currentScreen;
        boolean isRandomBoxesOpen = (currentScreen != null) && currentScreen.id == 400;

        if (soundsById != null && !isRandomBoxesOpen) {
            if(!PlayerProfile.isSfxEnabled())
                return -1;
            Sound sound = findSound(id);
            if (sound != null)
                return sound.playWithLoop(loop);
        }
        return -1;
    }

    /**
     * Skips playback when the volume is zero and outOfView is false
     */
    public static long playSoundIfAudible(int id, float volume, boolean outOfView, String channel) {
        // A zero volume still plays when outOfView is true, and playback never loops here.
        if (volume == 0f && !outOfView)
            return -1;
        return playSoundOnChannel(id, volume, false, channel);
    }

    /**
     * Disposes each Sound and then clears both maps, so later plays of any id return -1 until it
     * is loaded again.
     */
    public static void disposeAllSounds(){
        if(soundsById == null) return;

        Object[] s = soundsById.getAllValues();

        for (int i = 0; i < s.length; i++) {
            ((Sound)s[i]).dispose();
        }

        soundsById.clear();
        soundKeysById.clear();
    }

    /**
     * Pauses every loaded Sound once, whatever number of ids point at it; resumeAllSounds undoes
     * it.
     */
    public static void pauseAllSounds(){
        if(soundsById == null)
            return;
        Object[] s = soundsById.getAllValues();

        for(Object sound : s)
            ((Sound)sound).pause();
    }
    public static void pauseSound(int id){
        if(soundsById == null)
            return;
        Sound sound = findSound(id);
        if(sound!=null)
            sound.pause();
    }
    /**
     * Does nothing when the registries are absent or the id has no Sound.
     */
    public static void seekSound(int id, long timeStamp){
        if(soundsById == null)
            return;
        Sound sound = findSound(id);
        if(sound!=null)
            sound.seek(timeStamp);
    }
    public static void resumeAllSounds(){
        if(soundsById == null)
            return;
        Object[] s = soundsById.getAllValues();
        for (int i = 0; i < s.length; i++) {
            ((Sound)s[i]).resume();
        }
    }


    /**
     * Plain holder that pairs an id with an end time; toString formats both for logging.
     */
    public static class SoundTime{
        public int id;
        public double endTime;

        @Override
        public String toString() {
            return " ID = " + id  + " endTime " + endTime;
        }
    }


}
