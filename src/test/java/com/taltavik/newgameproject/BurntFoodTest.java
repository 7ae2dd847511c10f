/*
 * Drives one fryer slot through a full cycle on a headless run. The slot's screen point is read
 * from its bone on the game thread and tapped to start fries. The test then polls until they burn
 * and leave the slot by themselves, and a second tap at the same point starts new fries.
 */
package com.taltavik.newgameproject;

import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.cooking.ContainerSlot;
import com.taltavik.newgameproject.cooking.FoodItem;

import org.junit.AfterClass;
import org.junit.Test;

/** Burnt fries leave the fryer on their own (remote config's autoDiscardBurntFoodTimer), and it cooks again. */
public class BurntFoodTest {

    @AfterClass
    public static void stop() {
        HeadlessGame.stop();
    }

    @Test
    public void burntFriesLeaveAndTheFryerCooksAgain() throws Exception {
        HeadlessGame.start();
        HeadlessGame.awaitPlaying();
        // One-element arrays carry values out of the game-thread lambdas, which can only capture
        // effectively final locals; at holds the screen x and y.
        ContainerSlot[] slot = new ContainerSlot[1];
        float[] at = new float[2];
        HeadlessGame.onGameThread(() -> {
            slot[0] = PlayTest.fryer().slots.get(0);
            at[0] = Utility.worldToScreenX(slot[0].bone.getWorldX());
            at[1] = Utility.worldToScreenY(slot[0].bone.getWorldY());
        });
        HeadlessGame.tap(at[0], at[1]);
        HeadlessGame.await("fries burnt", () -> slot[0].hasFood() && slot[0].food.isBurned());
        // The burnt item is kept so the next wait can check that this same object is marked for
        // removal, not only that the slot is empty.
        FoodItem burnt = slot[0].food;
        HeadlessGame.await("the burnt fries gone", () -> !slot[0].hasFood() && burnt.shouldRemove());
        HeadlessGame.tap(at[0], at[1]);
        HeadlessGame.await("new fries cooking", () -> slot[0].hasFood() && slot[0].food.isCooking());
    }
}
