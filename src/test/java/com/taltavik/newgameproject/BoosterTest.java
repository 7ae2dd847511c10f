/*
 * Saves progress that reaches level 5 and a balance of 5 coins, and sets boosterCost in remote
 * config before the game starts. Bone positions are read on the game thread and then tapped as
 * screen points. Buying noBurn at 10 coins is refused with 5 coins, leaving the balance and the
 * booster unchanged. With 100 coins it succeeds and leaves 90.
 */
package com.taltavik.newgameproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.cooking.BoosterManager;
import com.taltavik.newgameproject.cooking.QuickBoosterDropDown;
import com.taltavik.platform.PlatformService;

import org.junit.AfterClass;
import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

/**
 * A quick booster from the gameplay drop-down is bought with coins, and refused when they are short;
 * at the price remote config's boosterCost sets.
 */
public class BoosterTest {

    @AfterClass
    public static void stop() {
        HeadlessGame.stop();
    }

    @Test
    public void dropDownBoosterBoughtWithCoins() throws Exception {
        Map<String, String> saved = new HashMap<>();
        saved.put("unlocked_level", "5"); // the drop-down opens from level 5 (index 4)
        saved.put("TotalCoinsCollected", "5");
        // Set before start, so the drop-down prices come from this JSON; noBurn costs 10.
        HeadlessGame.changeRemoteConfig("boosterCost", "{\"noBurn\": 10, \"instantCook\": 20, \"doubleWaitTime\": 30, \"doubleCoins\": 40}");
        HeadlessGame.startWithStorage(saved);
        HeadlessGame.awaitPlaying();
        // Lambdas can only capture effectively final locals, so results come back from the game
        // thread in array slots.
        float[] box = new float[4];
        HeadlessGame.onGameThread(() -> {
            box[0] = QuickBoosterDropDown.skeleton.skeleton.findBone("booster_box").getWorldX();
            box[1] = QuickBoosterDropDown.skeleton.skeleton.findBone("booster_box").getWorldY();
            box[2] = QuickBoosterDropDown.collisionSpine.getLeft();
            box[3] = QuickBoosterDropDown.collisionSpine.getRight();
        });
        // Both edges of the collision box must lie within 0 and screenWidth.
        assertTrue("the closed drop-down's button whole on the screen", box[2] >= 0 && box[3] <= GameManager.screenWidth);
        HeadlessGame.tap(box[0], box[1]);
        HeadlessGame.await("the panel open", () -> QuickBoosterDropDown.skeleton.currentAnimation == QuickBoosterDropDown.openIdleAnimId);
        float[] noBurn = new float[3];
        String[] underTick = new String[1];
        HeadlessGame.onGameThread(() -> {
            noBurn[0] = QuickBoosterDropDown.skeleton.skeleton.findBone("noBurn_box").getWorldX();
            noBurn[1] = QuickBoosterDropDown.skeleton.skeleton.findBone("noBurn_box").getWorldY();
            // The cost is stored in a float slot, so the check at 726 compares it with a delta of
            // 0.
            noBurn[2] = QuickBoosterDropDown.getBoosterCost(BoosterManager.noBurnId);
            Bone tick = QuickBoosterDropDown.skeleton.skeleton.findBone("noBurnTick");
            underTick[0] = QuickBoosterDropDown.collisionSpine.getCollisionTag(tick.getWorldX(), tick.getWorldY());
        });
        // An empty tag means no collision region lies under the tick.
        assertEquals("an active booster's tick beside its button, not on its label", "", underTick[0]);
        assertEquals(10, noBurn[2], 0);

        HeadlessGame.tap(noBurn[0], noBurn[1]);
        HeadlessGame.onGameThread(() -> { });
        assertNotNull("insufficient coins dialog", PlatformService.pendingDialog);
        // 10 is more than the 5 coins held, so nothing is charged.
        assertEquals(5, ScoreManager.getTotalCoins());
        assertFalse(BoosterManager.isBoosterActive(BoosterManager.noBurnId));

        HeadlessGame.onGameThread(() -> {
            PlatformService.pendingDialog = null; // the player closes the dialog
            // 100 coins cover the cost of 10, so the balance after the second tap is 100 − 10 =
            // 90.
            ScoreManager.setTotalCoins(100);
        });
        HeadlessGame.tap(noBurn[0], noBurn[1]);
        HeadlessGame.await("the booster bought", () -> BoosterManager.isBoosterActive(BoosterManager.noBurnId));
        assertEquals(90, ScoreManager.getTotalCoins());
    }
}
