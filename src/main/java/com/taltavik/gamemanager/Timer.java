package com.taltavik.gamemanager;

import com.badlogic.gdx.Gdx;

/**
 * A countdown in seconds. A new timer is stopped; {@link #activate()} starts it from zero.
 * Each {@link #update()} advances it by the frame time and returns true on the update in which
 * the duration runs out. A looping timer (the default) then starts its next round, carrying the
 * overshoot, so a 0.04 s timer fires every 0.04 s; a timer set to not loop stops once it fires.
 */
public class Timer {
    /** The frame rate the frame-based helpers assume. */
    public static final int FRAMES_PER_SECOND = 60;

    private float duration;
    private float elapsed;
    private int elapsedFrames;
    private boolean running;
    private boolean looping = true;

    public Timer(float seconds) {
        duration = seconds;
    }

    /** Seconds in the given number of frames at 60 per second: fromFrames(10) is 1/6 s. */
    public static float fromFrames(int frames) {
        return frames / (float) FRAMES_PER_SECOND;
    }

    public static float fromSeconds(int seconds) {
        return seconds;
    }

    /** Starts the timer from zero. */
    public void activate() {
        elapsed = 0;
        elapsedFrames = 0;
        running = true;
    }

    /** Stops the timer; it neither advances nor fires until activated again. */
    public void stop() {
        running = false;
    }

    /** Stops without clearing the elapsed time, so {@link #resume()} continues where it was. */
    public void pause() {
        running = false;
    }

    public void resume() {
        running = true;
    }

    /** Clears the elapsed time; a running timer keeps running. */
    public void reset() {
        elapsed = 0;
        elapsedFrames = 0;
    }

    public boolean isRunning() {
        return running;
    }

    /** Advances by this frame's time (libGDX's delta time). */
    public boolean update() {
        return update(Gdx.graphics.getDeltaTime());
    }

    /** Advances by this frame's time multiplied by scale, so scale 2 runs out twice as fast. */
    public boolean updateBy(float scale) {
        return update(Gdx.graphics.getDeltaTime() * scale);
    }

    /**
     * Advances a running timer by seconds and returns true when its duration is reached. A
     * stopped timer does not advance and returns false.
     */
    public boolean update(float seconds) {
        if (!running) {
            return false;
        }
        elapsed += seconds;
        elapsedFrames++;
        if (elapsed < duration) {
            return false;
        }
        if (looping) {
            elapsed = duration > 0 ? elapsed % duration : 0;
            elapsedFrames = 0;
        } else {
            elapsed = duration;
            running = false;
        }
        return true;
    }

    /** Whether a looping timer starts a new round after firing (true) or stops (false). */
    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public float getDuration() {
        return duration;
    }

    /** Changes the duration; the elapsed time is kept. */
    public void setDuration(float seconds) {
        duration = seconds;
    }

    /** Seconds elapsed in the current round. */
    public float getElapsedTime() {
        return elapsed;
    }

    /** Updates since the timer was activated or last fired. */
    public int getElapsedFrames() {
        return elapsedFrames;
    }

    /** A timer holds no resources; kept for the owners' deallocate step. */
    public void deallocate() {
        running = false;
    }
}
