/*
 * Shows a one-shot Spine animation at a given point and removes itself when that animation
 * completes. Each construction also counts a hit in ScoreManager. createSpecialItem builds the
 * item and adds it to the PolygonMap instance.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class SpecialItem extends GameObject{
    /**
     * Serves both as the animation started in the constructor and as the id that
     * animationStateComplete waits for.
     */
    public static final int specialItemId = PlatformService.stringToId("specialItem");

    public SpecialItem(float position_x, float position_y) {
        super(347);

        // Runs for each construction, so each item built counts one hit.
        ScoreManager.incrementHits();
        position.set(position_x , position_y);
        animation = new SkeletonAnimation(this, BitmapCacher.specialItemSkeleton);
        ((SkeletonAnimation) animation).setAnimation(specialItemId, false,1);
    }

    public static SpecialItem createSpecialItem(float position_x, float position_y)
    {
       SpecialItem specialItem =  new SpecialItem(position_x,position_y);
        // Construction alone does not place the item in the map; this step does.
        PolygonMap.getInstance().addGameObject(specialItem);
        return specialItem;
    }

    @Override
    public void animationStateComplete(int animationID)
    {
        // Other animation ids complete without removing the item.
        if(animationID == specialItemId)
            setRemove(true);
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        SpineSkeleton.render(polygonSpriteBatch, animation.spineSkeleton.skeleton, point);
    }

    @Override
    public void update() {
        animation.update();
    }

    @Override
    public void animationEvent(int event, float intValue, String stringRef) {

    }

    @Override
    public void delayedUpdate() {
    }

    @Override
    public void resetGameObject() {
    }
}
