package com.taltavik.gamemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TimerTest {

    /** A one-shot 0.5 s timer fires once, on the update that reaches 0.5 s, and then stops. */
    @Test
    public void countsDownAndFiresOnce() {
        Timer timer = new Timer(0.5f);
        timer.setLooping(false);
        assertFalse("a new timer is stopped", timer.update(1f));

        timer.activate();
        int fired = 0;
        for (int frame = 0; frame < 60; frame++) {
            boolean fires = timer.update(0.1f);
            if (fires) {
                fired++;
                assertEquals("fires on the fifth 0.1 s step", 4, frame);
            }
        }
        assertEquals(1, fired);
        assertFalse(timer.isRunning());
    }

    /** A looping timer fires every round and keeps the overshoot. */
    @Test
    public void loopingTimerFiresEachRound() {
        Timer timer = new Timer(0.25f);
        timer.activate();
        int fired = 0;
        for (int frame = 0; frame < 10; frame++) {
            if (timer.update(0.1f)) {
                fired++;
            }
        }
        assertEquals("1.0 s holds four 0.25 s rounds", 4, fired);
        assertTrue(timer.isRunning());
    }
}
