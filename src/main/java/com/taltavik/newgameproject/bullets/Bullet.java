/*
 * Provides the abstract base for pooled projectiles. It keeps the static pool-size counters and
 * the lookup tables shared by every bullet, copies per-shot settings in readBulletData, then
 * finishes setup in postInitialize. Each frame, update runs the subclass's updateBullet, adds the
 * SimpleObject drift, probes the terrain, advances the animation and collider, and removes the
 * bullet once it leaves its rectangle. A hit goes from onCollision to damageObject to
 * onDamageObject, and ends in killBullet, which plays the impact effects and camera shake, calls
 * onBulletDie and flags the bullet for removal. The first two-argument constructor builds the
 * static tables, and _deallocateStatic clears some of them.
 */
package com.taltavik.newgameproject.bullets;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.EventData;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Animation;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.ObjectPool;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.collisions.Collision;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.newgameproject.AdditiveObjectManager;
import com.taltavik.newgameproject.AdditiveVFX;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.ConfigrationAttributes;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.ExplosionFrame;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.ParticleFX;
import com.taltavik.newgameproject.SimpleObject;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.VFXData;
import com.taltavik.newgameproject.bullets.enemybullets.CustomBullet;
import com.taltavik.newgameproject.bullets.playerbullets.PlayerCustomBullet;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.LoadResources;
import com.taltavik.platform.PlatformService;

import java.util.Iterator;

/**
 * bullet base class
 */
public abstract class Bullet extends GameObject {

    /**
     * Rolling counter used by readBulletData to give each type 1 bullet its own two-digit fraction
     * in its draw order. It cycles through 0 to 48.
     */
    public static int drawOrderHandler;
    public static int komodoAirBulletPool;
    public static int komodoMissilePool;

    public static int energyWavePool;
    public static int energyWaveJumpPool;
    public static int wallMachineLaserPool;
    public static int scorpioLaserPool;
    public static int scorpioBulletPool;
    public static int sagittariusBossBulletPool;
    public static int plasmaGunBulletPool;
    public static int alienGunBulletPool;
    public static int airmissilepool;
    public static int snipermarkermissilepool;
    public static int airstrikebombpool;
    public static int rainingBulletPool;
    public static int customBulletPool;
    public static DictionaryKeyValue<String, String> config;//should be loaded in loadBulletPools method
    public static int pistolBulletsPool;
    public static int hammerBulletPool;
    public static int playerTankMachineGunBulletPool;
    public static int rocketPool;
    public static int gatlingBulletPool;
    public static int bouncyballbulletpool;
    public static int chainlightningpool;
    public static int bugBossRoofBombPool;
    public static int wideGunBulletPool;
    public static int magnumPistolBulletPool;
    public static int grenadePool;
    public static int handGrenadePool;
    public static int homingBulletPool;
    public static int shotgunbulletpool;
    public static int cannonballbulletpool;
    public static int sideCollidingBulletPool;

    public static int riflebulletpool;
    public static int machinegunbulletpool;
    public static int grenadebulletpool;
    public static int helicopterbulletpool;
    public static int chaserbulletpool;
    public static int roundingbulletpool;
    public static int weaponxbulletpool;
    public static int fireGunbulletpool;
    public static int laserbulletpool;
    public static int bazookabulletpool;
    public static int aircraftmissilepool;
    public static int bouncybulletpool;
    public static int magneticBulletPool;
    public static int playerCustomBulletPool;

    /**
     * Maps an animation id to a marker value. A non-null entry makes checkForMissile flag the
     * bullet as a missile. The two-argument constructor creates it empty when it is null.
     */
    private static DictionaryKeyValue<Integer, Integer> missiles;
    /**
     * Filled once from the ids in the "energyBall" skeleton event. Every value is 1, so only the
     * presence of a key matters.
     */
    private static DictionaryKeyValue<Integer, Integer> energyBalls;
    /**
     * Maps an animation id to candidate camera-shake animation ids read from
     * BulletImpactCamShake.csv. checkForCamShake picks one entry at random.
     */
    public static DictionaryKeyValue<Integer, Integer[]> impactCamShakes;
    /**
     * Presence lookup by animation id that sets vibrateOnDie in checkForVibration.
     */
    private static DictionaryKeyValue<Integer, Integer> vibrations;
    /**
     * Added to velocity.y once per unit of deltaTime in applyGravity. Positive y is downward,
     * since isRising treats negative velocity.y as upward.
     */
    public final float GRAVITY = 0.2f;
    /**
     * These static impact effects are reloaded by every call to the two-argument constructor. They
     * are nulled by _deallocateStatic.
     */
    private static VFXData rocketImpactVFXData;
    private static VFXData rocketImpactVFXData2;
    private static VFXData waterRocketImpactVFXData;


    /**
     * Deallocated and cleared in _deallocateClass.
     */
    public Timer compulsoryStayAliveTimer;
    public ExplosionFrame explosionFrame;
    public Player player;
    public boolean isPlayerBullet;
    public VFXData impactVFXData;
    public VFXData criticalImpactVfxData;
    public boolean isDestroyable;
    public int gunType;
    public float angle;
    public boolean avoidCollison;
    public boolean sharedUpdateDisabled;
    public boolean hide;
    /**
     * Maps the UID of each entity already hit to that entity. onCollision uses it so that each
     * entity takes damage at most once from this bullet.
     */
    public DictionaryKeyValue<Integer, Entity> damagedObject;
    protected boolean killBulletOnPlayerCollision;
    public boolean isMissile;
    public boolean isCritical;
    private boolean isEnergyBall;
    public boolean isImpactPlayed;
    private boolean vibrateOnDie;
    /**
     * Set only when damageObject actually lowered the target's HP. initialize clears it.
     */
    protected boolean hasDamagedObject;
    private boolean playBulletHit;
    /**
     * When true, damageObject and takeDamage act only when the other side's bullet is critical.
     */
    private boolean takeCritDmgOnly;
    public boolean hasRegisteredForAccuracy;

    private Bone trailBone;
    private ParticleFX trailEffect;
    /**
     * -999 is a sentinel meaning no collider edge has been hit yet. playImpactVFX then derives the
     * impact angle from the velocity instead.
     */
    private float colliderEdgeAngle;

    private ArrayList<Integer> explosionSound;
    public Entity owner;
    /**
     * These scratch points are reused by the edge-intersection code so that no points are
     * allocated per frame.
     */
    private Point intersectionPt;
    private Point collidingEdgePtA;
    private Point collidingEdgePtB;
    private Point oldFramePt;
    private Point colliderCheckingPt;
    private Point leftPt;
    private Point rightPt;

    /**
     * Counts update calls since postInitialize. Edge snapping is skipped while it is below 3.
     */
    private int framesExisted;
    private Point impactVFXPosition;
    public Bone impactVFXBone;
    /**
     * A value of 0 means no shake animation plays on impact.
     */
    private int camShakeAnimation;
    private VFXData waterImpactVfxData;
    private VFXData waterCriticalImpactVfxData;
    private Entity vfx;
    /**
     * A value of 0 disables the timed shake in camShake, whatever the force and sleep values are.
     */
    private int camShakeTimeMS;
    private int camShakeForce;
    private int camShakeSleepTimeMS;

    /**
     * Id of an additive impact effect. It is used only when impactVFXData is null at impact time.
     */
    public int bulletImpactVFX;
    private VFXData muzzleVfxData;

    /**
     * Runs the two-argument constructor, then gives the bullet a new Point at (x, y).
     */
    public Bullet(int id, int type, float x, float y) {
        this(id, type);
        this.position = new Point(x, y);
    }

    /**
     * Sets the bullet flags, allocates the scratch points, and lazily builds the static lookup
     * tables on the first instance. Building energyBalls needs
     * BitmapCacher.customBulletSkeletonResources to be loaded before the first bullet is
     * constructed.
     */
    public Bullet(int id, int type) {
        super(id);
        damagedObject = new DictionaryKeyValue<>();
        blockDeallocation = false;
        colliderEdgeAngle = -999f;
        this.type = type;
        this.ID = id;
        isBullet = true;
        explosionFrame = new ExplosionFrame();
        bullet = this;
        hide = false;
        rocketImpactVFXData = VFXData.loadVFX("timelineFX/air/enemyChaserImpact");
        rocketImpactVFXData2 = VFXData.loadVFX("timelineFX/air/enemyChaserImpact1");
        waterRocketImpactVFXData = VFXData.loadVFX("timelineFX/waterExplosion/water_chaserImpact");
        intersectionPt = new Point();
        collidingEdgePtA = new Point();
        collidingEdgePtB = new Point();
        oldFramePt = new Point();
        colliderCheckingPt = new Point();
        leftPt = new Point();
        rightPt = new Point();
        impactVFXPosition = new Point();
        if (missiles == null) {
            missiles = new DictionaryKeyValue<>();
        }
        if (vibrations == null) {
            vibrations = new DictionaryKeyValue<>();
        }
        if (energyBalls == null) {
            energyBalls = new DictionaryKeyValue<>();
            // animation ids listed in the "energyBall" event of the bullet skeleton
            Iterator iterator = BitmapCacher.customBulletSkeletonResources.skeletonData.getEvents().iterator();
            // Scans the skeleton's events and stops at the first one named "energyBall".
            while (iterator.hasNext()) {
                EventData eventData = (EventData) iterator.next();
                if (eventData.getName().equals("energyBall")) {
                    // For example, an event string "3,7" stores keys 3 and 7, each with the value
                    // 1.
                    String[] ids = Utility.splitString(eventData.getString(), ",");
                    for (int k = 0; k < ids.length; k++) {
                        energyBalls.put(PlatformService.parseInt(ids[k]), 1);
                    }
                    break;
                }
            }
        }
        // Each CSV key is an animation id, and its value lists shake ids separated by commas. For
        // example, key "12" with value "4,5" becomes 12 -> [4, 5].
        if (impactCamShakes == null) {
            ConfigrationAttributes attributes = new ConfigrationAttributes("Configs/GameObjects/BulletImpactCamShake.csv");
            impactCamShakes = new DictionaryKeyValue<>();
            com.taltavik.platform.Iterator iterator = attributes.attributes.keys();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                String value = attributes.attributes.get(key);
                int animationId = PlatformService.parseInt(key);
                String[] shakes = Utility.splitString(value, ",");
                Integer[] shakeIds = new Integer[shakes.length];
                for (int k = 0; k < shakes.length; k++) {
                    shakeIds[k] = PlatformService.parseInt(shakes[k]);
                }
                impactCamShakes.put(animationId, shakeIds);
            }
        }
    }

    /**
     * Unlike the two-argument constructor, this one leaves explosionFrame, the scratch points and
     * the static lookup tables as they are.
     */
    public Bullet(int id, int type, EntityMapInfo info) {
        super(id, info);
        damagedObject = new DictionaryKeyValue<>();
        blockDeallocation = false;
        colliderEdgeAngle = -999f;
        this.type = type;
        this.ID = id;
        isBullet = true;
        bullet = this;
        hide = false;
    }

    /**
     * Re-entrancy guard. While teardown runs, the flag stays true, so a chain of deallocations
     * that reaches this bullet again (for example through owner) returns at once.
     */
    boolean blockDeallocation = false;

    @Override
    public void _deallocateClass() {
        if (blockDeallocation)
            return;
        blockDeallocation = true;
        // Tears down the owned timer, the owner and the explosion frame, then drops the references
        // so later calls skip them.
        if (this.compulsoryStayAliveTimer != null) {
            this.compulsoryStayAliveTimer.deallocate();
        }
        this.compulsoryStayAliveTimer = null;
        if (this.owner != null) {
            this.owner._deallocateClass();
        }
        this.owner = null;
        if (this.explosionFrame != null) {
            this.explosionFrame._deallocateClass();
        }
        this.explosionFrame = null;
        this.impactVFXBone = null;
        blockDeallocation = false;
    }

    /**
     * The map is keyed by UID, so adding the same object again only overwrites its entry.
     */
    public void addToDamagedObjectList(GameObject object) {
        this.damagedObject.put(object.getUID(), object);
    }

    /**
     * For example, with deltaTime 1 each call adds 0.2 to velocity.y, until velocity.y reaches
     * maxVelocityY.
     */
    public void applyGravity() {
        velocity.y += deltaTime * GRAVITY;
        if (velocity.y > maxVelocityY) {
            velocity.y = maxVelocityY;
        }
    }


    public static VFXData getRandomMissileImpact() {
        return null;
    }

    /**
     * Type 1 bullets are tested against the camera rect, and all others against the map's update
     * rect. isImpactPlayed is set first so that leaving the area does not trigger an impact
     * effect.
     */
    public void checkForRemove() {
        if (this.type == 1) {
            if (!Utility.isInsideRect(this, PolygonMap.cameraRect)) {
                this.isImpactPlayed = true;
                killBullet();
            }
        } else {
            if (!Utility.isInsideRect(this, PolygonMap.getInstance().updateRect)) {
                this.isImpactPlayed = true;
                killBullet();
            }
        }
    }

    public void checkForTerrain() {
        // The probe point is the next-frame position pushed along the travel angle: h (half the
        // collider height) times cos on x, and w (half the width) times sin subtracted on y. For
        // example, at angle 0 with h = 5 it lies 5 units ahead in x.
        float angleDeg = Utility.angleBetween(this.oldX, this.oldY, this.position.x + this.velocity.x, this.position.y + this.velocity.y);

        float w = 0;
        float h = 0;
        if (this.collision != null) {
            w = this.collision.getWidth() / 2;
            h = this.collision.getHeight() / 2;
        }
        float xP = this.position.x + this.velocity.x + h * Utility.cos(angleDeg);
        float yP = this.position.y + this.velocity.y - w * Utility.sin(angleDeg);

        CollisionPoly poly;
        // Type 2 bullets test polygons carrying the common or enemy bullet mask. Every other type
        // tests the common or player mask.
        if (this.type == 2) {
            poly = PolygonMap.getInstance().getCollisionPolyAt(xP, yP, CollisionPoly.BULLET_MASK_COMMON | CollisionPoly.BULLET_MASK_ENEMY);
        } else {
            poly = PolygonMap.getInstance().getCollisionPolyAt(xP, yP, CollisionPoly.BULLET_MASK_COMMON | CollisionPoly.BULLET_MASK_PLAYER);
        }

        // Passable polygons are ignored. One-way polygons stop a bullet only when it is not
        // rising, so bullets can pass upward through them.
        if (poly != null && !poly.isBulletPassable) {
            if (poly.isOneWay) {
                if (!isRising()) {
                    resetPositionAndAngleAccToEdge(poly, xP, yP);
                    killBullet();
                }
            } else {
                resetPositionAndAngleAccToEdge(poly, xP, yP);
                killBullet();
            }
        }
    }

    public abstract void onCollisionBullet(GameObject object);
    public abstract void onGroundCollision(Collision groundpoly);

    /**
     * Calculate the angle of the colliding edge
     */
    private float calculateColliderEdgeAngle(Point point, Point pointA, Point pointB) {
        // Orders the edge endpoints left to right, breaking ties by y, so the edge angle has a
        // consistent direction. The sign of the 2D cross product then shows which side the given
        // point lies on. For example, with A(0,0), B(10,0) and point (5,3), the product is 10*3 -
        // 5*0 = 30. That is above 0, so the angle is turned 180 degrees.
        if (pointA.x < pointB.x) {
            leftPt.copyFrom(pointA);
            rightPt.copyFrom(pointB);
        } else if (pointA.x > pointB.x) {
            leftPt.copyFrom(pointB);
            rightPt.copyFrom(pointA);
        } else {
            if (pointA.y < pointB.y) {
                leftPt.copyFrom(pointA);
                rightPt.copyFrom(pointB);
            } else {
                leftPt.copyFrom(pointB);
                rightPt.copyFrom(pointA);
            }
        }

        float angle = Utility.normalizeAngle(Utility.angleBetween(leftPt, rightPt));
        if ((rightPt.x - leftPt.x) * (point.y - leftPt.y) - (point.x - leftPt.x) * (rightPt.y - leftPt.y) > 0) {
            return Utility.normalizeAngle(angle+180);
        }
        return angle;
    }

    /**
     * Does nothing when the bullet or the target is already dead. The target applies the damage
     * itself through external event 10. The damage dealt is measured as the HP drop, with the new
     * HP clamped at 0. For example, old 5 and new -3 gives a diff of 5.
     */
    public void damageObject(GameObject gameObject) {
        if (this.currentHP <= 0)
            return;
        if (gameObject.currentHP <= 0)
            return;

        if (takeCritDmgOnly && !isCriticalBullet(gameObject)) {
            return;
        }

        float oldHP = gameObject.currentHP;
        gameObject.onExternalEvent(10, this);
        float newHP = gameObject.currentHP;

        if (newHP < 0) {
            newHP = 0;
        }

        float diff = oldHP - newHP;

        // Marks that an enemy that reacts to bullet hits was struck.
        if (gameObject.isEnemy && !gameObject.enemy.ignoreBulletHit) {
            this.playBulletHit = true;
        }

        // Only real HP loss counts. onDamageObject subtracts that amount from the bullet's own HP,
        // so a bullet can pass through several weak targets.
        if (diff > 0) {
            this.hasDamagedObject = true;
            onDamageObject(diff, gameObject);
        }
    }

    /**
     * True only when an owner exists and is flagged to kill its bullets when it dies.
     */
    public boolean forceDieOnOwnerDeath() {
        return owner != null && owner.killBulletsOnDie;
    }

    /**
     * Refreshes impactVFXPosition from impactVFXBone when both are set. The point returned is
     * always the bullet position.
     */
    public Point getImpactVFXPos() {
        if (impactVFXPosition != null && impactVFXBone != null) {
            this.impactVFXPosition.x = this.impactVFXBone.getWorldX();
            this.impactVFXPosition.y = this.impactVFXBone.getWorldY();
        }
        return this.position;
    }

    /**
     * Resets the per-use flags when a pooled bullet is reused.
     */
    public void initialize() {
        if (animation != null)
            animation.currentAnimation = 0;
        setRemove(false);
        this.isImpactPlayed = false;
        setHasRegisteredForAccuracy(false);
        this.hasDamagedObject = false;
    }

    /**
     * Builds the pool only once. Its size comes from customBulletPool, so that counter must be set
     * before this call. Failures are only logged.
     */
    public static void initCustomBulletPool() {
        if (CustomBullet.pool != null) {
            return;
        }
        try {
            CustomBullet.pool = new ObjectPool();
            CustomBullet.pool.allocate(CustomBullet.class, customBulletPool);
            CustomBullet.initSpineCollisionTable();
        } catch (Exception e) {
            Debug.print("Error creating bulletPool for Custom Bullets");
            e.printStackTrace();
        }
    }

    public static void initPlayerCustomBulletPool() {
        // Same one-time pattern as initCustomBulletPool, sized by playerCustomBulletPool.
        if (PlayerCustomBullet.pool != null) {
            return;
        }
        try {
            PlayerCustomBullet.pool = new ObjectPool();
            PlayerCustomBullet.pool.allocate(PlayerCustomBullet.class, playerCustomBulletPool);
        } catch (Exception e) {
            Debug.print("Error creating bulletPool for Player Custom Bullets");
            e.printStackTrace();
        }
    }

    public boolean isOwnerBossOrSemiBoss() {
        // Reads owner.ID, so owner must not be null. onExternalEvent checks this before calling.
        return Constants.isBoss(owner.ID) || Constants.isSemiBoss(owner.ID) || Constants.isMiniBoss(owner.ID);
    }

    public boolean isRising() {
        // Rising means the bullet moved up since the last frame, or its velocity points up
        // (negative y).
        return (this.position.y < this.oldY || this.velocity.y < 0);
    }

    /**
     * Sets HP to zero first, so damageObject refuses any further hits. Then it plays the impact
     * effect if none has played, lets the trail finish its live particles, shakes the camera,
     * calls onBulletDie and flags the bullet for removal.
     */
    public void killBullet() {
        this.currentHP = 0f;
        if (type == 1 && hasDamagedObject) {
            // Type 1 bullets that damaged something register for accuracy once. ID 115 is
            // excluded.
            if (!hasRegisteredForAccuracy && this.ID != 115) {
                setHasRegisteredForAccuracy(true);
            }
            if (this.playBulletHit) {
                this.playBulletHit = false;
            }
        }
        if (!isImpactPlayed) {
            playImpactVFX();
        }
        // The trail stops emitting and removes itself once its particles finish. The reference is
        // cleared so that a later killBullet leaves it alone.
        if (this.trailEffect != null) {
            trailEffect.stopEmission();
            trailEffect.setRemoveOnEmissionComplete();
            this.trailEffect = null;
        }
        camShake();
        onBulletDie();
        setRemove(true);
    }

    /**
     * The timed shake from BulletData runs on its own, apart from camShakeAnimation in
     * playImpactVFX, so both can fire.
     */
    private void camShake(){
        if (camShakeTimeMS!=0){
            CameraController.shake(camShakeTimeMS, camShakeForce, camShakeSleepTimeMS, false);
        }
    }

    /**
     * called when the bullet dies
     */
    public abstract void onBulletDie();

    /**
     * called the first time the bullet hits an object
     */
    public abstract void onCollisionFirstHit(GameObject gameObject);

    /**
     * On first contact with an entity, this damages it, records it and calls onCollisionFirstHit.
     * onCollisionBullet runs on every contact. A target with ID 100 is cast to Player; if it
     * cannot double jump, nothing happens and it is not recorded, so a later contact can still hit
     * it. Always returns false.
     */
    public boolean onCollision(GameObject gameObject) {
        if (this.damagedObject.get(gameObject.getUID()) == null) {
            if (gameObject.ID == 100 && !((Player) gameObject).canDoubleJump()) {
                return false;
            }
            damageObject(gameObject);
            addToDamagedObjectList(gameObject);
            onCollisionFirstHit(gameObject);
        }

        onCollisionBullet(gameObject);
        return false;
    }

    /**
     * The 0.2 threshold treats a small leftover HP as spent. For example, HP 1 minus 0.9 damage
     * leaves 0.1, and the bullet dies. Before dying it snaps onto the target's collider edge.
     */
    public void onDamageObject(float damage, GameObject gameObject) {
        this.currentHP -= damage;
        if (currentHP <= 0.2f) {
            if (gameObject.collision != null) {
                resetPosToColliderEdge(gameObject);
            }
            killBullet();
        }
    }

    public abstract void onObstacleCollision(GameObject gameObject);


    @Override
    public void onExternalEvent(int event, Entity from) {
        super.onExternalEvent(event, from);
        // Event 12 kills the bullet, snapping it to the sender's collider edge when the sender has
        // one. Event 611 kills it only when the owner is a boss, semi-boss or mini-boss, or is
        // flagged to kill its bullets on death.
        if (event == 12) {
            if (from != null) {
                // Assumes every sender carries a gameObject.
                GameObject go = from.gameObject;
                if (go.collision != null) {
                    resetPosToColliderEdge(go);
                }
            }
            killBullet();
        } else if (event == 611) {
            if (owner != null) {
                if (isOwnerBossOrSemiBoss() || forceDieOnOwnerDeath()) {
                    killBullet();
                }
            }
        }
    }

    public void onPlayedBloodEffect() {
        // Marks the impact as handled so that killBullet plays no second impact effect.
        this.isImpactPlayed = true;
    }

    public void onPlayerCollision(VFXData vfxObject) {
        if (killBulletOnPlayerCollision) {
            killBullet();
        }
    }

    public abstract void paintBullet(PolygonSpriteBatch polygonSpriteBatch, Point cameraPoint);

    @Override
    public void paint(PolygonSpriteBatch spriteBatch, Point cameraPoint) {
        // Additive bullets go to paint queue 1 of AdditiveObjectManager instead of painting here.
        // The collider and debug text are drawn even when the bullet is hidden.
        if (!hide) {
            if(bullet.isAdditiveAnim){
                AdditiveObjectManager.addToPaintQueue(1,this);
            } else {
                paintBullet(spriteBatch, cameraPoint);
            }
        }
        if (this.collision != null)
            collision.paint(spriteBatch, cameraPoint);
        if (Debug.drawEntityInfo)
            Bitmap.drawText(spriteBatch, this.toString(), this.position, cameraPoint, 0.5f);
        if (Debug.showEntityProperties)
            entityProperiesDebug.add("owner: " + owner);
    }

    public void playImpactVFX(){
        // A critical bullet swaps in the critical impact data. If that data is null, the additive
        // id path below applies instead.
        if(this.isCritical){
            this.impactVFXData = criticalImpactVfxData;
        }
        float angle;
        // The shake animation starts before the camera-rect check, so it plays even when the
        // impact is off screen.
        if(camShakeAnimation!=0){
            CameraController.playShakeAnimation(camShakeAnimation, Debug.cameraDebug ? toString()+" impact" : null);
        }
        // With the additive path, 90 degrees is added to either the velocity angle (y negated) or
        // the stored edge angle. The effect is scaled to 0.4 of the bullet's x scale.
        if (this.bulletImpactVFX != 0 && this.impactVFXData == null) {
            if (this.colliderEdgeAngle == -999f) {
                angle = Utility.angleOfVector(this.velocity.x, -1 * this.velocity.y);

            } else {
                angle = this.colliderEdgeAngle;
            }
            angle = angle + 90;
            AdditiveVFX.createAdditiveVFX(bulletImpactVFX, getImpactVFXPos(), false, 1, angle, this.getScaleX() * (0.4f), false, this);

            if (vibrateOnDie && Utility.isInsideRect(this, PolygonMap.cameraRect))
                Game.reportValue(400, 0.9f);
        } else if (this.impactVFXData != null) {
            // Off-screen impacts return early. This skips the sound and leaves isImpactPlayed
            // false.
            if (!Utility.isInsideRect(this, PolygonMap.cameraRect)) {
                return;
            }
            if (vibrateOnDie)
                Game.reportValue(400, 0.9f);
            float newScaleX = 1;
            // The impact scale is the bone's x scale, or 1 without a bone, times the bullet's x
            // scale. Here 90 degrees is added only to the velocity angle, and a stored edge angle
            // is used as it is.
            if (this.impactVFXBone != null) {
                newScaleX = this.impactVFXBone.getScaleX();
            }
            if (this.colliderEdgeAngle == -999f) {
                angle = Utility.angleOfVector(this.velocity.x, -1 * this.velocity.y) + 90;

            } else {
                angle = this.colliderEdgeAngle;
            }

            newScaleX *= this.getScaleX();
            try {
                Entity impactEntity = VFXData.createVFX(this.impactVFXData, getImpactVFXPos(), false, 1, angle, newScaleX * waterMultiplier(),false, this,false,null);
                // Particle emitters are turned by the opposite angle.
                if (impactEntity instanceof ParticleFX)
                    ((ParticleFX) impactEntity).setEmitterAngle(-angle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // One sound is picked at random from the list.
        if (explosionSound != null) {
            SoundManager.playSoundWithLoop(explosionSound.get(PlatformService.getRandom(explosionSound.size())), false);
        }
        this.isImpactPlayed = true;
    }

    public abstract void updateBullet();

    /**
     * Must run after readBulletData, because it relies on isCritical, drawOrder and the animation.
     * It resets framesExisted and the edge-angle sentinel. isGUIEntity becomes true unless the
     * current view id is 500 or 524.
     */
    public void postInitialize(BulletData bulletData) {

        this.framesExisted = 0;
        this.colliderEdgeAngle = -999f;
        isGUIEntity = GameManager.currentView.viewId != 500 && GameManager.currentView.viewId != 524;

        setDamage();

        // The critical trail takes precedence over the normal one, and trails are only created
        // once Game.isLoaded. They attach to the "jet" bone, or to skeleton.getRootBone() when no such bone
        // exists, and sort 0.001 after the bullet.
        if (this.isCritical && bulletData != null && bulletData.criticalTrailVFXData != null && Game.isLoaded) {

            // Needs animation and spineSkeleton to be set whenever trail data is present.
            trailBone = animation.spineSkeleton.skeleton.findBone("jet");
            if (trailBone == null) {
                trailBone = this.animation.spineSkeleton.skeleton.getRootBone();
            }
            trailEffect = ParticleFX.createVFX(bulletData.criticalTrailVFXData, trailBone.getWorldX(), trailBone.getWorldY(), true, -1, 0, trailBone.getScaleX() * this.getScaleX(), false, 255, 255, 255, 255, trailBone, this, false, false, true);
           trailEffect.drawOrder = this.drawOrder + 0.001f;
        } else if (bulletData != null && bulletData.trailVFXData != null && Game.isLoaded) {
            trailBone = animation.spineSkeleton.skeleton.findBone("jet");
            if (trailBone == null) {
                trailBone = this.animation.spineSkeleton.skeleton.getRootBone();
            }
            trailEffect = ParticleFX.createVFX(bulletData.trailVFXData, trailBone.getWorldX(), trailBone.getWorldY(), true, -1, 0, trailBone.getScaleX() * this.getScaleX(), false, 255, 255, 255, 255, trailBone, this, false, false, true);
            trailEffect.drawOrder = this.drawOrder + 0.001f;
        }
        // These flags come from the current animation id. checkForCamShake changes nothing when
        // BulletData has already chosen a shake animation.
        checkForMissile();
        checkForEnergyBall();
        checkForVibration();
        checkForCamShake();
    }

    /**
     * Copies the per-shot settings from BulletData. The position's z is set from the raw
     * bulletData.drawOrder, not the adjusted one.
     */
    public void readBulletData(BulletData bulletData){
        this.player = bulletData.player;
        this.killBulletOnPlayerCollision = bulletData.killBulletOnPlayerCollision;
        this.impactVFXData = bulletData.impactVFXData;
        this.criticalImpactVfxData = bulletData.criticalImpactVfxData;
        this.takeCritDmgOnly = bulletData.takeCritDmgOnly;
        this.waterImpactVfxData = bulletData.waterImpactVfxData;
        this.waterCriticalImpactVfxData = bulletData.waterCriticalImpactVfxData;
        this.owner = bulletData.owner;

        if (this.type == 1) {
            String z = "";
            // For example, with handler 7 and bulletData.drawOrder 3.6, z is "07" and the draw
            // order is 3.07. After 48 the handler becomes 49, and the next call wraps it to 0.
            drawOrderHandler = (drawOrderHandler % 49);
            if (drawOrderHandler <= 9) {
                z = "0" + drawOrderHandler;
            } else {
                z = drawOrderHandler + "";
            }
            this.drawOrder = Float.parseFloat(((int) bulletData.drawOrder) + "." + z);
            drawOrderHandler++;
        } else {
            this.drawOrder = bulletData.drawOrder;
        }
        // Picks one of the supplied shake animations at random. Without any, 0 is stored, which
        // lets checkForCamShake fall back to the CSV table.
        if (bulletData.camShakeAnimations!=null)
            camShakeAnimation = bulletData.camShakeAnimations[PlatformService.getRandom(bulletData.camShakeAnimations.length)];
        else
            camShakeAnimation = 0;
        this.position.set(bulletData.x, bulletData.y, bulletData.drawOrder);
        this.rotation = bulletData.rotation;
        this.setScale(bulletData.scaleX, bulletData.scaleY);

        this.damage = bulletData.damage;

        this.velocity.set(bulletData.velocityX, bulletData.velocityY);
        this.isCritical = bulletData.isCritical;

        this.camShakeTimeMS = bulletData.camShakeTimeMS;
        this.camShakeForce = bulletData.camShakeForce;
        this.camShakeSleepTimeMS = bulletData.camShakeSleepTimeMS;
        this.muzzleVfxData = bulletData.muzzleVfxData;
        this.explosionSound = bulletData.explosionSound;
    }

    public void setCommomConfigValues(ConfigrationAttributes config) {
        // Only a non-zero config value replaces the current impact id.
        if (config.bulletImpactVFX!=0) {
            this.bulletImpactVFX = config.bulletImpactVFX;
        }
    }

    @Override
    public void resetGameObject() {

    }


    @Override
    public void setDeltaTime(float deltaTime) {
        // Type 2 bullets use the delta passed in. All other types use Player.playerDeltaTime, so
        // they follow the player's time scale.
        if (type == 2)
            super.setDeltaTime(deltaTime);
        else {
            super.setDeltaTime(Player.playerDeltaTime);
        }
    }

    private void setDamage() {
        // Type 2 bullets always deal 1 damage, whatever BulletData says. The debug boost
        // multiplies the result by 40.
        if(this.type == 2){
            this.damage = 1f;
        }
        if (Debug.boostDamage){
            this.damage *=40;
        }
    }

    public void setHasRegisteredForAccuracy(boolean hasRegisteredForAccuracy) {
        this.hasRegisteredForAccuracy = hasRegisteredForAccuracy;
    }

    @Override
    public boolean shouldUpdateObject(Rect galleryRect) {
        return true;
    }

    public static void showBulletPoolEmptyMsg(String name) {
        Debug.print("bulletPoolEmpty: " + name, (short) 2);

    }

    @Override
    public void takeDamage(Entity owner, float damage) {
        // A crit-only bullet takes no damage from a non-critical attacker and sends event 12 back
        // to that attacker instead.
        if(takeCritDmgOnly && !isCriticalBullet(owner)){
            owner.onExternalEvent(12, this);
            return;
        }

        this.currentHP -= damage;

        if (this.currentHP <= 0.0f) {
            killBullet();
        }
    }

    public void updateAnimation() {
        this.animation.update();

    }

    @Override
    public void update() {
        // The order matters. Subclass movement runs first, then platform drift. The terrain probe
        // runs on the moved position, then the animation and collider update, and the off-screen
        // check runs last. A bullet killed by terrain still goes through the remaining steps that
        // frame.
        this.framesExisted++;
        updateBullet();
        updateWithSimpleObject();
        checkForTerrain();
        updateAnimation();


        updateCollision();
        checkForRemove();
    }

    public void updateCollision(){
        if (collision != null)
            collision.update();
    }

    public void updateWithSimpleObject() {
        // Moves the bullet with SimpleObject's velocity each frame while an instance exists.
        if (SimpleObject.getInstance() != null) {
            this.position.x += SimpleObject.getInstance().velocity.x;
            this.position.y += SimpleObject.getInstance().velocity.y;
        }
    }

    public static void deallocatePool(ObjectPool p,Class className){
    }

    /**
     * Allocate Static Members
     */
    public static void _initStatic() {
        // Resets the listed pool counters to 0 and gives config a new empty dictionary.
        config = null;
        komodoAirBulletPool = 0;
        komodoMissilePool = 0;
        energyWavePool = 0;
        energyWaveJumpPool = 0;
        wallMachineLaserPool = 0;
        pistolBulletsPool = 0;
        hammerBulletPool = 0;
        playerTankMachineGunBulletPool = 0;
        rocketPool = 0;
        gatlingBulletPool = 0;
        wideGunBulletPool = 0;
        magnumPistolBulletPool = 0;
        grenadePool = 0;
        homingBulletPool = 0;
        shotgunbulletpool = 0;
        cannonballbulletpool = 0;
        sideCollidingBulletPool = 0;
        bouncyballbulletpool = 0;
        chainlightningpool = 0;
        bugBossRoofBombPool = 0;
        riflebulletpool = 0;
        machinegunbulletpool = 0;
        grenadebulletpool = 0;
        helicopterbulletpool = 0;
        chaserbulletpool = 0;
        roundingbulletpool = 0;
        weaponxbulletpool = 0;
        fireGunbulletpool = 0;
        laserbulletpool = 0;
        bazookabulletpool = 0;
        aircraftmissilepool = 0;
        bouncybulletpool = 0;
        magneticBulletPool = 0;
        customBulletPool = 0;
        playerCustomBulletPool = 0;
        rainingBulletPool = 0;
        airstrikebombpool = 0;
        snipermarkermissilepool = 0;
        airmissilepool = 0;
        alienGunBulletPool = 0;
        plasmaGunBulletPool = 0;
        sagittariusBossBulletPool = 0;
        scorpioLaserPool = 0;
        scorpioBulletPool = 0;

        config = new DictionaryKeyValue<>();
    }

    public static void _deallocateStatic() {
        // Clears the shared effects, config, missiles and energyBalls, so the next two-argument
        // constructor rebuilds missiles and energyBalls. impactCamShakes and vibrations are kept.
        rocketImpactVFXData2 = null;
        rocketImpactVFXData = null;
        waterRocketImpactVFXData = null;
        config = null;
        missiles = null;
        energyBalls = null;
    }

    /**
     * Load the configurations of bullet pools from text files
     *
     * @param bulletPoolTxtID id to search file to
     */
    public static void loadBulletPools(String bulletPoolTxtID) {
        // Replaces config wholesale with the loaded file.
        config = LoadResources.loadConfig(bulletPoolTxtID);
    }

    @Override
    public void delayedUpdate() {
    }

    private void checkForMissile() {
        // Skipped for bullets without a skeleton or with an additive animation, which leaves
        // isMissile unchanged. Type 2 missiles take their impact data from getRandomMissileImpact.
        Animation enemyAnim = this.animation;
        if (enemyAnim == null || enemyAnim.spineSkeleton == null)
            return ;

        if (this.isAdditiveAnim) {
            return ;
        }

        if (missiles.get(this.animation.currentAnimation) != null) {
            this.isMissile = true;
        } else {
            this.isMissile = false;
        }

        if ((this).isMissile) {
            if (type == 2)
                this.impactVFXData = getRandomMissileImpact();
        }
    }

    private void checkForEnergyBall() {
        // Evaluated only for additive animations. Otherwise isEnergyBall keeps its value from the
        // previous use.
        Animation enemyAnim = this.animation;
        if (enemyAnim == null || enemyAnim.spineSkeleton == null)
            return ;
        if (this.isAdditiveAnim) {
            Integer temp = energyBalls.get((enemyAnim.currentAnimation));

            if (temp != null) {
                isEnergyBall = true;
            } else {
                isEnergyBall = false;
            }

        }
    }

    private void checkForVibration() {
        // Sets vibrateOnDie by whether the current animation id has an entry in vibrations.
        Animation enemyAnim = this.animation;
        if (enemyAnim == null || enemyAnim.spineSkeleton == null)
            return ;
        Integer temp = vibrations.get((enemyAnim.currentAnimation));

        if (temp != null) {
            this.vibrateOnDie = true;
        } else {
            this.vibrateOnDie = false;
        }

    }

    private void checkForCamShake() {
        // A shake animation already chosen from BulletData takes priority. Otherwise one is drawn
        // at random for the current animation id, or 0 when the table has no entry.
        if (camShakeAnimation!=0) {
            return;
        }

        Animation enemyAnim = this.animation;
        if (enemyAnim == null || enemyAnim.spineSkeleton == null) {
            return;
        }

        if (impactCamShakes == null) {
            return;
        }
        Integer[] temp = impactCamShakes.get((enemyAnim.currentAnimation));

        if (temp != null) {
            camShakeAnimation = temp[PlatformService.getRandom(temp.length)];
        } else {
            camShakeAnimation = 0;
        }

    }

    private boolean isCriticalBullet(Entity entity){
        // True only when the entity carries a bullet reference and that bullet is critical.
        if (entity != null && entity.bullet!=null){
            if (entity.bullet.isCritical){
                return true;
            }
        }
        return false;
    }


    /**
     * to calculate the point of collision and move the bullet onto the edge of the object's collision area
     */
    private void resetPosToColliderEdge(GameObject collisionObj) {
        // Uses the same forward probe point as checkForTerrain, but tests it against the target's
        // collider instead of the terrain.
        float angleDeg = Utility.angleBetween(this.oldX, this.oldY, this.position.x + this.velocity.x, this.position.y + this.velocity.y);

        float w = 0;
        float h = 0;
        if (this.collision != null) {
            w = this.collision.getWidth() / 2;
            h = this.collision.getHeight() / 2;
        }
        float xP = this.position.x + this.velocity.x + h * Utility.cos(angleDeg);
        float yP = this.position.y + this.velocity.y - w * Utility.sin(angleDeg);

        resetPositionAndAngleAccToEdge(collisionObj.collision, xP, yP);//reset the missile into the co-ordinates of target object's collision area
    }

    private void resetPositionAndAngleAccToEdge(Collision collider, float xP, float yP) {
        // Snapping is skipped during the first 3 frames. findEdgeIntersection tests the segment
        // from last frame's position to the probe point. On a hit, the bullet moves onto the
        // intersection, and the edge angle is computed against the old point so the impact effect
        // faces the side the bullet came from.
        if (this.framesExisted < 3) {
            return;
        }
        oldFramePt.set(oldX, oldY);
        colliderCheckingPt.set(xP, yP);
        if (collider.findEdgeIntersection(oldFramePt, colliderCheckingPt, collidingEdgePtA, collidingEdgePtB, intersectionPt)) {
            position.x = intersectionPt.x;
            position.y = intersectionPt.y;
            colliderEdgeAngle = calculateColliderEdgeAngle(oldFramePt, collidingEdgePtA, collidingEdgePtB);
        }
    }

    private float waterMultiplier() {
        return 1;
    }
}
