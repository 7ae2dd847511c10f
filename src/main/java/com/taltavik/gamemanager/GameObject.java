package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Slot;
import com.taltavik.gamemanager.collisions.Collision;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;

/**
 * A live object of the level map: it has an animation (usually a {@link SkeletonAnimation}), an
 * optional collision shape, and may hang under a parent object or a parent's bone. The map
 * removes it after {@link #setRemove(boolean)} with true.
 */
public abstract class GameObject extends Entity {
    public Animation animation;
    /** A second skeleton played on top of the main animation while isAdditiveAnim is set. */
    public SkeletonAnimation additiveAnimation;
    public boolean isAdditiveAnim;
    public Collision collision;
    public GameObject parent;
    /** The wave that spawned this object (told with event 607 when the object leaves), or null. */
    public com.taltavik.newgameproject.Wave parentWave;
    /** Bone of the parent's skeleton this object follows, or null. */
    public Bone parentBone;
    public ArrayList<Entity> childrenList;
    /** The frame time (seconds) the object advances by. */
    public float deltaTime = 1f / 60f;
    public int type;
    public boolean isClickable;
    public boolean keepAlive;
    public boolean targetable = true;
    public boolean isCinematicPlaying;
    /** 1 facing right, -1 facing left. */
    public int facingDirection = 1;
    public int movingDirection = 1;
    public float oldX, oldY;
    public Entity targetBoneChaserBullet;

    // Movement and health state of moving map objects.
    public boolean isOnGround;
    public float gravity;
    public float maxVelocityY;
    public float jumpSpeedX, jumpSpeedY;
    public int movementSpeed;
    public float currentHP, maxHP;
    public float damage;
    public float damageTakenMultiplier = 1f;
    public float range;
    public boolean isEnemy;
    public boolean isImmune;
    public boolean canPlayerRide;
    public boolean enemyNotNormalSpawn;
    /** Food does not burn while set (a second-chance reward); cleared when a level's boosters are set up. */
    public static boolean burnProtectionActive;
    public float playerDeltaTime;
    public int attackloop = 1;
    public int standloop = -1;
    public CollisionPoly belowCollisionPoly;
    /** Set by an enemy to itself (bullets read its flags through a GameObject). */
    public com.taltavik.newgameproject.enemies.Enemy enemy;

    private boolean remove;
    private int delayedUpdateInterval = 1;
    private int framesSinceDelayedUpdate;

    public GameObject(int id) {
        ID = id;
    }

    public GameObject(int id, EntityMapInfo entityMapInfo) {
        super(entityMapInfo);
        ID = id;
    }

    /** Puts the object back in the state it starts a level (or a pool cycle) in. */
    public abstract void resetGameObject();

    /** Marks the object for removal from the map at the end of the frame, or clears the mark. */
    public void setRemove(boolean remove) {
        this.remove = remove;
    }

    public boolean shouldRemove() {
        return remove;
    }

    /** The map calls {@link #delayedUpdate()} every n-th frame of this object (default every frame). */
    public void callDelayedUpdateEvery(int frames) {
        delayedUpdateInterval = Math.max(1, frames);
    }

    /** Counts a frame and reports whether delayedUpdate is due. */
    public boolean isDelayedUpdateDue() {
        if (++framesSinceDelayedUpdate >= delayedUpdateInterval) {
            framesSinceDelayedUpdate = 0;
            return true;
        }
        return false;
    }

    public void setDeltaTime(float deltaTime) {
        this.deltaTime = deltaTime;
    }

    /** Bounds from the animation size around the position, scaled. */
    @Override
    public void updateObjectBounds() {
        if (animation == null) {
            return;
        }
        float halfW = animation.getWidth() / 2f * Math.abs(getScaleX());
        float halfH = animation.getHeight() / 2f * Math.abs(getScaleY());
        left = position.x - halfW;
        right = position.x + halfW;
        top = position.y - halfH;
        bottom = position.y + halfH;
    }

    /** Keeps the current values as the previous position. */
    public void saveOldParameters() {
        oldX = position.x;
        oldY = position.y;
    }

    // ---- parent and children -----------------------------------------------------------------

    /** Hangs the child under this object; it then follows this object in updateChildren. */
    public void addChild(Entity child) {
        if (childrenList == null) {
            childrenList = new ArrayList<>();
        }
        if (!childrenList.contains(child)) {
            childrenList.add(child);
        }
        if (child instanceof GameObject) {
            GameObject object = (GameObject) child;
            if (object.parent != null && object.parent != this) {
                object.breakFromParent();
            }
            object.parent = this;
        }
    }

    /** Hangs the child under this object, following the bone of the given slot. */
    public void addSlotChild(Slot slot, Entity child) {
        addChild(child);
        if (child instanceof GameObject) {
            ((GameObject) child).parentBone = slot.getBone();
        }
    }

    /** Leaves the parent: the object stays where it is and no longer follows. */
    public void breakFromParent() {
        if (parent != null && parent.childrenList != null) {
            parent.childrenList.remove(this);
        }
        parent = null;
        parentBone = null;
    }

    public void removeAllChildren() {
        if (childrenList == null) {
            return;
        }
        while (childrenList.size() > 0) {
            Entity child = childrenList.get(childrenList.size() - 1);
            childrenList.remove(child);
            if (child instanceof GameObject && ((GameObject) child).parent == this) {
                ((GameObject) child).breakFromParent();
            }
        }
    }

    /** Marks every child for removal together with this object. */
    public void removeChildrenOnSelfRemove() {
        if (childrenList == null) {
            return;
        }
        for (int i = 0; i < childrenList.size(); i++) {
            Entity child = childrenList.get(i);
            if (child instanceof GameObject) {
                ((GameObject) child).setRemove(true);
            }
        }
    }

    /**
     * Moves the children: one with a parent bone takes the bone's world position, rotation and
     * scale; any other is moved by the parent's change of position since saveOldParameters.
     */
    public void updateChildren() {
        if (childrenList == null) {
            return;
        }
        float dx = position.x - oldX;
        float dy = position.y - oldY;
        for (int i = 0; i < childrenList.size(); i++) {
            Entity child = childrenList.get(i);
            if (!(child instanceof GameObject)) {
                child.position.x += dx;
                child.position.y += dy;
                continue;
            }
            GameObject object = (GameObject) child;
            if (object.parentBone != null) {
                Bone bone = object.parentBone;
                object.updateFromParent(bone.getWorldX(), bone.getWorldY(), bone.getWorldRotationX(), bone.getWorldScaleX(), bone.getWorldScaleY());
            } else {
                object.updateFromParent(object.position.x + dx, object.position.y + dy, object.rotation, object.getScaleX(), object.getScaleY());
            }
        }
    }

    /** Takes the position, rotation and scale handed down by the parent. */
    public void updateFromParent(float x, float y, float rotation, float scaleX, float scaleY) {
        position.x = x;
        position.y = y;
        this.rotation = rotation;
        setScale(scaleX, scaleY);
        updateObjectBounds();
    }

    // ---- hooks the map and the game call; the base does nothing --------------------------------

    public void onCreate() {
    }

    /** The object came into the update rect. */
    public void onAwake() {
    }

    /** The object left the update rect. */
    public void onSleep() {
    }

    /** The object is being removed from the map. */
    public void onDestroy() {
    }

    /**
     * The object's collision shape overlaps the other object's this frame (CollisionManager).
     * Returns whether the contact was handled.
     */
    public boolean onCollision(GameObject other) {
        return false;
    }

    /** A tap at game coordinates inside the object's collision. */
    public void onClick(float x, float y) {
    }

    public void onSwitchEvent(Switch_v2 switchBroadcaster, String theEvent, float value) {
    }

    public void takeDamage(Entity from, float amount) {
    }

    public void resetHP(float hp) {
        maxHP = hp;
        currentHP = hp;
    }

    public void setKeepAlive() {
        keepAlive = true;
    }

    public void updateBeforeCinematicTimeLineUpdate() {
    }

    public void paintDebug(PolygonSpriteBatch batch, Point cameraOffset) {
    }

    public void paintOnGUI(PolygonSpriteBatch batch) {
    }

    public boolean removeWithParent() {
        return true;
    }

    /** Whether the map's spatial grid tracks this object. */
    public boolean shouldAddGameObjectToCell() {
        return true;
    }

    /** Whether the object's sounds are audible for this rect; the base uses the bounds. */
    public boolean areObjectBoundsInsideRect_forSound(Rect rect) {
        return areObjectBoundsInsideRect(rect);
    }

    public void onAdClosed() {
    }

    public void onAdRewarded() {
    }

    public void onAdFailed() {
    }

    public void onAdFailedToShow() {
    }

    public void onRewardedAdComplete() {
    }

    public void onGoalReached(boolean reached) {
    }

    /** Shows or hides the effects hanging under this object (its children), e.g. during a cinematic. */
    public void showTimelineVFX(boolean show) {
        if (childrenList == null) {
            return;
        }
        for (int i = 0; i < childrenList.size(); i++) {
            childrenList.get(i).hide = !show;
        }
    }

    /**
     * Hangs the object under a new parachute at its place: the parachute joins the map and
     * becomes the object's parent, until the object drops off with Parachute.release().
     */
    public void createParachuteObject() {
        com.taltavik.newgameproject.Parachute parachute = new com.taltavik.newgameproject.Parachute();
        parachute.position.set(position.x, position.y);
        PolygonMap.getInstance().addGameObject(parachute);
        parachute.addChild(this);
    }

    /** A cinematic event addressed to this object (name, its parameters, the playing cinematic). */
    public void onCinematicEvent(String eventName, String[] params, com.taltavik.gamemanager.cinematic.Cinematic cinematic) {
    }

    /** A cinematic starts playing (CinematicManager.play tells every object of the map). */
    public void onCinematicStartEvent(com.taltavik.gamemanager.cinematic.Cinematic cinematic) {
    }

    /** Debug text drawn at the top left of the screen, one line per index. */
    public static void drawString(PolygonSpriteBatch batch, String text, int line, Point cameraOffset) {
        Bitmap.drawText(batch, text, 10, 10 + line * 30);
    }

    // ---- release --------------------------------------------------------------------------------

    /** Releases the animation and collision; the object must not be used afterwards. */
    public void deallocate() {
        _deallocateClass();
    }

    @Override
    public void _deallocateClass() {
        if (animation != null) {
            animation.deallocate();
        }
        animation = null;
        if (additiveAnimation != null) {
            additiveAnimation.deallocate();
        }
        additiveAnimation = null;
        if (collision != null) {
            collision.deallocate();
        }
        collision = null;
        parent = null;
        parentBone = null;
        childrenList = null;
        super._deallocateClass();
    }
}
