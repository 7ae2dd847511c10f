/*
 * A map trigger whose collision shape only reacts to the player and which, once every map object
 * exists, records its switch list and position in a CheckpointInfo. The activated flag is only
 * read here for the debug label. paint draws the collision shape, and the object's bounds are
 * taken from that shape.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.collisions.CollisionBlender;
import com.taltavik.platform.DictionaryKeyValue;

public class Checkpoint extends GameObject {

    public boolean activated;
    public CheckpointInfo checkpointInfo;
    public boolean deallocating=false;
    public Checkpoint(EntityMapInfo eci){
        super(358,eci);
        collision=new CollisionBlender(this,eci.bounds);
        // The condition string limits this trigger's collisions to the player.
        collision.setCollisionCondition("onlyWithPlayer");
    }

    @Override
    public void animationEvent(int trackIndex, float animationTime, String eventName) {

    }

    @Override
    public void animationStateComplete(int trackIndex) {

    }

    @Override
    public void deallocate(){

    }

    @Override
    public void _deallocateClass() {
        // Guards against re-entry during the base class teardown, and resets the flag afterwards.
        if (deallocating == true) return;
        deallocating = true;
        super._deallocateClass();
        deallocating = false;
    }

    @Override
    public void delayedUpdate(){

    }


    @Override
    public void onCreatedAllObjects() {
        super.onCreatedAllObjects();
        // Loaded here rather than in the constructor, so the info stores the position the object
        // has once all map objects are created.
        loadCheckpointInfo(entityMapInfo.attributes);
    }

    public final void loadCheckpointInfo(DictionaryKeyValue attributes) {
        String _switches=(String) attributes.get("checkpointSwitchToActivate");
        if(_switches!=null) {
            // A comma-separated list, for example "doorA,doorB", gives two names; spaces are not
            // trimmed, so "doorA, doorB" gives " doorB" as the second name.
            String[] switchToActivate=_switches.split(",");
            checkpointInfo=new CheckpointInfo(switchToActivate,position.x,position.y);
        }else {
            // A missing attribute yields an empty array rather than null.
            checkpointInfo=new CheckpointInfo(new String[0],position.x,position.y);
        }

    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }


    @Override
    public void onSwitchEvent(Switch_v2 sw, String eventName, float eventValue){

    }

    @Override
    public void update() {

    }

    @Override
    public void paint(PolygonSpriteBatch ex, Point point){
        collision.paint(ex, point);
    }

    @Override
    public void resetGameObject() {

    }

    @Override
    public void paintDebug(PolygonSpriteBatch ex , Point point) {
        GameObject.drawString(ex,"checkpoint: " + activated,0,point);
    }


    @Override
    public void updateObjectBounds() {
        // The object's bounds follow the collision shape, not the animation.
        left = collision.getLeft();
        right = collision.getRight();
        top = collision.getTop();
        bottom = collision.getBottom();
    }

    @Override
    public boolean shouldUpdateObject(Rect worldRect) {
        return super.shouldUpdateObject(worldRect);
    }


}
