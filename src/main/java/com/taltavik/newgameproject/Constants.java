/*
 * Static ids shared across the game. Animation ids are computed once, when the class loads, by
 * stringToId, so checks against them are plain int comparisons; the other ids are fixed numbers.
 * The shooter enemy checks at the end return false for every id, so code that branches on them
 * always takes the non-enemy path.
 */
package com.taltavik.newgameproject;

import com.taltavik.platform.PlatformService;

/**
 * Shared ids: dialog ids, object type ids, sound ids and animation ids. Animation ids are the ids
 * {@link PlatformService#stringToId} gives the Spine animation names.
 */
public class Constants {
    /** Keys of the remote config values that Game reads. */
    public static final String MAX_PLAYERS_KEY = "maxPlayers";
    /**
     * Looked up as a remote config key, so the string must match the key in the config exactly.
     */
    public static final String BUNDLE_CONFIG_KEY = "bundleConfig";

    public static final int QUIT_DIALOG = 9001;

    /**
     * Container animations; the ids come from the names, so renaming an animation in the skeleton
     * needs the same change here.
     */
    public static final int CONTAINER_PLACE_ANIM = PlatformService.stringToId("place");
    public static final int CONTAINER_FULL_ANIM = PlatformService.stringToId("full");
    public static final int finishAnimation = PlatformService.stringToId("finish");
    /**
     * Shake animations, one for a normal hit and one for a heavy hit.
     */
    public static final int SHAKE_HIT = PlatformService.stringToId("hit");
    public static final int SHAKE_HIT_HEAVY = PlatformService.stringToId("hitHeavy");

    /** Type ids of game objects created in code rather than from the map. */
    public static class ObjectID {
        /**
         * These ids must not clash with a type id used by map objects, such as 353 for
         * BulletSpawner.
         */
        public static final int foodContainerLayout = 9101;
        public static final int COMBO_TEXT = 9102;
    }

    /** Sound ids for SoundManager. */
    public static class SOUND {
        /**
         * VICTORY and LEVEL_END hold the same id 150, so asking for either plays the same sound.
         */
        public static final int VICTORY = 150;
        public static final int LEVEL_END = 150;
    }

    /** Camera shake durations in milliseconds. */
    public static class CAM_SHAKE {
        /**
         * 300 ms, the length of an ordinary camera shake.
         */
        public static final int normal = 300;
    }

    /**
     * Pause menu animations: the sound, music and vibration toggles come in on/off pairs, so the
     * shown state is picked by choosing the matching id.
     */
    public static class pauseAnimConstants {
        public static final int IDLE = PlatformService.stringToId("idle");
        public static final int RETRY = PlatformService.stringToId("retry");
        public static final int RESUME = PlatformService.stringToId("resume");
        /**
         * RESUME_END plays the animation named countdown, not one named after the constant.
         */
        public static final int RESUME_END = PlatformService.stringToId("countdown");
        public static final int RESTART = PlatformService.stringToId("restart");
        public static final int EXIT = PlatformService.stringToId("exit");
        public static final int QUIT = PlatformService.stringToId("quit");
        public static final int SOUND_ON = PlatformService.stringToId("soundOn");
        public static final int SOUND_OFF = PlatformService.stringToId("soundOff");
        public static final int MUSIC_ON = PlatformService.stringToId("musicOn");
        public static final int MUSIC_OFF = PlatformService.stringToId("musicOff");
        public static final int VIBRATION_ON = PlatformService.stringToId("vibrationOn");
        public static final int VIBRATION_OFF = PlatformService.stringToId("vibrationOff");
    }

    /** Jump and roll animations of the shooter's human enemies. */
    public static class HUMAN_JUMP {
        /**
         * Jumps per enemy weapon type, then the shared start, loop and land phases of jumping and
         * rolling.
         */
        public static final int BAZOOKA = PlatformService.stringToId("jump_bazooka");
        public static final int CHASER = PlatformService.stringToId("jump_chaser");
        public static final int HEAVY = PlatformService.stringToId("jump_heavy");
        public static final int PISTOL = PlatformService.stringToId("jump_pistol");
        public static final int SHIELD = PlatformService.stringToId("jump_shield");
        public static final int KNIFE = PlatformService.stringToId("jump_knife");
        public static final int KNIFE_SHIELD = PlatformService.stringToId("jump_knifeShield");
        public static final int JUMP_START = PlatformService.stringToId("jump_start");
        public static final int JUMP_LOOP = PlatformService.stringToId("jump_loop");
        public static final int JUMP_LAND = PlatformService.stringToId("jump_land");
        public static final int ROLL_START = PlatformService.stringToId("roll_start");
        public static final int ROLL_LOOP = PlatformService.stringToId("roll_loop");
        public static final int ROLL_LAND = PlatformService.stringToId("roll_land");
        public static final int EXTRA_MIX = PlatformService.stringToId("extra_mix");
    }

    /*
     * Enemy kinds of the shooter. The cooking game places no enemies, so no id belongs to any kind.
     */
    public static boolean isBoss(int id) {
        // Always false: with no enemy kinds placed, no id can match, and the same holds for each
        // check below.
        return false;
    }

    public static boolean isSemiBoss(int id) {
        return false;
    }

    public static boolean isMiniBoss(int id) {
        return false;
    }

    public static boolean isDetachableParent(int id) {
        return false;
    }

    public static boolean isRidableParent(int id) {
        return false;
    }

    public static boolean isFlyingEnemy(int id) {
        return false;
    }

    public static boolean isStationaryEnemy(int id) {
        return false;
    }

    public static boolean isHoveringEnemy(int id) {
        return false;
    }

    public static boolean isStackEnemy(int id) {
        // Always false like the others, so stacking logic keyed on it never runs for any id.
        return false;
    }
}
