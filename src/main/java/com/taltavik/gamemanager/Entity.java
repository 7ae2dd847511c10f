package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.RIRecorder.PlaybackCamera;
import com.taltavik.debug.Debug;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.Bitmap;

/**
 * Anything placed in the level map: a position (z is the map depth), rotation, scale, tint and
 * world bounds (left < right, top < bottom; y grows downwards). Subclasses update and paint
 * themselves; the map calls them only while {@link #shouldUpdateObject(Rect)} holds for its
 * update rect. Spine skeleton callbacks reach {@link #animationEvent} and
 * {@link #animationStateComplete}.
 */
public abstract class Entity implements AnimationEventListener {
    private static int nextUID = 1;

    public final int UID = nextUID++;
    public int ID;
    public String name = "";
    public EntityMapInfo entityMapInfo;
    public Point position = new Point();
    public Point velocity = new Point();
    public float rotation;
    private float scaleX = 1f;
    private float scaleY = 1f;
    public ColorRGBA tintColor = new ColorRGBA(1f, 1f, 1f, 1f);
    public float left, right, top, bottom;
    /** Higher values are painted later, over lower ones. */
    public float drawOrder;
    /** Set while the entity must not be painted. */
    public boolean hide;
    /** Set for entities drawn in screen space over the world. */
    public boolean isGUIEntity;
    public GameObject gameObject;
    /** Set by a bullet to itself, so code holding an Entity can reach its bullet fields. */
    public com.taltavik.newgameproject.bullets.Bullet bullet;
    /** Debug lines about this entity, filled while Debug.showEntityProperties is on. */
    public com.taltavik.platform.ArrayList<String> entityProperiesDebug = new com.taltavik.platform.ArrayList<>();
    public boolean isBullet;
    public boolean doesShockDamage;
    public boolean killBulletsOnDie;

    public Entity() {
    }

    /**
     * Takes name, position (coordinates x, y, z), rotation, scale, tint and the bounds offsets
     * {left, top, right, bottom} from the map record. The attribute "isGUIEntity" set to "true"
     * marks a screen-space entity; z doubles as the draw order.
     */
    public Entity(EntityMapInfo entityMapInfo) {
        this.entityMapInfo = entityMapInfo;
        if (entityMapInfo == null) {
            return;
        }
        if (entityMapInfo.name != null) {
            name = entityMapInfo.name;
        }
        float[] c = entityMapInfo.coordinates;
        if (c != null && c.length >= 2) {
            position.set(c[0], c[1]);
            if (c.length > 2) {
                position.z = c[2];
                drawOrder = c[2];
            }
        }
        rotation = entityMapInfo.rotation;
        if (entityMapInfo.scale != null && entityMapInfo.scale.length >= 2) {
            setScale(entityMapInfo.scale[0], entityMapInfo.scale[1]);
        }
        float[] color = entityMapInfo.color;
        if (color != null && color.length >= 4) {
            tintColor = new ColorRGBA(color[0], color[1], color[2], color[3]);
        }
        if (entityMapInfo.attributes != null) {
            isGUIEntity = "true".equals(entityMapInfo.attributes.get("isGUIEntity"));
        }
        float[] b = entityMapInfo.bounds;
        if (b != null && b.length >= 4) {
            left = position.x + b[0] * scaleX;
            top = position.y + b[1] * scaleY;
            right = position.x + b[2] * scaleX;
            bottom = position.y + b[3] * scaleY;
        } else {
            left = right = position.x;
            top = bottom = position.y;
        }
    }

    /**
     * Meant to shrink a texture on low-end devices. The desktop keeps every texture at full size,
     * so this leaves the bitmap as it is.
     */
    public static void downScaleTexture(Bitmap bitmap) {
    }

    public int getUID() {
        return UID;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setScale(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    public void setScale(float scale) {
        setScale(scale, scale);
    }

    public abstract void update();

    public abstract void paint(PolygonSpriteBatch batch, Point cameraOffset);

    /** Runs on the map's slower update tick. */
    public abstract void delayedUpdate();

    public abstract void animationEvent(int animationId, float time, String eventName);

    public abstract void animationStateComplete(int animationId);

    @Override
    public void animationEventOfSkeleton(int animationId, float time, String eventName) {
        animationEvent(animationId, time, eventName);
    }

    @Override
    public void animationStateCompleteOfSkeleton(int animationId) {
        animationStateComplete(animationId);
    }

    @Override
    public void animationInterruptedOfSkeleton(int animationId, int nextAnimationId) {
    }

    /** Recomputes left/right/top/bottom; the base keeps them. */
    public void updateObjectBounds() {
    }

    /** True when the bounds overlap the rect. */
    public boolean shouldUpdateObject(Rect rect) {
        return left <= rect.right && right >= rect.left && top <= rect.bottom && bottom >= rect.top;
    }

    public boolean areObjectBoundsInsideRect(Rect rect) {
        return shouldUpdateObject(rect);
    }

    public float getLeftWithParallax() {
        return left;
    }

    public float getRightWithParallax() {
        return right;
    }

    public float getTopWithParallax() {
        return top;
    }

    public float getBottomWithParallax() {
        return bottom;
    }

    /** Draws the bounds as lines while Debug.showBounds is on. */
    public void drawBounds(PolygonSpriteBatch batch, Point cameraOffset) {
        if (!Debug.showBounds) {
            return;
        }
        float l = left - cameraOffset.x, r = right - cameraOffset.x;
        float t = top - cameraOffset.y, b = bottom - cameraOffset.y;
        Bitmap.drawLine(batch, l, t, r, t, 2, 0, 255, 0, 255);
        Bitmap.drawLine(batch, r, t, r, b, 2, 0, 255, 0, 255);
        Bitmap.drawLine(batch, r, b, l, b, 2, 0, 255, 0, 255);
        Bitmap.drawLine(batch, l, b, l, t, 2, 0, 255, 0, 255);
    }

    public void drawBoundsWithParallax(PolygonSpriteBatch batch, Point cameraOffset) {
        drawBounds(batch, cameraOffset);
    }

    /** Paints the entity during a recording's playback; the camera maps its world position to the screen. */
    public void paintPlayback(PolygonSpriteBatch batch, Point offset, float alpha, PlaybackCamera player) {
    }

    /** Called by the map once every entity of the level exists. */
    public void onCreatedAllObjects() {
    }

    /** A switch this entity listens to changed. */
    public void onSwitchEvent(Switch_v2 switchBroadcaster, String theEvent, String state) {
    }

    /** A sprite effect this entity started finished the state (the effect is a GameObject). */
    public void onSpriteVFXComplete(GameObject vfx, int stateId) {
    }

    /** An event sent by another entity (ids are the game's). */
    public void onExternalEvent(int eventId, Entity from) {
    }

    public void updateAfterCinematicTimeLineUpdate() {
    }

    /** An additive effect this entity started (its caller) played out; type is its animation. */
    public void onAdditiveVFXComplete(com.taltavik.newgameproject.AdditiveVFX vfx, int type) {
    }

    /** A fire effect this entity started played out. */
    public void onFireVFXComplete(com.taltavik.newgameproject.FireVFX vfx, int type) {
    }

    /** Returns the entity to the state it had when the level started. */
    public void resetEntity() {
    }

    /** Drops the references this entity holds; it must not be used afterwards. */
    public void _deallocateClass() {
        entityMapInfo = null;
        gameObject = null;
        position = null;
        velocity = null;
        tintColor = null;
    }
}
