/*
 * Checks that a requested view change on a GameView is reported once and then cleared.
 */
package com.taltavik.gamemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ViewChangeTest {

    @Test
    public void requestedChangeIsReportedOnceAndCleared() {
        GameView view = new GameView("test") {
        };
        assertFalse(view.hasPendingViewChange());

        view.requestViewChange(510);

        assertTrue(view.hasPendingViewChange());
        assertEquals(510, view.takePendingViewChange());
        assertFalse(view.hasPendingViewChange());
        // A second take gives NO_VIEW, not 510 again.
        assertEquals(GameView.NO_VIEW, view.takePendingViewChange());
    }
}
