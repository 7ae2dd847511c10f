package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.collisions.CollisionBlender;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.views.ViewGameplay;

/**
 * A map switch. Its map attributes name the objects it drives ("targets", comma-separated map
 * names), the event it sends ("event") and the value ("value", default 1). Activating it sends
 * {@code onSwitchEvent(this, event, value)} to every target that exists in the map. A switch with
 * "bounds" (offsets left,top,right,bottom from its position) is a trigger region: it activates
 * once, on the first update in which the active player stands inside it.
 */
public class Switch_v2 extends GameObject {
    public String eventName = "";
    public float value = 1;
    public String[] targetNames = new String[0];
    public boolean activated;

    public Switch_v2(EntityMapInfo entityMapInfo) {
        super(9002, entityMapInfo);
        if (entityMapInfo != null && entityMapInfo.attributes != null) {
            Object targets = entityMapInfo.attributes.get("targets");
            if (targets != null && !targets.toString().isEmpty()) {
                targetNames = Utility.splitString(targets.toString(), ",");
            }
            Object event = entityMapInfo.attributes.get("event");
            if (event != null) {
                eventName = event.toString();
            }
            Object v = entityMapInfo.attributes.get("value");
            if (v != null) {
                value = Float.parseFloat(v.toString());
            }
            if (entityMapInfo.bounds != null) {
                collision = new CollisionBlender(this, entityMapInfo.bounds);
            }
        }
    }

    /** Sends the switch's event to each target found in the map. */
    public void activate() {
        activated = true;
        for (String targetName : targetNames) {
            Object target = PolygonMap.entities.get(targetName.trim());
            if (target instanceof GameObject) {
                ((GameObject) target).onSwitchEvent(this, eventName, value);
            }
        }
    }

    @Override
    public void update() {
        Player player = ViewGameplay.playerQuery == null ? null : ViewGameplay.playerQuery.getActivePlayer();
        if (!activated && collision != null && player != null) {
            collision.update();
            if (collision.isInside(player.position.x, player.position.y)) {
                activate();
            }
        }
    }

    @Override
    public void paint(PolygonSpriteBatch batch, Point cameraOffset) {
    }

    @Override
    public void delayedUpdate() {
    }

    @Override
    public void animationEvent(int animationId, float time, String eventName) {
    }

    @Override
    public void animationStateComplete(int animationId) {
    }

    @Override
    public void resetGameObject() {
        activated = false;
    }
}
