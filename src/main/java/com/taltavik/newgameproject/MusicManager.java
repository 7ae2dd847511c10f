package com.taltavik.newgameproject;

import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.platform.Music;

/**
 * The one background music track. Music id 1 is the menu music; levels play their own track by
 * path. Nothing is heard while the profile has music turned off.
 */
public class MusicManager {
    public static final String MENU_MUSIC = "audio/music/menuMusic.ogg";
    public static Music currentMusic;
    private static float volume = 1;
    private static boolean looping = true;

    /** Loads the track with the id (1 = menu music) in place of the current one, unless it is loaded. */
    public static void loadMusic(int id) {
        load(MENU_MUSIC);
    }

    private static void load(String path) {
        if (currentMusic != null && currentMusic.path.equals(path)) {
            return;
        }
        deallocate();
        currentMusic = new Music(path);
    }

    /** Plays the loaded track from where it stands. */
    public static void playMusic() {
        if (currentMusic == null || !PlayerProfile.isMusicEnabled()) {
            return;
        }
        refreshVolume();
        if (!currentMusic.isPlaying()) {
            currentMusic.play(looping);
        }
    }

    /** Loads and plays the track at the path; loops -1 repeats it for ever. */
    public static void playMusic(float volume, String path, int loops) {
        MusicManager.volume = volume;
        looping = loops == -1;
        load(path);
        playMusic();
    }

    public static boolean isPlaying() {
        return currentMusic != null && currentMusic.isPlaying();
    }

    public static void stopMusic() {
        if (currentMusic != null) {
            currentMusic.stop();
        }
    }

    public static void pauseMusic() {
        if (currentMusic != null) {
            currentMusic.pause();
        }
    }

    public static void resumeMusic() {
        playMusic();
    }

    /** Restarts the track at the position in seconds (after a change of game speed). */
    public static void resumeAt(float seconds) {
        if (currentMusic == null || !PlayerProfile.isMusicEnabled()) {
            return;
        }
        playMusic();
        currentMusic.setPosition(seconds);
    }

    public static void refreshVolume() {
        if (currentMusic != null) {
            currentMusic.setVolume(volume * PlayerProfile.getMusicMultiplier());
        }
    }

    /** Plays or pauses the track as the profile's music setting says. */
    public static void updateMusicState() {
        if (PlayerProfile.isMusicEnabled()) {
            playMusic();
        } else {
            pauseMusic();
        }
    }

    public static void deallocate() {
        if (currentMusic != null) {
            currentMusic.dispose();
            currentMusic = null;
        }
    }
}
