/*
 * A collected coin that lives in screen space and flies from where it spawned to a fixed spot near
 * the top of the screen, at 35% of the width, where it removes itself. spawnCoin converts world
 * coordinates to screen coordinates and hands the coin to the HUD. Because travelling starts true,
 * the constructor picks a random travel animation and the update moves along an eased x curve and
 * a straight y line. The static targetX and targetY are shared by all coins and are written again
 * by each new coin.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.math.Interpolation;
import com.taltavik.RIRecorder.RIGamePlayRecorder;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.hud.HUDManager;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class Coin extends GameObject {

    /**
     * Both IDs are made from the same string, so after the collect animation completes the same
     * animation is set again, this time looping.
     */
    public static final int collectAnimId = PlatformService.stringToId("coin");
    public static final int idleAnimId = PlatformService.stringToId("coin");

    public boolean justSpawned;
    public int travelAnimIndex;
    public boolean travelling = true;
    public Interpolation interpolationY;
    public float travelStep = 0.012f;
    public Interpolation interpolationX;
    public Point targetPosition;
    public Point startPosition;
    public float travelProgress;

    public Coin(float x, float y) {
        super(359);
        position.set(x, y);
        startPosition = new Point(x, y);
        animation = new SkeletonAnimation(this, BitmapCacher.coinSkeletonResources);
        if (travelling) {
            // Picks one of the travel_coin animations at random, with the number built into the
            // name.
            travelAnimIndex = PlatformService.stringToId("travel_coin" + PlatformService.randomInt(1, 4));
            animation.setAnimation(travelAnimIndex, false, -1);
            travelStep = 0.017f;
        } else {
            animation.setAnimation(collectAnimId, false, 1);
        }
        SoundManager.loadSound(111, "audio/player/coinCollected.ogg");
        // Three times normal speed, along with the update(3) calls below.
        animation.spineSkeleton.setTimeScale(3f);
        justSpawned = true;
        targetX = GameManager.screenWidth * 0.35f;
        targetY = GameManager.screenHeight * 0.02f + GameManager.screenOffsetY;
        targetPosition = new Point(GameManager.screenWidth * 0.35f, GameManager.screenHeight * 0.025f + GameManager.screenOffsetY);
        // A Swing curve with a random tension between 0.1 and 0.5 makes the x path overshoot by a
        // different amount for each coin, while y moves linearly.
        interpolationX = new Interpolation.Swing(randomTravelStep());
        interpolationY = Interpolation.linear;
    }

    // Converts the world position to screen space and adds the coin to the HUD.
    public static Coin spawnCoin(float x, float y) {
        x = Utility.worldToScreenX(x);
        y = Utility.worldToScreenY(y);
        Coin coin = new Coin(x,y);
        HUDManager.onCoinCollected(coin);
        return coin;

    }

    public static void resetPosition(Point position){
    }

    @Override
    public void resetGameObject() {

    }

    @Override
    public void delayedUpdate() {

    }

    @Override
    public void animationEvent(int trackIndex, float animationTime, String eventName) {
    }

    @Override
    public void animationStateComplete(int trackIndex) {
        if (trackIndex == collectAnimId) {
            animation.setAnimation(idleAnimId, true, -1);
        }
    }

    @Override
    public void paint(PolygonSpriteBatch ex, Point point) {
        SpineSkeleton.render(ex, animation.spineSkeleton.skeleton, point);
        // Records a draw centred on the coin's position for the gameplay recorder.
        RIGamePlayRecorder.recordBitmapDraw(Bitmap.defaultBitmap, position.x - animation.getWidth() / 2.0f, position.y - animation.getHeight() / 2.0f, 1, 1, rotation, Bitmap.defaultBitmap.getWidth() / 2, Bitmap.defaultBitmap.getHeight() / 2);
    }

    @Override
    public void update() {
        // On the first update only the animation advances, so the coin is seen at its spawn point
        // for one frame before it moves.
        if (justSpawned) {
            justSpawned = false;
            animation.update(3);
            return;
        }
        if (travelling) {
            // With a step of 0.017 the progress reaches 1 after about 59 updates; the clamp keeps
            // it at 1 from then on.
            travelProgress += travelStep;
            travelProgress = Utility.clamp(0, 1, travelProgress);

            position.x = interpolationX.apply(startPosition.x, targetPosition.x, travelProgress);
            position.y = interpolationY.apply(startPosition.y, targetPosition.y, travelProgress);

            // The coin is removed once it is within 10 px of the target on both axes, which can
            // happen before the progress reaches 1.
            if (Math.abs(position.x - targetPosition.x) < 10 && Math.abs(position.y - targetPosition.y) < 10) {
                setRemove(true);
            }
        } else {
            // The non-travelling path eases 10% of the remaining distance per update toward the
            // shared static target.
            position.x = Utility.lerp(position.x, targetX, 0.1f);
            position.y = Utility.lerp(position.y, targetY, 0.1f);
            if (Math.abs(position.x - targetX) < 10 && Math.abs(position.y - targetY) < 10) {
                setRemove(true);
            }
        }
        animation.update(3);
    }

    public final float randomTravelStep() {
        return PlatformService.randomFloatBetween(0.1f, 0.5f);
    }

    public static float targetX;
    public static float targetY;
}
