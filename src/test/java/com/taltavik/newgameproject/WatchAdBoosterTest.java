package com.taltavik.newgameproject;

import static org.junit.Assert.assertTrue;

import com.esotericsoftware.spine.Skeleton;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.cooking.BoosterManager;
import com.taltavik.newgameproject.cooking.WatchADBooster;

import java.util.Collections;

import org.junit.AfterClass;
import org.junit.Test;

/** On level 4 the watch-ad booster rides a customer, drops when served; a tap on it plays the rewarded video and grants its booster, whose box then looks apart from an offered one. */
public class WatchAdBoosterTest {

    @AfterClass
    public static void stop() {
        HeadlessGame.stop();
    }

    @Test
    public void tapWatchAdBoosterGrantsIt() throws Exception {
        HeadlessGame.startWithStorage(Collections.singletonMap("unlocked_level", "4"));
        HeadlessGame.awaitPlaying();
        PlayTest.cookAndServe();
        WatchADBooster[] booster = new WatchADBooster[1];
        HeadlessGame.await("the booster dropped at the served customer", () -> (booster[0] = dropped()) != null);
        // Tapped where it stands until its ad starts: it may still be settling after the drop.
        HeadlessGame.await("the rewarded video granted the booster", () -> {
            WatchADBooster b = booster[0];
            if (b.isClickable && b.animation.currentAnimation == b.adAnimation) {
                int x = Math.round(Utility.worldToScreenX((b.collision.getLeft() + b.collision.getRight()) / 2));
                int y = Math.round(Utility.worldToScreenY((b.collision.getTop() + b.collision.getBottom()) / 2));
                HeadlessGame.game.touchDown(x, y, 0, 0);
                HeadlessGame.game.touchUp(x, y, 0, 0);
            }
            return BoosterManager.isBoosterActive(b.boosterId) && b.animation.currentAnimation == b.activatedAnimation;
        });
        // granted, the box shows its booster's granted shape instead of the offered one
        Skeleton box = booster[0].animation.spineSkeleton.skeleton;
        assertTrue(box.findBone(booster[0].boosterName + "_on").getScaleX() > 0 && box.findBone(booster[0].boosterName).getScaleX() == 0);
    }

    static WatchADBooster dropped() {
        for (int i = 0; i < PolygonMap.getInstance().getGameObjects().size(); i++) {
            GameObject o = PolygonMap.getInstance().getGameObjects().get(i);
            if (o instanceof WatchADBooster && o.isClickable && ((WatchADBooster) o).animation.currentAnimation == ((WatchADBooster) o).adAnimation) return (WatchADBooster) o;
        }
        return null;
    }
}
