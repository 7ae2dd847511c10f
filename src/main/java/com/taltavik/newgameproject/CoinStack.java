/*
 * A world object that plays one of four random coin-stack animations and, once that animation
 * fires an event, drops its coins one at a time as HUD coins. The drop timer ticks every 0.04
 * timer units, and each tick spawns one Coin at the stack's position. When the last coin has been
 * spawned the stack stops its timer and removes itself. spawnStack always uses five coins and adds
 * the stack to the map.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.DebugScreenDisplay;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Timer;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class CoinStack extends GameObject {

    public Timer dropTimer;
    public int coinCount;
    public static String[] stackAnimNames = new String[] {"coinStack1", "coinStack2", "coinStack3", "coinStack4"};


    public CoinStack(float x, float y, int coinCount, boolean isBigCoin) {
        super(359);
        position.set(x, y);
        this.coinCount= coinCount;
        dropTimer = new Timer(0.04f);
        animation = new SkeletonAnimation(this,BitmapCacher.coinSkeletonResources);
        // One animation name is picked at random from stackAnimNames, and it plays only once.
        animation.setAnimation(PlatformService.stringToId(stackAnimNames[PlatformService.getRandom(stackAnimNames.length)]), false, 1);
        if (isBigCoin) {
            // A big stack shows the "x2" attachment on its skeleton.
            animation.spineSkeleton.skeleton.setAttachment("x2", "x2");
        }
        DebugScreenDisplay.showMessage("coins " + coinCount, 2500);
        drawOrder = 100;
    }

    public static CoinStack spawnStack(float x, float y, boolean big) {
        int coinCount = 5;
        CoinStack stack = new CoinStack(x, y, coinCount, big);
        PolygonMap.getInstance().addGameObject(stack);
        return stack;
    }

    @Override
    public void resetGameObject() {

    }

    @Override
    public void delayedUpdate() {

    }

    @Override
    public void animationEvent(int trackIndex, float animationTime, String eventName) {
        // Dropping starts only on an event of the stack animation. Without it no coins spawn and the
        // stack never removes itself.
        if (trackIndex == animation.currentAnimation) {
            dropTimer.activate();
        }
    }

    @Override
    public void animationStateComplete(int trackIndex) {

    }

    @Override
    public void paint(PolygonSpriteBatch ex, Point point) {
        SpineSkeleton.render(ex, animation.spineSkeleton.skeleton, point);
    }

    @Override
    public void update() {
        if (dropTimer.update()) {
            // With a coinCount of 5 the stack drops a coin on each of five timer ticks and is
            // removed on the fifth.
            coinCount--;
            Coin.spawnCoin(position.x, position.y);
            if (coinCount == 0) {
                dropTimer.stop();
                setRemove(true);
            }
        }
        // The scale is set to 2 on every update, and the root bone is set to match so the skeleton
        // is drawn at that size.
        setScale(2);
        animation.spineSkeleton.skeleton.getRootBone().setScale(getScaleX());
        animation.update();
    }
}
