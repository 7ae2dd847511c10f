package com.taltavik.newgameproject;

import static org.junit.Assert.assertTrue;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.cooking.ContainerSlot;
import com.taltavik.newgameproject.cooking.CustomContainer;
import com.taltavik.newgameproject.cooking.Customer;
import com.taltavik.newgameproject.cooking.FoodOrder;
import com.taltavik.newgameproject.hud.HUDManager;

import org.junit.AfterClass;
import org.junit.Test;

/** A tap on the fryer cooks fries, a second tap serves them (also to an angry customer, who still leaves); coins fly to the HUD, score and goal rise. */
public class PlayTest {

    @AfterClass
    public static void stop() {
        HeadlessGame.stop();
    }

    @Test
    public void cookAndServeFries() throws Exception {
        HeadlessGame.start();
        HeadlessGame.awaitPlaying();
        int[] before = new int[3];
        HeadlessGame.onGameThread(() -> {
            before[0] = ScoreManager.getBonusPoints();
            before[1] = ScoreManager.getComboCount();
            before[2] = ScoreManager.getRemainingTime();
        });
        // the customer is served after turning angry
        HeadlessGame.await("an order, its wait running", () -> orderingCustomer() != null && orderingCustomer().waitTimer.isRunning());
        Customer[] late = new Customer[1];
        HeadlessGame.onGameThread(() -> {
            late[0] = orderingCustomer();
            late[0].waitTimer.update(late[0].waitTimer.getDuration() * (late[0].angryThreshold + 2) / 100);
        });
        cookAndServe();
        // the goal bar fills with the bonus points (the level's price goal), the combo count rises
        HeadlessGame.await("the score up", () -> ScoreManager.getBonusPoints() > before[0] && ScoreManager.getComboCount() > before[1]);
        HeadlessGame.await("coins flying to the HUD", () -> HUDManager.playerInfo2.coins.size() > 0);
        HeadlessGame.await("the coins arrived", () -> HUDManager.playerInfo2.coins.size() == 0);
        HeadlessGame.onGameThread(() -> assertTrue("timer counts down", ScoreManager.getRemainingTime() < before[2]));
        // it walks off after its happy animation, not only once its wait has run out
        HeadlessGame.await("the late customer walked off", () -> late[0].shouldRemove());
        assertTrue(late[0].waitTimer.getElapsedTime() > late[0].waitTimer.getDuration() * late[0].angryThreshold / 100);
    }

    /** Taps the fryer's first slot where it stands on the screen, waits till the fries are cooked and a customer orders, taps again. */
    static void cookAndServe() throws Exception {
        ContainerSlot[] slot = new ContainerSlot[1];
        HeadlessGame.onGameThread(() -> slot[0] = fryer().slots.get(0));
        float[] at = new float[2];
        HeadlessGame.onGameThread(() -> {
            at[0] = Utility.worldToScreenX(slot[0].bone.getWorldX());
            at[1] = Utility.worldToScreenY(slot[0].bone.getWorldY());
        });
        HeadlessGame.tap(at[0], at[1]);
        HeadlessGame.await("fries in the fryer", () -> slot[0].hasFood() && slot[0].food.isCooking());
        HeadlessGame.await("fries cooked and ordered", () -> !slot[0].food.isCooking() && orderingCustomer() != null);
        HeadlessGame.tap(at[0], at[1]);
    }

    /** The level's last container, level 1's fryer (read on the game thread). */
    static CustomContainer fryer() {
        CustomContainer fryer = null;
        for (int i = 0; i < PolygonMap.getInstance().getGameObjects().size(); i++) {
            GameObject o = PolygonMap.getInstance().getGameObjects().get(i);
            if (o instanceof CustomContainer) fryer = (CustomContainer) o;
        }
        return fryer;
    }

    static Customer orderingCustomer() {
        for (int i = 0; i < PolygonMap.getInstance().getGameObjects().size(); i++) {
            GameObject o = PolygonMap.getInstance().getGameObjects().get(i);
            if (o instanceof Customer && ((Customer) o).orders.size() > 0 && ((FoodOrder) ((Customer) o).orders.get(0)).active) return (Customer) o;
        }
        return null;
    }
}
