package com.taltavik.newgameproject.player;

import com.taltavik.platform.Storage;

/**
 * Gives back one stamina point for every RECHARGE_MS that passed since the last recharge, also
 * while the game was closed. The time of the last recharge is saved under "staminaRechargeTime".
 */
public class StaminaRecharger {
    public static final long RECHARGE_MS = 30 * 60 * 1000L;
    public static long lastRechargeTime;

    /** Runs after PlayerProfile.loadProfile: adds the points earned since the saved time. */
    public static void init() {
        long now = System.currentTimeMillis();
        lastRechargeTime = Long.parseLong(Storage.get("staminaRechargeTime", "" + now));
        if (lastRechargeTime > now) lastRechargeTime = now;
        int points = (int) ((now - lastRechargeTime) / RECHARGE_MS);
        if (PlayerProfile.stamina >= PlayerProfile.maxStamina) {
            reset();
        } else if (points > 0) {
            PlayerProfile.addStamina(points);
            lastRechargeTime += points * RECHARGE_MS;
            Storage.save("staminaRechargeTime", "" + lastRechargeTime);
        }
    }

    /** Starts the countdown to the next point from now (stamina was just refilled). */
    public static void reset() {
        lastRechargeTime = System.currentTimeMillis();
        Storage.save("staminaRechargeTime", "" + lastRechargeTime);
    }
}
