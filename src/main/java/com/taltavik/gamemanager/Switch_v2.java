package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.newgameproject.EntityMapInfo;

/**
 * A map switch. Its map attributes name the objects it drives ("targets", comma-separated map
 * names), the event it sends ("event") and the value ("value", default 1). Activating it sends
 * {@code onSwitchEvent(this, event, value)} to every target that exists in the map.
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
