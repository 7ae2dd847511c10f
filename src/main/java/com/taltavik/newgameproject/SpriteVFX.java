/*
 * Runs short frame-animated sprite effects from a fixed pool. initVFXPool must run first: it
 * allocates 20 pooled instances and fills static lookup tables that tune each sprite id's
 * animation time, rotation, scale and position offset. Every createVFX overload funnels into one
 * of the two full overloads. These take a pooled instance, set it up through the private
 * initialize and add it to the PolygonMap instance, or return null when no instance is free. When
 * the animation finishes, the effect notifies its caller and marks itself for removal, and
 * onDestroy hands it back to the pool.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Animation;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.FrameAnimation;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.ObjectPool;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.bullets.Bullet;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpriteFrame;

public class SpriteVFX extends GameObject {

    public boolean isImpVFX = false;
    public static ObjectPool pool;
    /**
     * Sprite id to the animation time handed to FrameAnimation.setFrames; read when createVFX
     * receives -1 as its time.
     */
    public static DictionaryKeyValue <Integer, Integer> animTime;
    /**
     * Only presence matters. A listed id keeps the angle passed in, so values 0 and 1 behave
     * alike; an unlisted id gets a random rotation.
     */
    public static DictionaryKeyValue <Integer, Integer> regularRotation;
    /**
     * Multiplier applied on top of the requested spriteScale; unlisted ids use 1.
     */
    public static DictionaryKeyValue<Integer, Float> scaleTable;
    /**
     * Unlike the other tables, these are created when the class loads, so _deallocateStatic leaves
     * them and their entries in place.
     */
    private static DictionaryKeyValue<Integer, Integer> offsetArrY
            = new DictionaryKeyValue<Integer, Integer>();

    private static DictionaryKeyValue<Integer, Integer> offsetArrX
            = new DictionaryKeyValue<Integer, Integer>();
    /**
     * Frames per sprite id, read by initialize; initVFXPool creates it empty and _deallocateStatic
     * clears it.
     */
    public static DictionaryKeyValue<Integer, SpriteFrame[]> spriteFramesLoaded;

    /**
     * Guards _deallocateClass against re-entry while it deallocates its caller.
     */
    boolean blockDeallocation = false;
    public int loopCount;
    private float offset;
    /**
     * When moveWithBone is set, update copies this bone's world position into the effect every
     * frame.
     */
    private Bone bone;
    /**
     * Entity told when the animation completes; may be null.
     */
    private Entity caller;
    private float offsetX;
    private float offsetY;
    private boolean moveWithBone;
    private boolean flipX;

    /**
     * Pooled instances start blank; each use is set up by the private initialize overload.
     */
    public SpriteVFX() {
        super(433);
        initialize();
    }

    /**
     * Deallocates every pooled instance in every per-class list, then empties the lists, the pool
     * and the frame cache. It drops the pool so that initVFXPool can build a new one. The
     * animTime, rotation and scale tables are not cleared here; initVFXPool replaces them.
     */
    public static void _deallocateStatic(){
        if (pool != null) {
            Object [] poolKeys = pool.pools.getAllValues();
            for (int i = 0; i < pool.pools.size(); i++) {
                ArrayList arr = (ArrayList) poolKeys[i];
                for (int j = 0; j < arr.size(); j++) {
                    if (arr.get(j) != null){
                        ((SpriteVFX)arr.get(j))._deallocateClass();
                    }
                }
                arr.clear();
            }
            pool.clear();
        }
        if (spriteFramesLoaded != null){
            spriteFramesLoaded.clear();
        }
        pool = null;
    }

    /**
     * Takes the draw order from caller, so caller must be non-null in this overload, and every
     * shorter overload routes here. Callers must handle a null return when all pooled instances
     * are in use.
     */
    public static SpriteVFX createVFX(int spriteId, float pos_x, float pos_y, boolean moveWithEntity
            , int loopCount, float angle, float spriteScale, boolean flipX, float R, float G, float B,float A, Bone offsetBone, Entity caller, int animTime)
    {
        SpriteVFX vfx = (SpriteVFX) pool.getObject(SpriteVFX.class);
        if (vfx == null) {
            Debug.print("Sprite Pool Empty");
            return null;
        } else {
            vfx.initialize(spriteId, pos_x, pos_y, moveWithEntity, loopCount, angle, spriteScale, flipX, R, G, B, A, offsetBone, caller, animTime, caller.drawOrder);
            vfx.gameObject = null;
        }
        PolygonMap.getInstance().addGameObject(vfx);
        return vfx;

    }

    /**
     * Same as the overload above but with an explicit drawOrder, so caller may be null here.
     */
    public static SpriteVFX createVFX(int spriteId, float pos_x, float pos_y, boolean moveWithEntity
            , int loopCount, float angle, float spriteScale, boolean flipX, float R, float G, float B,float A, Bone offsetBone, Entity caller, int animTime, float drawOrder)
    {
        SpriteVFX vfx = (SpriteVFX) pool.getObject(SpriteVFX.class);
        if (vfx == null) {
            Debug.print("Sprite Pool Empty");
            return null;
        } else {
            vfx.initialize(spriteId, pos_x, pos_y, moveWithEntity, loopCount, angle, spriteScale, flipX, R, G, B, A, offsetBone, caller, animTime, drawOrder);
            vfx.gameObject = null;
        }
        PolygonMap.getInstance().addGameObject(vfx);
        return vfx;

    }

    /**
     * Returns the pool through Bullet.deallocatePool; unlike _deallocateStatic, it leaves the
     * frame cache untouched.
     */
    public static void deallocateVFXPool() {
        Bullet.deallocatePool(pool, SpriteVFX.class);
        pool = null;
    }


    public static void loadSpriteFrame(String spritePath)
    {
    }

    /**
     * A value of -1 selects the table, first by spriteId. If that lookup throws, for example by
     * unboxing a missing entry, it retries under the key made from "Images/Sprites/" plus the id's
     * string. If both fail, the first exception is printed and -1 is returned; any other value is
     * returned as given.
     */
    private int getAnimationTime(int spriteId, int animTimeOver)
    {
        if(animTimeOver == -1)
        {
            try {

                       return (int) animTime.get(spriteId);
            }
            catch (Exception e)
            {
                try {

                    return (int) animTime.get(PlatformService.stringToId("Images/Sprites/" + PlatformService.idToString(spriteId)));
                }catch (Exception e1) {
                    e.printStackTrace();
                }
            }
        }

       return animTimeOver;
    }
    /**
     * Missing entries give 0. fire_smoke gets 0 here and -55 from getOffsetY, so one spawned at y
     * 100 without a bone starts at y 45.
     */
    private float getOffsetX(int spriteId){
        float offset  = 0;
        if (offsetArrX != null && offsetArrX.get(spriteId) != null){
            offset = (int) offsetArrX.get(spriteId);
        }
        return offset;
    }

    private float getOffsetY(int spriteId){
        float offset  = 0f;
        if (offsetArrY != null && offsetArrY.get(spriteId) != null){
            offset = (int) offsetArrY.get(spriteId);
        }
        return offset;
    }
    /**
     * Does nothing while a pool exists, so a second call keeps the first tables. Any exception
     * while building them is printed rather than thrown.
     */
    public static void initVFXPool() {
        try {
            if (pool == null) {
                pool = new ObjectPool();
                // Twenty instances; while all are in use, createVFX returns null.
                pool.allocate(SpriteVFX.class, 20);
                spriteFramesLoaded = new DictionaryKeyValue();
                animTime = new DictionaryKeyValue<>();
                regularRotation = new DictionaryKeyValue<>();
                scaleTable = new DictionaryKeyValue<Integer, Float>();

                // Keys are ids of formatted paths, so a spriteId matches only if it was made from
                // the same formatted path.
                animTime.put(PlatformService.stringToId(Utility.formatPath("Images/Sprites/smallBlast/smallBlast")), 700);
                animTime.put(PlatformService.stringToId(Utility.formatPath("Images/Sprites/smallBlast/smallBlast1")), 700);
                animTime.put(PlatformService.stringToId(Utility.formatPath("Images/Sprites/smallBlast/smallBlast2")), 700);
                animTime.put(PlatformService.stringToId(Utility.formatPath("Images/Sprites/smallBlast/smallBlast3")), 700);

                animTime.put(PlatformService.stringToId(Utility.formatPath("Images/Sprites/medium/medium1")), 700);
                animTime.put(PlatformService.stringToId(Utility.formatPath("Images/Sprites/medium/medium2")), 700);
                animTime.put(PlatformService.stringToId(Utility.formatPath("Images/Sprites/medium/medium3")), 700);

                animTime.put(PlatformService.stringToId(Utility.formatPath("Images/Sprites/big/big1")), 700);

                animTime.put(PlatformService.stringToId(Utility.formatPath("Images/Sprites/gaint/gaint1")), 700);

                animTime.put(PlatformService.stringToId(Utility.formatPath("Images/Sprites/fire_smoke/fire_smoke")), 700);

                offsetArrX.put(PlatformService.stringToId(Utility.formatPath("Images/Sprites/fire_smoke/fire_smoke")), 0);
                offsetArrY.put(PlatformService.stringToId(Utility.formatPath("Images/Sprites/fire_smoke/fire_smoke")), -55);


                regularRotation.put(PlatformService.stringToId(Utility.formatPath("Images/Sprites/gaint/gaint1")),1);
                regularRotation.put(PlatformService.stringToId(Utility.formatPath("Images/Sprites/fire_smoke/fire_smoke")),1);

                scaleTable.put(PlatformService.stringToId(Utility.formatPath("Images/Sprites/medium/medium1")), 1F);

                scaleTable.put(PlatformService.stringToId(Utility.formatPath("Images/Sprites/medium/medium2")), 1F);
                scaleTable.put(PlatformService.stringToId(Utility.formatPath("Images/Sprites/medium/medium3")), 1F);
                scaleTable.put(PlatformService.stringToId(Utility.formatPath("Images/Sprites/big/big1")), 1F);
                scaleTable.put(PlatformService.stringToId(Utility.formatPath("Images/Sprites/gaint/gaint1")), 1F);

                scaleTable.put(PlatformService.stringToId(Utility.formatPath("Images/Sprites/fire_smoke/fire_smoke")), 1F);

                regularRotation.put(PlatformService.stringToId("confetti/2"),0);
                regularRotation.put(PlatformService.stringToId("sideConfetti/1"),0);
                regularRotation.put(PlatformService.stringToId("sideConfetti_big/1"),0);
                regularRotation.put(PlatformService.stringToId("unlock/unlock"),0);

                animTime.put(PlatformService.stringToId("confetti/2"), 1600);
                animTime.put(PlatformService.stringToId("sideConfetti/1"), 1500);
                animTime.put(PlatformService.stringToId("sideConfetti_big/1"), 1500);
                animTime.put(PlatformService.stringToId(Utility.formatPath("unlock/unlock")), 1500);



            }
        } catch (Exception e) {
            Debug.print("Error creating VFX Pool");
            e.printStackTrace();
        }
    }

    public void initialize() {

    }

    /** Sprite effects play no sound of their own, so there is no volume to set. */
    private void setVolume() {
    }

    /**
     * Only flags the effect; onDestroy later returns it to the pool.
     */
    private void removeVFX()
    {
        setRemove(true);
    }

    /**
     * The flag stops a loop when the caller's deallocation comes back to this effect. It is reset
     * at the end so that a reused instance can be deallocated again. Deallocating the effect also
     * deallocates its caller.
     */
    @Override
    public void _deallocateClass() {
        if (blockDeallocation) {
            return;
        }
        blockDeallocation = true;
        if (caller != null) {
            caller._deallocateClass();
        }
        caller = null;
        bone = null;
        if (animation != null) {
            animation.deallocate();
        }
        animation = null;
        animation = null;
        super._deallocateClass();
        blockDeallocation = false;
    }

    @Override
    public void animationStateComplete(int stateId) {
        if (caller != null) {
            caller.onSpriteVFXComplete(this, stateId);
        }
        removeVFX();
    }

    /**
     * Effects are kept out of spatial cells. They also report being inside any rect and ask to be
     * updated in every cell.
     */
    @Override
    public boolean shouldAddGameObjectToCell() {
        return false;
    }

    /**
     * Tests only the position point, not the 20 by 20 bounds from updateObjectBounds.
     */
    @Override
    public boolean areObjectBoundsInsideRect_forSound(Rect rect) {
        //If the object (or maybe a child object) can produce sound,
        //just return true if the object IS INSIDE the rect

        return rect.contains(this.position);
    }

    /**
     * Only drops the caller reference; animation and bone are left for _deallocateClass.
     */
    @Override
    public void deallocate() {
        caller = null;
    }

    @Override
    public boolean areObjectBoundsInsideRect(Rect rect) {
        return true;
    }

    public boolean onCollision(GameObject gameObject) {
        return false;
    }

    /**
     * Requires the static pool to exist, so it must run before any pool deallocation.
     */
    @Override
    public void onDestroy() {
        pool.returnObject(this);
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraPosAfterShake) {


        Animation anim = this.animation;
        // Draws the current frame centred on position and offset by the camera, pivoting about the
        // frame's centre. Rotation is negated, and the x scale is negative when flipX was set.
        Bitmap.drawBitmap(polygonSpriteBatch, anim.frames[anim.currentAnimation][anim.currentFrame].bitmap, (position.x - anim.getWidth()/2) - cameraPosAfterShake.x, (position.y - anim.getHeight()/2) - cameraPosAfterShake.y, anim.getWidth()/2, anim.getHeight()/2, -rotation, getScaleX(), getScaleY());
        // In debug mode, the bitmap's source string is drawn at the frame's top-left corner.
        if (Debug.debugMode) {
            Animation debugAnim = this.animation;
            Bitmap.drawText(polygonSpriteBatch, debugAnim.frames[debugAnim.currentAnimation][debugAnim.currentFrame].bitmap.source, (position.x - debugAnim.getWidth()/2) - cameraPosAfterShake.x, (position.y - debugAnim.getHeight()/2) - cameraPosAfterShake.y);
        }
    }

    @Override
    public void resetGameObject() {
        velocity.set(0, 0);
    }

    public void setVelocity(float xV, float yV) {
        velocity.x = xV;
        velocity.y = yV;
    }

    @Override
    public boolean shouldRemove() {
        return super.shouldRemove();
    }

    @Override
    public void update() {
        // Bone following overwrites position first, so the shifts below last only one frame for
        // bone-bound effects.
        if (moveWithBone && bone != null) {
            position.x = bone.getWorldX();
            position.y = bone.getWorldY();
        }
        // Only the horizontal velocity moves the effect.
        position.x += (velocity.x * deltaTime);

        animation.update();
        // When that instance exists, the effect moves opposite to SimpleObject's velocity on both
        // axes.
        if (SimpleObject.getInstance() != null) {
            position.x -= (SimpleObject.getInstance().velocity.x * deltaTime);
            position.y -= (SimpleObject.getInstance().velocity.y * deltaTime);
        }
    }

    @Override
    public boolean shouldUpdateObject(Rect cell_bounds) {
        return true;
    }

    @Override
    public void updateObjectBounds() {
        // A fixed 20 by 20 box around position, whatever the frame size.
        left = position.x - 10;
        right = position.x + 10;
        top = position.y - 10;
        bottom = position.y + 10;
    }

    /**
     * Precondition: initVFXPool has run, because the tables are read without null checks, and
     * GameManager.currentView is set.
     */
    private void initialize(int spriteId, float pos_x, float pos_y, boolean moveWithBone, int loopCount, float angle, float spriteScale, boolean flipX, float R, float G, float B, float A, Bone bone, Entity caller, int animTimeOver, float drawOrder) {
        // A bone takes priority over pos_x and pos_y; the sprite's table offset is added either
        // way.
        if (bone != null) {
            position.x = (bone.getWorldX() + getOffsetX(spriteId));
            position.y = (bone.getWorldY() + getOffsetY(spriteId));
        } else {
            position.x = (pos_x + getOffsetX(spriteId));
            position.y = (pos_y + getOffsetY(spriteId));
        }
        velocity.set(0, 0);
        // moveWithBone has an effect only when a bone was given.
        this.moveWithBone = moveWithBone;
        this.bone = bone;
        this.type = spriteId;

        // For example, gaint1 keeps the requested angle, while smallBlast gets
        // PlatformService.getRandom(360).
        if(regularRotation.get(spriteId)!=null)
            rotation = angle;
        else
            rotation = PlatformService.getRandom(360);

        // The scale is the table factor times spriteScale; for example, medium1 (1F) at
        // spriteScale 0.5 gives 0.5. flipX then negates only the x scale.
        float scaleFactor = 1;
        Float regularScaleFactor = scaleTable.get(spriteId);
        if (regularScaleFactor != null){
            scaleFactor = regularScaleFactor;
        }
        setScale(scaleFactor*spriteScale);
        this.flipX = flipX;
        this.caller = caller;
        this.drawOrder = drawOrder;
        if(flipX) setScale(-getScaleX(), getScaleY());
        SpriteFrame[] sprFrame = spriteFramesLoaded.get(spriteId);
        // A missing frame set is only logged; the null array still goes to setFrames.
        if (sprFrame == null) {
            Debug.print("SPRITE NOT LOADED: " + PlatformService.idToString(spriteId));
        }
        // A new FrameAnimation is made for each use, since _deallocateClass releases the previous
        // one.
        animation = new FrameAnimation(this);
        ((FrameAnimation)animation).setFrames(sprFrame, getAnimationTime(spriteId, animTimeOver));
        animation.setAnimation(0, true, loopCount);
        tintColor.set(R, G, B, A);
        updateObjectBounds();
        setVolume();
        // The instance came back from the pool flagged for removal by its last use, so the flag
        // must be cleared or it would be removed again.
        setRemove(false);
        // The effect is a GUI entity unless the current view id is 500 or 524.
        isGUIEntity = GameManager.currentView.viewId != 500 && GameManager.currentView.viewId != 524;
        this.loopCount = loopCount;
    }

    @Override
    public void delayedUpdate() {
    }

    @Override
    public void animationEvent(int event, float intValue, String stringRef) {

    }

    /**
     * Point-position overload with no bone and a table-driven animation time (-1).
     */
    public static SpriteVFX createVFX(int spriteId, float pos_x, float pos_y, boolean moveWithEntity, int loopCount, float angle, float spriteScale, boolean flipX, float R, float G, float B, float A, Entity caller)
    {
        return createVFX(spriteId, pos_x, pos_y, moveWithEntity, loopCount, angle, spriteScale, flipX, R, G, B, A, null, caller, -1);
    }

    /**
     * Defaults: no bone following, angle 0, scale 1, no flip and a white opaque tint.
     */
    public static SpriteVFX createVFX(int spriteId, float pos_x, float pos_y, int loopCount, Entity caller) {
        return createVFX(spriteId, pos_x, pos_y, false, loopCount, 0, 1, false, 1, 1, 1, 1, caller);
    }

    public static SpriteVFX createVFX(int spriteId, float pos_x, float pos_y, int loopCount, float spriteScale, Entity caller) {
        return createVFX(spriteId, pos_x, pos_y, false, loopCount, 0, spriteScale, false, 1, 1, 1, 1, caller);
    }

    public static SpriteVFX createVFX(int spriteId, Point pos, boolean moveWithEntity, int loopCount, Entity caller) {
        return createVFX(spriteId, pos.x, pos.y, moveWithEntity, loopCount, 0, 1, false, 1, 1, 1, 1, caller);
    }

    public static SpriteVFX createVFX(int spriteId, Point pos, boolean moveWithEntity, int loopCount, float angle, float spriteScale, Entity caller) {
        return createVFX(spriteId, pos.x, pos.y, moveWithEntity, loopCount, angle, spriteScale, false, 1, 1, 1, 1, caller);
    }

    public static SpriteVFX createVFX(int spriteId, Point pos, boolean moveWithEntity, int loopCount, float angle, float spriteScale, boolean flipX, Entity caller) {
        return createVFX(spriteId, pos.x, pos.y, moveWithEntity, loopCount, angle, spriteScale, flipX, 1, 1, 1, 1, caller);
    }

    public static SpriteVFX createVFX(int spriteId, float pos_x, float pos_y, boolean moveWithEntity, int loopCount, float angle, float spriteScale, boolean flipX, Entity caller) {
        return createVFX(spriteId, pos_x, pos_y, moveWithEntity, loopCount, angle, spriteScale, flipX, 1, 1, 1, 1, caller);
    }

    public static SpriteVFX createVFX(int spriteId, float pos_x, float pos_y, boolean moveWithEntity, int loopCount, Entity caller) {
        return createVFX(spriteId, pos_x, pos_y, moveWithEntity, loopCount, 0, 1, false, 1, 1, 1, 1, caller);
    }

    public static SpriteVFX createVFX(int spriteId, float pos_x, float pos_y, boolean moveWithEntity, int loopCount, float angle, float spriteScale, Entity caller) {
        return createVFX(spriteId, pos_x, pos_y, moveWithEntity, loopCount, angle, spriteScale, false, 1, 1, 1, 1, caller);
    }

    /**
     * Integer channels are divided by 255, so 255 becomes 1.0 and 128 becomes about 0.502.
     */
    public static SpriteVFX createVFX(int spriteId, float pos_x, float pos_y, boolean moveWithEntity, int loopCount, float angle, float spriteScale, int R, int G, int B, int A, Entity caller) {
        return createVFX(spriteId, pos_x, pos_y, moveWithEntity, loopCount, angle, spriteScale, false, R / 255.0f, G / 255.0f, B / 255.0f, A/255.0f, caller);
    }

    public static SpriteVFX createVFX(int spriteId, float pos_x, float pos_y, boolean moveWithEntity, int loopCount, float angle, float spriteScale, Color tintColor, Entity caller) {
        return createVFX(spriteId, pos_x, pos_y, moveWithEntity, loopCount, angle, spriteScale, false, tintColor.r, tintColor.g, tintColor.b, tintColor.a, caller);
    }

    /**
     * Bone overloads pass 0,0 because initialize places the effect on the bone.
     */
    public static SpriteVFX createVFX(int spriteId, Bone offsetBone, boolean moveWithRobot, int loopCount, Entity caller) {
        return createVFX(spriteId, 0.0f, 0.0f, moveWithRobot, loopCount, 0, 1, false, 1, 1, 1, 1, offsetBone, caller, -1);
    }

    public static SpriteVFX createVFX(int spriteId, Bone offsetBone, boolean moveWithRobot, int loopCount, boolean flipX, Entity caller) {
        return createVFX(spriteId, 0.0f, 0.0f, moveWithRobot, loopCount, 0, 1, flipX, 1, 1, 1, 1, offsetBone, caller, -1);
    }

    public static SpriteVFX createVFX(int spriteId, Bone offsetBone, boolean moveWithRobot, int loopCount, float spriteScale, Entity caller) {
        return createVFX(spriteId, 0.0f, 0.0f, moveWithRobot, loopCount, 0, spriteScale, false, 1, 1, 1, 1, offsetBone, caller, -1);
    }

    /**
     * The only bone overload with an explicit animation time; -1 still means a table lookup.
     */
    public static SpriteVFX createVFX(int spriteId, Bone offsetBone, boolean moveWithRobot, int loopCount, Entity caller, int animTime) {
        return createVFX(spriteId, 0.0f, 0.0f, moveWithRobot, loopCount, 0, 1, false, 1, 1, 1, 1, offsetBone, caller, animTime);
    }
}
