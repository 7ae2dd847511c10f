package com.taltavik.newgameproject.shop;

/**
 * Time texts for timers and event countdowns.
 */
public class Time {

    /**
     * Seconds as "m:ss", e.g. 75 gives "1:15"; negative times show as "0:00".
     */
    public static String formatTime(int seconds) {
        int total = Math.max(0, seconds);
        int s = total % 60;
        return total / 60 + ":" + (s < 10 ? "0" : "") + s;
    }

    /**
     * A countdown in milliseconds (an event's end less the current time), as {@link #formatDuration}.
     */
    public static String formatTime(long millis) {
        return formatDuration(millis);
    }

    /**
     * Milliseconds as the two largest units: "2d 5h", "5h 3m", "3m 20s" or "20s".
     */
    public static String formatDuration(long millis) {
        long s = Math.max(0, millis / 1000);
        long d = s / 86400, h = s / 3600 % 24, m = s / 60 % 60;
        s %= 60;
        if (d > 0) return d + "d " + h + "h";
        if (h > 0) return h + "h " + m + "m";
        if (m > 0) return m + "m " + s + "s";
        return s + "s";
    }
}
