/*
 * Base class for enemies: it reads per-enemy settings from the map attributes and keeps a table of
 * EnemyState objects. Switches between states are queued through setPendingState and applied at
 * the start of the next update. Each frame's update goes to one of four paths: stack rider,
 * parachute rider, jump or roll entry, or the subclass's updateEnemy, chosen by the parent and the
 * entry mode. Damage flows from takeDamage through applyDamage into handleDeath or
 * handleCollisionDamage, which pick a death state; a hit the enemy survives tints it, shows an
 * impact attachment or shakes a bone on a separate shake skeleton. Spine animation events and
 * completions drive the attack cycle, landing, death effects, debris and map-wide broadcasts.
 * Removal happens through an off-screen timer, a remove timer during which the dead enemy blinks,
 * or at once, and the parent wave is told when the enemy dies or is destroyed.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.attachments.Attachment;
import com.taltavik.debug.Debug;
import com.taltavik.debug.DebugScreenDisplay;
import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.NumberPool;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.collisions.Collision;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.gamemanager.levels.LevelInfo;
import com.taltavik.gamemanager.permanence.BloodSplatter;
import com.taltavik.newgameproject.AchievementsStorageClass;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Coin;
import com.taltavik.newgameproject.ConfigrationAttributes;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.DieExplosions;
import com.taltavik.newgameproject.EntityCreatorAlphaGuns2;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.ExplosionFrame;
import com.taltavik.newgameproject.FireBurn;
import com.taltavik.newgameproject.FormationBlasts;
import com.taltavik.newgameproject.Parachute;
import com.taltavik.newgameproject.ParticleFX;
import com.taltavik.newgameproject.PowerUps;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.SimpleObject;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.TutorialPanel;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.VFXData;
import com.taltavik.newgameproject.Wave;
import com.taltavik.newgameproject.bullets.BulletData;
import com.taltavik.newgameproject.bullets.enemybullets.CustomBullet;
import com.taltavik.newgameproject.debrisEngine.DebrisManager;
import com.taltavik.newgameproject.hud.HUDManager;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

/**
 * Subclasses supply drawEnemy and updateEnemy and may override the empty hooks onCustomAnimEvent,
 * onUnhandledAnimComplete, onSpecialEvent, onCleanup and stopSpineSounds, which this class calls
 * from its animation, destroy and death paths.
 */
public abstract class Enemy extends GameObject {

    /**
     * Radius of defaultRange, twice the screen width, read from GameManager.screenWidth when the
     * class is initialised, so later changes to that value do not reach it.
     */
    public static final float DEFAULT_RANGE = GameManager.screenWidth * 2;
    public static final Color HIT_TINT_COLOR = new Color(0.7f, 0, 0, 1);
    /**
     * Static, so one switch covers all enemies: when false, onDeathTimerExpired removes a dead
     * enemy at once instead of starting its removeTimer.
     */
    public static boolean removeDelayEnabled = true;
    public int idleAnim;
    public Attachment shadowAttachment;
    public Slot helmetSlot;
    public int waterDeathAnim;
    /**
     * Checked first in onDeathTimerExpired; when true the enemy is marked for removal right there,
     * whatever removeDelayEnabled says.
     */
    public boolean removeImmediately;
    public Attachment jetpackAttachment;
    public int crushDeathAnim;
    public Player player;
    public Attachment jetpackAttachment2;
    public int walkAnim;
    public Attachment jetMuzzleAttachment;
    public int standAnim;
    /**
     * Set by updateWaitingPlayer when the player leaves the attack range; handleAttackEnd clears
     * it and uses it to play idle with loop count -1 instead of standloop.
     */
    public boolean wasOutOfRange;
    public Attachment jetMuzzleAttachment2;
    public int parachuteLandAnim;
    public int jumpStartAnim;
    public Attachment helmetAttachment;
    public int hurtAnim;
    public int jumpLoopAnim;
    /**
     * savedBoneX and savedBoneY hold the local position shakenBone had before its shake started;
     * animationStateComplete and the next hit write them back.
     */
    public float savedBoneX;
    public int hurtAnimBack;
    public int jumpLandAnim;
    public float savedBoneY;
    public int hurtAnimFront;
    /**
     * Created only in handleSpawnParachute for jumping children of a stack enemy, with a random 1
     * to 5 duration; updateRideEnemy updates it directly, so that path needs it set.
     */
    public Timer rideReleaseTimer;
    public DictionaryKeyValue hpSwitches;
    public boolean isHuman;
    /**
     * HP thresholds in the order written in hpSwitchToActivate; each fires its switch from
     * hpSwitches once and is then removed from this list (see the end of takeDamage).
     */
    public ArrayList hpSwitchThresholds;
    public boolean hasSpecialBehavior;
    public boolean applyRotation;
    /**
     * Enemy that owns this one: onDestroy decrements its childCount, and event 618 sent by it
     * kills this enemy.
     */
    public Enemy ownerEnemy;
    /**
     * Bone displaced by the current hit shake; null before the first hit.
     */
    public Bone shakenBone;
    public Range attackRange;
    public ArrayList shakeBones;
    /**
     * Bones whose name contains "slotImpact", or null when the skeleton has none; impactSlots maps
     * bone index to slot and impactAttachments maps slot index to that slot's first default-skin
     * attachment.
     */
    public ArrayList impactBones;
    public DictionaryKeyValue impactSlots;
    public DictionaryKeyValue impactAttachments;
    /**
     * -1 means a random side handled in handleSpawnPosition, 1 left of the camera, 2 right of it,
     * 0 keep the map position.
     */
    public byte spawnSide;
    public int bazookaJumpAnim;
    public boolean usesAltDeath;
    public int heavyJumpAnim;
    public int chaserJumpAnim;
    /**
     * When set, a lethal hit goes to killEnemy instead of handleDeath; it is cleared once
     * explodeDeathAnim completes.
     */
    public boolean explodeOnDeath;
    public int pistolJumpAnim;
    /**
     * currentState and previousState change only in setState, which runs the old state's onExit
     * before the new state's onEnter.
     */
    public EnemyState currentState;
    public int shieldJumpAnim;
    public EnemyState previousState;
    public int knifeJumpAnim;
    /**
     * State id to EnemyState; setPendingState rejects ids missing here, and _deallocateClass
     * deallocates every entry before clearing it.
     */
    public DictionaryKeyValue states;
    /** Bullets hitting this enemy play no hit effect. */
    public boolean ignoreBulletHit;
    /** The wall found ahead last frame (EnemyUtils.handleSideCollision's hint) and whether the way ahead is free. */
    public CollisionPoly sideCollisionPoly;
    public boolean canMoveForward;
    /** Scales the slope rotation taken from the ground (EnemyUtils.snapToGroundAt). */
    public float spawnScale = 1;
    /** The tutorial panel named by the map's "showTutorial" attribute (ridable enemies); it keeps the enemy from being removed off screen. */
    public TutorialPanel showTutorial;
    /** The way the enemy follows while on a parachute, when it has one, and its PathWay type. */
    public PathWay pathWay;
    public int pathType;
    /** Throws debris off bones on event 222; made by generateDebris. */
    public DebrisManager debrisManager;
    public int knifeShieldJumpAnim;
    public int landedState;
    public int deathState;
    public NumberPool numberPool;
    public Bone launcherExplosionBone;
    public NumberPool powerUpPool;
    /**
     * 0 when entryState is absent or "---", 1 for "jump", 2 for "roll", 3 for any other text. 1
     * and 2 count as jump states; landing or states 12, 13 and deathState set it to 3, after which
     * update hands control to updateEnemy.
     */
    public int entryMode;
    public Timer powerUpTimer;
    public Point tempPoint;
    public Bone effectBone;
    /**
     * Fractions of camera width parsed from powerUpRangeX; when set, power-ups drop from the
     * camera top, otherwise powerUpRangeY (0.2 to 0.3 of camera height) places flying power-ups.
     */
    public float[] powerUpRangeX;
    public boolean shakeCamera;
    public float[] powerUpRangeY;
    /**
     * When non-null, paint blinks the dead enemy through drawWithBlink and updateStunTimer removes
     * the enemy once this timer expires.
     */
    public Timer removeTimer;
    public Bone secondaryBone;
    public float powerUpFlySpeed;
    public boolean stateFlag;
    /**
     * Decremented in onDestroy by each child whose ownerEnemy is this enemy.
     */
    public int childCount;
    public boolean powerUpMoveInScreen;
    public Bone aimBone;
    public float timeConversionMultiplier;
    public Bone gunBone;
    /**
     * Bonus shown as "+Ns" by drawDamageText; paint skips the text while it is 0.
     */
    public float bonusTime;
    public int playerRideType;
    public String bonusTimeText;
    /**
     * Event 612 goes to the player at most once: whichever of animation event 55, onDestroy or
     * onSleep on a dead enemy sends it first clears this flag. Setting it also forces
     * killBulletsOnDie on.
     */
    public boolean playerDanceOnDie;
    public Bone rootBone;
    public VFX attachedVFX;
    public float bonusTextScale;
    public int deathAnim;
    public float targetAimAngle;
    public boolean keepRunning;
    public int explodeDeathAnim;
    public float currentAimAngle;
    public FormationBlasts formationBlasts;
    public int fallDeathAnim;
    public FireBurn fireBurn;
    public int fireDeathAnim;
    public DieExplosions dieExplosions;
    public boolean isShaking;
    public int shockDeathAnim;
    public ExplosionFrame explosionFrame;
    /**
     * Rotation of the bullet that hit plus 180, or 0 for other hits; set in onHitWithState.
     */
    public float hitRotation;
    public int blastDeathAnim;
    public boolean removeFromWaveOnDie;
    public int headshotDeathAnim;
    public boolean directPlayerRide;
    public int knifeDeathAnim;
    public Point initialVelocity;
    public int airDeathAnim;
    public int initialAnimation;
    public int groundDeathAnim;
    public int initialLoopCount;
    public Slot jetpackSlot;
    public int attackStartAnim;
    public int extraMixAnim;
    public Slot jetpackSlot2;
    public int attackLoopAnim;
    public Slot shadowSlot;
    public Slot jetMuzzleSlot;
    public int attackEndAnim;
    public boolean fellFromParachute;
    public Slot jetMuzzleSlot2;
    /**
     * Full width of the attack cone; the map's rangeAngle attribute gives half of it and
     * initFromAttributes doubles it.
     */
    public float rangeAngle = 90;
    public boolean isSliding = false;
    public float slideFriction = 0;
    /**
     * Set by setSizeFromName: 3 for "small", 2 for "big", 1 for "fat", -1 when none matches. It
     * picks the blood effect and the death sound set.
     */
    public int sizeType = -1;
    /**
     * Share of the remaining angle that lerpAngle covers on each updateAim call.
     */
    public float aimLerpFactor = 0.8f;
    /**
     * Re-entry guard for _deallocateClass while it deallocates linked objects such as ownerEnemy.
     */
    public boolean deallocating = false;
    /**
     * -999 means nothing is queued; any other value is applied by applyPendingState at the start
     * of the next update.
     */
    public int pendingState = -999;
    public float shakeFactor = 2f;
    public BulletData bulletData;
    public Range defaultRange;
    /**
     * hitTintTimer keeps the red tint for a short time; when it ends hitCooldownTimer starts, and
     * onAimHit ignores hits while either of them runs.
     */
    public Timer hitTintTimer;
    public Timer impactSlotTimer;
    public Timer hitCooldownTimer;
    public Color debugColor;
    public Timer delayTimer;
    /**
     * Advanced only on frames the enemy is outside the camera rect (removeIfOffScreen).
     */
    public Timer offScreenTimer;
    public float scaleMultiplier;
    /**
     * needsSpawnPosition and needsSpawnSetup make handleSpawnPosition and handleSpawnParachute run
     * once each.
     */
    public boolean needsSpawnPosition;
    public boolean needsSpawnSetup;
    public ArrayList customBullets;
    public Point bonusTextPosition;
    public Timer bonusTextTimer;
    /**
     * Separate skeleton that plays SHAKE_HIT or SHAKE_HIT_HEAVY; animationStateComplete restores
     * the shaken bone when one of them completes.
     */
    public SpineSkeleton shakeSkeleton;
    /**
     * Looked up once in the constructor; Spine's findBone gives null when the shake skeleton has
     * no bone named "shake".
     */
    public final Bone shakeBone;
    public final VFXData groundBlastVFX;
    /**
     * Blood effects chosen by getVFXForSize from sizeType.
     */
    public VFXData fatBloodVFX, bigBloodVFX, smallBloodVFX;

    public Enemy(int instanceId, EntityMapInfo entityMapInfo) {
        super(instanceId, entityMapInfo);

        this.isEnemy = true;
        this.enemy = this;
        this.canPlayerRide = false;


        // Runs before initState so entryMode, read from the entryState attribute, is set when the
        // entry animations are chosen.
        loadAttributes(entityMapInfo);

        bulletData = new BulletData();
        // Half-angles 90 and -90 with DEFAULT_RANGE as radius: a cone spanning 180 between its
        // edges.
        defaultRange = new Range(DEFAULT_RANGE, 90, -90, this);
        // Tint, impact and cooldown timers used by onAimHit and updateHitTint; the impact and
        // cooldown ones take their length from Timer.fromSeconds, the tint one takes the raw value
        // 0.032.
        hitTintTimer = new Timer(0.032f);
        impactSlotTimer = new Timer(Timer.fromSeconds(1));
        hitCooldownTimer = new Timer(Timer.fromSeconds(2));

        initState();

        debugColor = new Color(0, 0, 1, 1);

        delayTimer = new Timer(0.5f);
        offScreenTimer = new Timer(3);
        scaleMultiplier = 1;

        needsSpawnPosition = true;
        needsSpawnSetup = true;
        targetable = true;

        customBullets = new ArrayList();
        // With a null name sizeType stays -1.
        setSizeFromName();

        bonusTextPosition = new Point();
        bonusTextTimer = new Timer(1);

        /*Custom Damage Animation*/
        BitmapCacher.loadFoodShakeSkeleton();

        // The shake skeleton data is loaded just above because this SpineSkeleton is built from
        // BitmapCacher.foodShakeSkeleton; each enemy gets its own instance.
        shakeSkeleton = new SpineSkeleton(this, BitmapCacher.foodShakeSkeleton);
        // Starts with the light shake and loop count 1; onHitWithState replays it or the heavy one
        // on each hit.
        shakeSkeleton.setAnimation(Constants.SHAKE_HIT, 1);

        shakeBone = shakeSkeleton.skeleton.findBone(("shake"));

        // groundBlastVFX is used by killEnemy; the three blood effects by spawnBloodEffect.
        this.groundBlastVFX = VFXData.loadVFX("timelineFX/blast_ground/small_bot");
        fatBloodVFX = VFXData.loadVFX("timelineFX/blood/sideBlood_fatGuy");
        bigBloodVFX = VFXData.loadVFX("timelineFX/blood/sideBlood_bigGuy");
        smallBloodVFX = VFXData.loadVFX("timelineFX/blood/sideBlood_smallGuy");


    }

    public static void setRemoveDelayEnabled(boolean b) {
        removeDelayEnabled = b;
    }

    /**
     * Notifies the parent wave that this enemy has died
     */
    private void removeFromWave() {
        // Clearing parentWave means onDestroy, which checks it, will not send a second
        // MEMBER_RELEASED.
        if (parentWave != null) {
            parentWave.onExternalEvent(Wave.MEMBER_RELEASED, parentWave);
            parentWave = null;
        }
    }

    /*
    Enemy custom load attributes add here ony
     */
    private void loadAttributes(EntityMapInfo entityMapInfo) {
        loadKillBulletsOnDie(entityMapInfo);
        loadPlayerRide(entityMapInfo);
        loadEntryState(entityMapInfo);
        loadPowerUps(entityMapInfo);
        loadShakeCamera(entityMapInfo);

        // Absent keys fall back to these string defaults, so applyRotation defaults to false and
        // removeFromWaveOnDie to true; parseBoolean reads any text other than "true" (ignoring
        // case) as false.
        applyRotation = Boolean.parseBoolean((String) entityMapInfo.attributes.getOrDefault("applyRotation", "false"));
        this.removeFromWaveOnDie = Boolean.parseBoolean((String) entityMapInfo.attributes.getOrDefault("removeFromWaveOnDie", "true"));
    }

    /**
     * Needs the skeleton loaded, since it hands the bone list to DieExplosions and FireBurn.
     */
    private void setupExplosions(ConfigrationAttributes configrationAttributes) {
        Array bones = this.animation.spineSkeleton.skeleton.getBones();
        if (configrationAttributes != null) {
            // Two setups: with particleEffectBlasts "true" the blast names are passed as text with
            // an empty id array; otherwise each name becomes an id through
            // PlatformService.stringToId.
            String particleEffectBlasts = (String) configrationAttributes.attributes.getOrDefault("particleEffectBlasts", "false");
            if (particleEffectBlasts != null && particleEffectBlasts.equals("true")) {
                // dieBlastList is comma separated; without it the two default names are used. A
                // size rate of 0 means unset and becomes 0.2.
                String[] blastNames = configrationAttributes.dieBlastList != null ? configrationAttributes.dieBlastList.split(",") : new String[]{"smallBlast", "inAirExplosionBIG"};
                String finalBlastName = configrationAttributes.dieBlastName == null ? "" : configrationAttributes.dieBlastName;
                float sizechangerate = configrationAttributes.dieBlastSizeRate != 0 ? configrationAttributes.dieBlastSizeRate : 0.2f;


                dieExplosions = new DieExplosions(this, new int[]{}, 0, sizechangerate, bones, blastNames, finalBlastName);

            } else {
                String[] blastNames = configrationAttributes.dieBlastList != null ? configrationAttributes.dieBlastList.split(",") : new String[]{"smallBlast", "inAirExplosionBIG"};

                int[] blastIds = new int[blastNames.length];
                for (int i = 0; i < blastNames.length; i++) {
                    blastIds[i] = PlatformService.stringToId(blastNames[i]);
                }

                // Without dieBlastName the final blast falls back to VFX.SMALL_BLAST.
                int blastpart = configrationAttributes.dieBlastName != null ? PlatformService.stringToId(configrationAttributes.dieBlastName) : VFX.SMALL_BLAST;
                float sizechangerate = configrationAttributes.dieBlastSizeRate == 0 ? 0.2f : configrationAttributes.dieBlastSizeRate;

                dieExplosions = new DieExplosions(this, blastIds, blastpart, sizechangerate, bones);
            }
        }

        // Non-humans get a FireBurn even when configrationAttributes is null.
        if (!isHuman) {
            fireBurn = new FireBurn(this, bones);
        }


    }

    /**
     * Needs configrationAttributes non-null, as its isRandomSpawn is the default.
     * spawnWithParachute forces the fixed-side rules even when random spawning is on:
     * isRandomSpawn true without a parachute gives -1, while spawnWithParachute with spawnRight
     * gives 2.
     */
    public final void setSpawnSide(ConfigrationAttributes configrationAttributes) {
        DictionaryKeyValue l = entityMapInfo.attributes;
        boolean isRandomSpawn = Boolean.parseBoolean((String) l.getOrDefault("isRandomSpawn", "" + configrationAttributes.isRandomSpawn));


        boolean parachuteRandomSpawn = Boolean.parseBoolean((String) l.getOrDefault("spawnWithParachute", "false"));

        if (parachuteRandomSpawn || !isRandomSpawn) {
            boolean spawnLeft = Boolean.parseBoolean((String) l.getOrDefault("spawnLeft", "false"));
            if (spawnLeft) {
                this.spawnSide = 1;
            } else {
                boolean spawnRight = Boolean.parseBoolean((String) l.getOrDefault("spawnRight", "false"));
                if (spawnRight) {
                    this.spawnSide = 2;
                } else {
                    this.spawnSide = 0;
                }
            }
        } else {
            this.spawnSide = -1;
        }
    }

    public void loadPowerUps(EntityMapInfo entityMapInfo) {
        if (entityMapInfo.attributes.containsKey("powerUpList")) {
            // Ids are comma separated and given to a NumberPool, from which updatePowerUpTimer
            // takes the next id each time the timer fires.
            String[] ids = Utility.splitString(entityMapInfo.attributes.get("powerUpList"), ",");
            powerUpPool = new NumberPool(ids);
            // Default interval 15 is passed straight to Timer, and the timer starts as soon as the
            // attributes load.
            float interval = Float.parseFloat((String) entityMapInfo.attributes.getOrDefault("powerUpInterval", "15"));
            powerUpTimer = new Timer(interval);
            powerUpTimer.activate();
            if (entityMapInfo.attributes.containsKey("powerUpRangeX")) {
                // The range is split on '-', so "0.2-0.8" gives 0.2 and 0.8 of the camera width; a
                // negative bound cannot be written in this format.
                String[] px = entityMapInfo.attributes.get("powerUpRangeX").split("-");
                powerUpRangeX = new float[]{Float.parseFloat(px[0]), Float.parseFloat(px[1])};
            } else {
                // Without an X range the power-up flies in at powerUpFlySpeed (default 5) at a
                // height 0.2 to 0.3 of the camera height below its top.
                powerUpRangeY = new float[]{0.2f, 0.3f};
                powerUpFlySpeed = Float.parseFloat((String) entityMapInfo.attributes.getOrDefault("powerUpFlySpeed", "5"));
            }
            powerUpMoveInScreen = Boolean.parseBoolean((String) entityMapInfo.attributes.getOrDefault("moveInScreen", "false"));
        }
    }

    public final void loadKillBulletsOnDie(EntityMapInfo entityMapInfo) {
        killBulletsOnDie = Boolean.parseBoolean((String) entityMapInfo.attributes.getOrDefault("killBulletsOnDie", "false"));
        playerDanceOnDie = Boolean.parseBoolean((String) entityMapInfo.attributes.getOrDefault("playerDanceOnDie", "false"));
        // Dancing on death also kills the bullets.
        if (playerDanceOnDie) {
            killBulletsOnDie = true;
        }
    }

    public final void loadShakeCamera(EntityMapInfo entityMapInfo) {
        // Only the key's presence is checked; its value is not parsed.
        if (entityMapInfo.attributes.get("shakeCamera") != null) {
            shakeCamera = true;
        }
    }

    public void loadEntryState(EntityMapInfo entityMapInfo) {
        String entry = (String) entityMapInfo.attributes.getOrDefault("entryState", "---");
        switch (entry) {
            case "---":
                break;
            case "jump":
                entryMode = 1;
                break;
            case "roll":
                entryMode = 2;
                break;
            default:
                entryMode = 3;
                break;
        }
    }

    public void loadPlayerRide(EntityMapInfo entityMapInfo) {
        // playerRide must hold an integer; parseInt throws on other text. directPlayerRide alone
        // leaves canPlayerRide unchanged and reads playerRide if present, otherwise keeps the
        // earlier playerRideType.
        if (entityMapInfo.attributes.get("playerRide") != null) {
            canPlayerRide = true;
            playerRideType = Integer.parseInt(entityMapInfo.attributes.get("playerRide").toLowerCase());
        }
        if (entityMapInfo.attributes.get("directPlayerRide") != null) {
            directPlayerRide = true;
            playerRideType = Integer.parseInt(((String) entityMapInfo.attributes.getOrDefault("playerRide", "" + playerRideType)).toLowerCase());
        }
    }

    /*
    While on a parachute the parachute's top is used
     */
    @Override
    public void updateObjectBounds() {
        super.updateObjectBounds();
        if (this.parent.ID == 111) {
            top = this.parent.top;
        }
    }

    /**
     * Assumes parent is the Parachute, as it is cast without a check. The parachute is released
     * and this enemy detached before removeAllChildren, and the landed state is only queued, so it
     * starts at the next applyPendingState.
     */
    public void dropFromParachute() {
        if (parent != null) {
            if (parent.gameObject != null)
                parent.gameObject.isOnGround = true;
        }
        ((Parachute) parent).release();
        breakFromParent();
        parent.removeAllChildren();
        setPendingState(landedState);
    }

    /**
     * After a certain duration, the enemy will be destroyed
     */
    public void updateStunTimer() {
        // Nothing happens while removeTimer is null; onDeathTimerExpired starts it and its expiry
        // marks the enemy for removal.
        if (removeTimer != null && removeTimer.update(deltaTime)) {
            setRemove(true);
        }
    }

    public void removeIfOffScreen() {
        // The && means the timer only advances on frames spent outside PolygonMap.cameraRect;
        // nothing here resets it when the enemy comes back on screen.
        if (!Utility.isInsideRect(enemy, PolygonMap.cameraRect) && offScreenTimer.update(deltaTime)) {
            // A parent with ID 8999 or an attached VFX keeps the enemy. Otherwise HP is zeroed so
            // it counts as dead, and a parachute parent (ID 111) is removed with it.
            if (parent.ID != 8999 && attachedVFX == null) {
                currentHP = 0;
                if (this.parent.ID == 111) {
                    this.parent.setRemove(true);
                }
                Debug.print("Removing Enemy (Out Of Screen): " + this.name);
                setRemove(true);
                if (fireBurn != null && fireBurn.isBurning) {
                    fireBurn.extinguish();
                }
            }
        }

    }

    /**
     * Needs currentState already set, since the old state's onExit is called on it directly.
     */
    public final void setState(int stateId) {
        this.previousState = this.currentState;
        this.previousState.onExit();
        // An id missing from states yields null here; setPendingState screens such ids out before
        // they are queued.
        this.currentState = (EnemyState) states.get(stateId);
        this.currentState.onEnter();

    }

    /**
     * Rotates the aim bone toward the target aim angle
     */
    public void updateAim() {
        // The correction is mirrored when skeleton.getFlipX() returns true, so the same target angle
        // works for both facings.
        currentAimAngle = Utility.normalizeAngle(-aimBone.getWorldRotationX());
        float delta = Utility.normalizeAngle(Utility.lerpAngle(currentAimAngle, targetAimAngle, aimLerpFactor) - currentAimAngle) * (this.animation.spineSkeleton.skeleton.getFlipX() ? -1 : 1);
        // Adding the delta to the bone's local rotation keeps any rotation from parent bones while
        // the world angle moves toward targetAimAngle.
        aimBone.setRotation(aimBone.getRotation() + delta);
    }

    /*
    Returns false while screen 421 is shown
     */
    public boolean isScreenActive() {
        // A null currentScreen counts as active.
        return ViewGameplay.currentScreen == null || ViewGameplay.currentScreen.id != 421;
    }

    /**
     * Points the target aim angle along the facing direction
     */
    public void updateFacingAngle() {
        // Facing 1 aims at 0, any other facing at 180; updateAim turns the bone toward it over
        // several frames.
        targetAimAngle = this.facingDirection == 1 ? 0 : 180;
    }

    /**
     * Turns the rotation toward the velocity direction
     */
    public void rotateTowardVelocity() {
        // The vector angle is negated and shifted by 90, then approached by 15% per call through
        // lerpAngle.
        float angle = -Utility.angleOfVector(velocity.x, velocity.y);
        angle -= 90;
        rotation = Utility.normalizeAngle(Utility.lerpAngle(rotation, angle, 0.15f));
    }

    /*
    Plays animation according to name
     */
    public final void playNameAnimation() {
        // Checks run in order: a name with both "bazooka" and "shield" gets the bazooka jump, and
        // "knife" with "shield" gets knifeShieldJumpAnim before the plain shield case. Names with
        // none of these words fall back to jumpStartAnim.
        if (this.name.toLowerCase().contains("bazooka")) {
            animation.setAnimation(bazookaJumpAnim, false, 1);
        } else if (this.name.toLowerCase().contains("chaser")) {
            animation.setAnimation(chaserJumpAnim, false, 1);
        } else if (this.name.toLowerCase().contains("heavy")) {
            animation.setAnimation(heavyJumpAnim, false, 1);
        } else if (this.name.toLowerCase().contains("knife")) {
            if (this.name.toLowerCase().contains("shield")) {
                animation.setAnimation(knifeShieldJumpAnim, false, 1);
            } else {
                animation.setAnimation(knifeJumpAnim, false, 1);
            }
        } else if (this.name.toLowerCase().contains("shield")) {
            animation.setAnimation(shieldJumpAnim, false, 1);
        } else if (this.name.toLowerCase().contains("pistol")) {
            animation.setAnimation(pistolJumpAnim, false, 1);
        } else {
            animation.setAnimation(jumpStartAnim, false, 1);
        }
    }

    /**
     * Slows the horizontal velocity while sliding
     */
    public final void updateSlide() {
        if (this.isSliding) {
            this.velocity.x = Utility.decelerate(this.velocity.x, this.slideFriction);
        }
        // Runs whether or not the enemy was sliding, so an x velocity of exactly 0 always leaves
        // isSliding false.
        if (this.velocity.x == 0) {
            this.isSliding = false;
        }
    }

    /**
     * Loads animations for human
     */
    public final void loadHumanAnimations() {
        bazookaJumpAnim = Constants.HUMAN_JUMP.BAZOOKA;
        chaserJumpAnim = Constants.HUMAN_JUMP.CHASER;
        heavyJumpAnim = Constants.HUMAN_JUMP.HEAVY;
        pistolJumpAnim = Constants.HUMAN_JUMP.PISTOL;
        shieldJumpAnim = Constants.HUMAN_JUMP.SHIELD;
        knifeJumpAnim = Constants.HUMAN_JUMP.KNIFE;
        knifeShieldJumpAnim = Constants.HUMAN_JUMP.KNIFE_SHIELD;
    }

    /*
    Plays the hit shake animation
     */
    public void onHit(Entity other) {
        // Immune enemies skip the shake. Hits from ID 109 or from gun type 5 bullets use the heavy
        // shake; all others, a null source included, use onHitDefault.
        if (isImmune) return;

        if (other != null && (other.ID == 109 || isGunType5Bullet(other))) {
            onHitWithState(other, Constants.SHAKE_HIT_HEAVY);
        } else {
            onHitDefault(other);
        }
    }

    public void applyPendingState() {
        // Applying at the start of update means a state queued during a frame's damage or
        // animation callbacks starts on the next frame; resetting the sentinel makes it apply
        // once.
        if (this.pendingState != -999) {
            this.setState(pendingState);
            pendingState = -999;
        }
    }

    public void setPendingState(int stateId) {
        // Unknown ids fail here, where they are requested, not later in setState. A second call
        // before the next update replaces the first.
        if (states.get(stateId) == null) {
            throw new RuntimeException("STATE NOT FOUND FOR: " + this + ", " + stateId);
        }
        pendingState = stateId;
    }

    /**
     * Removes the enemy now, or starts the remove timer when the remove delay is enabled.
     */
    public void onDeathTimerExpired() {
        if (removeImmediately) {
            this.setRemove(true);
        } else if (removeDelayEnabled) {
            // The isRunning check keeps repeated calls (one per animation completion, or one per
            // frame on the ground) from restarting the countdown. With removeTimer null and delays
            // enabled nothing happens.
            if (this.removeTimer != null && !this.removeTimer.isRunning()) {
                this.removeTimer.activate();
            }
        } else {
            this.setRemove(true);
        }
    }

    public final void setSizeFromName() {
        if (name == null) return;
        // "small" is tested first, so a name with both "small" and "big" gets 3.
        if (name.toLowerCase().contains("small")) {
            sizeType = 3;
        } else if (name.toLowerCase().contains("big")) {
            sizeType = 2;
        } else if (name.toLowerCase().contains("fat")) {
            sizeType = 1;
        }
    }


    /**
     * Picks the pending death state for the enemy.
     *
     * @param other           entity causing death
     * @param collisionDamage damage from collision
     */
    public void handleDeath(Entity other, float collisionDamage) {
        // Returns while a death animation is playing, so later lethal hits do not queue another
        // death state.
        if (isDeadAnim()) return;
        // Non-humans use deathState. Humans choose by situation: on a parachute, with usesAltDeath
        // set, or by the hit's source in handleCollisionDamage.
        if (isHuman) {
            // A human dying on a parachute is released and knocked back with velocity (-8 *
            // facingDirection, -10); facing 1 gives -8. The table lookup keeps setPendingState
            // from throwing when deathState is not registered, falling back to 11.
            if (parent.ID == 111) {
                ((Parachute) parent).release();
                breakFromParent();
                fellFromParachute = true;
                if (other != null && other.doesShockDamage) {
                    setPendingState(13);
                } else if (other != null && (other.ID == 123 || other.ID == 425)) {
                    setPendingState(12);
                } else {
                    if (states.get(deathState) == null) {
                        setPendingState(11);
                    } else {
                        setPendingState(deathState);
                    }
                }
                velocity.x = facingDirection * -8;
                velocity.y = -10;
                currentHP = 0;
            } else if (usesAltDeath && !(ID == 94)) {
                if (deathState == 6) {
                    if (other != null && other.doesShockDamage) {
                        setPendingState(13);
                    } else {
                        setPendingState(6);
                    }
                } else {
                    if (other != null && other.doesShockDamage) {
                        setPendingState(13);
                    } else {
                        setPendingState(132);
                    }

                }
            } else {
                handleCollisionDamage(other, collisionDamage);
            }
        } else {
            setPendingState(deathState);
        }
    }

    public final void handleCollisionDamage(Entity other, float collisionDamage) {
        // A null source, as from takeDamageFromCollider or events 12 and 618, gives state 11 and
        // an upward launch along movingDirection.
        if (other == null) {
            setPendingState(11);
            launchUpward();
        } else {
            if (other.doesShockDamage) {
                setPendingState(13);
            } else if (other.ID == 123 || other.ID == 425 || other.ID == 120 || other.ID == 112) {
                setPendingState(12);
            } else if (other.ID == 109) {
                if (isHuman && isOnGround) {
                    BloodSplatter.generate(position.x, position.y, drawOrder - 2);
                }
                setPendingState(37);
            } else {
                // Any other source gives state 11 and a push along the sign of that source's x
                // velocity.
                setPendingState(11);
                launchFromEntity(other);
            }
        }
    }

    public boolean isPlayerInRange() {
        // The third argument selects the mirrored check when facing is not 1. Needs attackRange
        // (set in initFromAttributes) and player non-null.
        return this.attackRange.isInRange(this.enemy.player.position.x, this.enemy.player.position.y, this.facingDirection != 1);
    }

    /**
     * Re-applies the entry state and starts its animation.
     */
    public final void reinitialize() {
        initState();
        updateStateAnimation();
    }

    public final void initState() {
        // Only humans change animations here: entryMode 2 ("roll") takes the ROLL_* set through
        // loadPistolAnims and 1 ("jump") the JUMP_* set through loadRollJumpAnims; other modes
        // keep the jump ids already set.
        if (isHuman) {
            loadHumanAnimations();
            if (entryMode == 2) {
                loadPistolAnims();
            } else if (entryMode == 1) {
                loadRollJumpAnims();
            }
        }
    }

    /**
     * Draws the floating "+Ns" text with a scale animation.
     */
    public final void drawDamageText(PolygonSpriteBatch g, Point cameraCoordinates) {
        if (!bonusTextTimer.isRunning()) return;

        float maxScale;
        int initColor;
        // A bonus above 2 grows the text to 1.8 with colour values a and b at 0; otherwise it
        // grows to 1.5 with all values 255.
        if (bonusTime > 2f) {
            maxScale = 1.8f;
            initColor = 0;
        } else {
            maxScale = 1.5f;
            initColor = 255;
        }
        int a = initColor;
        int b = initColor;

        // The scale moves 40% of the way to maxScale each frame; with lerp as a + (b - a) * t it
        // goes from 1 to 1.32, then 1.512, toward 1.8.
        bonusTextScale = Utility.lerp(bonusTextScale, maxScale, 0.4f);
        String str = "+" + bonusTimeText + "s";
        float width = HUDManager.font.getStringWidth(str);
        float height = HUDManager.font.getLineHeight();

        // The text drifts by 0.2 in y on each drawn frame.
        bonusTextPosition.y -= 0.2f;

        // The world position is turned into screen space by subtracting the camera, then shifted
        // by half the scaled width and height so the text is centred on bonusTextPosition.
        HUDManager.font.drawString(str, g, bonusTextPosition.x - cameraCoordinates.x - (width * bonusTextScale / 2), bonusTextPosition.y - cameraCoordinates.y - (height * bonusTextScale / 2), a, 255, b, 255, bonusTextScale);

    }

    /**
     * Starts the parachute idle animation, or the jump/roll entry animation
     */
    public void updateStateAnimation() {
        if (this.parent.ID == 111) {
            // An unset idleAnim (0) falls back to standAnim before the parachute idle plays.
            if (idleAnim == 0) {
                idleAnim = this.standAnim;
            }
            animation.setAnimation(idleAnim, false, -1);
        } else if (isJumpState()) {
            // Entry jump: the enemy leaves the ground with velocity (jumpSpeedX, -jumpSpeedY).
            // Humans whose skeleton lacks a "rollJumpStart" animation are switched to the JUMP_*
            // set first.
            isOnGround = false;
            this.velocity.x = jumpSpeedX;
            this.velocity.y = -jumpSpeedY;
            if (isHuman) {
                if (!(animation.spineSkeleton.skeleton.getData().findAnimation("rollJumpStart") != null)) {
                    loadRollJumpAnims();
                }
            }
            playNameAnimation();
            animation.update();
            animation.setAnimation(jumpStartAnim, false, 1);
        }
    }

    /**
     * Reached from animationStateComplete only while the parent is the parachute (ID 111). A dead
     * enemy goes to onDeathTimerExpired; a live one runs the attack cycle start, loop (loop count
     * attackloop), end, then idle through handleAttackEnd.
     */
    public final void onAnimationComplete(int animation) {
        if (currentHP <= 0) {
            onDeathTimerExpired();
        } else if (animation == attackStartAnim) { // ATTACK START DONE, START ATTACK LOOP
            this.animation.setAnimation(attackLoopAnim, false, attackloop);
        } else if (animation == attackLoopAnim) { // ATTACK LOOP DONE, START ATTACK END
            this.animation.setAnimation(attackEndAnim, false, 1);
        } else if (animation == attackEndAnim) { // ATTACK END DONE
            handleAttackEnd();
        }

        // Apart from the chain above: a finished idle starts the next attack unless one is
        // playing, and while a hurt animation is current the idle is restarted through
        // handleAttackEnd.
        if (animation == idleAnim) {
            playAttackStart();
        } else {
            if (isDyingAnim()) {
                handleAttackEnd();
            }
        }

    }

    public final void loadRollJumpAnims() {
        jumpStartAnim = Constants.HUMAN_JUMP.JUMP_START;
        jumpLoopAnim = Constants.HUMAN_JUMP.JUMP_LOOP;
        jumpLandAnim = Constants.HUMAN_JUMP.JUMP_LAND;
    }

    public void onCustomAnimEvent(int id, float time, String data) {

    }

    /**
     * Called when jumpStartAnim completes; jumpLoopAnim then plays until landing.
     */
    public final void playGroundAnim() {
        this.animation.setAnimation(jumpLoopAnim, false, -1);
    }

    public final void handleParachuteEvent(int animation) {
        // Event 10 while on a parachute calls the onSpecialEvent hook.
        if (animation == 10) {
            onSpecialEvent();
        }
    }

    public final void playJumpAnim() {
        // Called on each grounded frame from updateGroundEnemy; the check starts jumpLandAnim once
        // instead of restarting it every frame, and its completion returns the enemy to standAnim.
        if (!(this.animation.currentAnimation == jumpLandAnim)) {
            this.animation.setAnimation(jumpLandAnim, false, 1);
        }
    }

    public void onUnhandledAnimComplete(int animation) {

    }

    public final void mixAnimations() {
        // Sets 0.2 crossfades between landing, standing, walking and extraMixAnim.
        if (isHuman) {
            if (!(animation.spineSkeleton.skeleton.getData().findAnimation("rollJumpStart") != null)) {
                loadRollJumpAnims();
            }
        }

        this.mixAnimationStates(jumpLandAnim, standAnim, 0.2f);
        this.mixAnimationStates(jumpLandAnim, walkAnim, 0.2f);
        this.mixAnimationStates(standAnim, walkAnim, 0.2f);
        this.mixAnimationStates(walkAnim, standAnim, 0.2f);
        this.mixAnimationStates(extraMixAnim, walkAnim, 0.2f);
        this.mixAnimationStates(walkAnim, extraMixAnim, 0.2f);
    }

    public void faceTowardPlayer() {
        // Does nothing without a player or while the player swims; a player at the same x or to
        // the left makes the enemy face and move -1.
        if (this.enemy.player != null && !this.enemy.player.isSwimmingMode()) {
            if (this.enemy.player.position.x > this.position.x) {
                this.movingDirection = 1;
                this.facingDirection = 1;
            } else {
                this.movingDirection = -1;
                this.facingDirection = -1;
            }
        }
    }

    public void mixAnimationStates(int animationID1, int animationID2, float time) {
        // Non-humans get no mixes; a pair with an unset id (0) only shows a debug message for
        // 2000.
        if (!isHuman) return;
        if (animationID1 != 0 && animationID2 != 0) {
            this.animation.spineSkeleton.setMixDuration(animationID1, animationID2, time);
        } else {
            DebugScreenDisplay.showMessage("Animation state not found for enemy mixing " + this.name, 2000);
        }
    }

    /**
     * Same rule as faceTowardPlayer.
     */
    public void faceTowardPlayerAlt() {
        if (this.enemy.player != null && !this.enemy.player.isSwimmingMode()) {
            if (this.enemy.player.position.x > this.position.x) {
                this.movingDirection = 1;
                this.facingDirection = 1;
            } else {
                this.movingDirection = -1;
                this.facingDirection = -1;
            }
        }
    }

    public final void loadPistolAnims() {
        jumpStartAnim = Constants.HUMAN_JUMP.ROLL_START;
        jumpLoopAnim = Constants.HUMAN_JUMP.ROLL_LOOP;
        jumpLandAnim = Constants.HUMAN_JUMP.ROLL_LAND;
    }

    public final void playSizeSound() {
        // One of three, two or three sounds is picked at random for sizes 1, 2 and 3; sizeType -1
        // plays nothing. Triggered by animation event 44 for humans.
        switch (sizeType) {
            case 1:
                switch (PlatformService.getRandom(3)) {
                    case 0:
                        SoundManager.playSound(373, 1, false);
                        break;
                    case 1:
                        SoundManager.playSound(374, 1, false);
                        break;
                    case 2:
                        SoundManager.playSound(375, 1, false);
                        break;
                }
                break;
            case 2:
                switch (PlatformService.getRandom(2)) {
                    case 0:
                        SoundManager.playSound(371, 1, false);
                        break;
                    case 1:
                        SoundManager.playSound(372, 1, false);
                        break;
                }
                break;

            case 3:
                switch (PlatformService.getRandom(3)) {
                    case 0:
                        SoundManager.playSound(376, 1, false);
                        break;
                    case 1:
                        SoundManager.playSound(377, 1, false);
                        break;
                    case 2:
                        SoundManager.playSound(378, 1, false);
                        break;
                }
                break;
        }
    }

    /**
     * A null hit source or list yields the root bone. An empty list yields null. Ties keep the
     * earlier bone.
     */
    public final Bone findNearestBone(Entity other, ArrayList bones) {
        if (other == null || bones == null) return this.animation.spineSkeleton.skeleton.getRootBone();

        // Starting at Integer.MAX_VALUE lets the first bone win the first comparison; distance is
        // straight-line from the source's position to each bone's world position.
        float minDistance = Integer.MAX_VALUE;
        Bone nearestBone = null;
        float x = other.position.x;
        float y = other.position.y;
        Iterator it = bones.iterator();
        while (it.hasNext()) {
            Bone bone = (Bone) it.next();
            float distance = Utility.distance(x, y, bone.getWorldX(), bone.getWorldY());
            if (distance < minDistance) {
                minDistance = distance;
                nearestBone = bone;
            }
        }
        return nearestBone;
    }

    /**
     * Caches the skeleton's root bone.
     */
    public void cacheShakeBone() {
        // Used by update and updateBeforeCinematicTimeLineUpdate to copy the enemy's scale onto
        // the skeleton.
        if (this.animation != null)
            if (animation != null && animation.spineSkeleton != null)

                rootBone = animation.spineSkeleton.skeleton.getRootBone();
    }

    /**
     * Draws the enemy sprite onto the screen.
     *
     * @param g The PolygonSpriteBatch used for rendering
     * @param cameraCoordinates Position of the camera
     */
    public abstract void drawEnemy(PolygonSpriteBatch g, Point cameraCoordinates);

    /**
     * Updates the enemy logic, behavior, and state every frame.
     */
    public abstract void updateEnemy();

    /**
     * Called when the enemy spawns - sets spawn position and orientation.
     */
    public final void handleSpawnPosition() {
        if (!needsSpawnPosition) return;

        // For -1, unless enemyNotNormalSpawn or on a parachute, the enemy faces the player and,
        // when randomInt(0, 2) returns 1, moves one animation width past the camera edge opposite
        // its side of centre: right of centre sends it to getLeft() - width.
        if (this.spawnSide == -1) {
            if (!enemyNotNormalSpawn && this.parent.ID != 111) {
                faceTowardPlayer();
                if (PlatformService.randomInt(0, 2) == 1) {
                    if (position.x > CameraController.getCenterX()) {
                        position.x = CameraController.getLeft() - animation.getWidth();
                    } else {
                        position.x = CameraController.getRight() + animation.getWidth();
                    }
                }

            }
        } else if (this.spawnSide == 1) {
            this.position.x = CameraController.getLeft() - animation.getWidth();
        } else if (this.spawnSide == 2) {
            this.position.x = CameraController.getRight() + animation.getWidth();
        }

        // reinitialize reloads the entry animations and starts the entry or parachute animation
        // once the position is final.
        reinitialize();
        needsSpawnPosition = false;
    }


    @Override
    public void resetGameObject() {

    }

    /**
     * Plays the attack start animation unless an attack animation is already playing
     */
    public final void playAttackStart() {
        // isHurtAnim is true while the attack start, loop or end animation plays, so an attack in
        // progress is not restarted; an unset attackStartAnim (0) plays nothing.
        if (isHurtAnim()) {
            return;
        }
        if (attackStartAnim != 0) {
            animation.setAnimation(attackStartAnim, false, 1);
        }
    }

    /*Enemy call the spawn parachute if it has one*/
    public void handleSpawnParachute() {
        if (!needsSpawnSetup) return;
        // A parentWave attribute starts offScreenTimer and skips parachute setup. Otherwise
        // spawnWithParachute creates a parachute (this class's createParachuteObject also starts
        // its animation), or an existing parachute parent (ID 111) is moved onto this enemy one z
        // step and one draw order behind.
        if (this.entityMapInfo.attributes.containsKey("parentWave")) {
            offScreenTimer.activate();
        } else {

            if (Boolean.parseBoolean((String) this.entityMapInfo.attributes.getOrDefault("spawnWithParachute", "false"))) {
                this.createParachuteObject();
            } else if (this.parent.ID == 111) {
                this.parent.position.set(this.position.x, this.position.y, this.position.z - 1);
                this.parent.drawOrder = this.drawOrder - 1;
            }
        }
        //handle jumping stack enemies
        if (Constants.isStackEnemy(this.ID) || ID == 34) {
            if (this.childrenList != null) {
                {
                    for (int i = 0; i < this.childrenList.size(); i++) {
                        Enemy child = ((Enemy) this.childrenList.get(i));
                        // Children sit on this enemy's top and are spread by 0.1 animation width
                        // times randomInt(-4, 4); width 200 and a roll of 3 put the child 60 to
                        // the right.
                        child.position.y = top - child.collision.getHeight() / 2;
                        child.position.x = this.position.x + this.animation.getWidth() * 0.1f * PlatformService.randomInt(-4, 4);
                        if (isJumpingEnemy(child)) {
                            child.animation.setAnimation(child.standAnim, false, -1);
                            // Jumping children stand still and get a random 1 to 5 release timer
                            // that updateRideEnemy counts down.
                            child.rideReleaseTimer = new Timer(PlatformService.randomFloatBetween(1f, 5f));
                            child.rideReleaseTimer.activate();
                        }
                    }
                }
            }
        }
        faceTowardPlayer();
        this.needsSpawnSetup = false;

    }

    /**
     * Restores the impact attachment of the slot nearest to the hit.
     */
    public final void resetImpactSlots(Entity other) {
        if (impactBones == null) {
            return;
        }
        // Starts the one-second impact timer; updateDeathTimer clears the attachments when it
        // ends. A bone without a parent, such as the root bone returned for a null source, shows
        // nothing.
        impactSlotTimer.activate();
        Bone nearestBone = findNearestBone(other, impactBones);

        if (nearestBone.getParent() != null) {
            // impactSlots is keyed by bone index and impactAttachments by slot index, as
            // collectImpactBones fills them.
            Slot slot = (Slot) impactSlots.get(nearestBone.getData().getIndex());
            if (slot != null) {
                Attachment attachment = (Attachment) impactAttachments.get(slot.getData().getIndex());
                slot.setAttachment(attachment);
            }
        }
    }

    /**
     * Moves the enemy along the given pathWay at the specified movementSpeed.
     */
    public void moveAlongPath() {
        // The returned direction replaces velocity, so velocity holds the direction while position
        // moves by direction times movementSpeed times deltaTime.
        Point dir = pathWay.getDirection(this.position, this.velocity, this.movementSpeed, pathType);
        this.velocity = dir;
        position.x += dir.x * movementSpeed * deltaTime;
        position.y += dir.y * movementSpeed * deltaTime;


        if (applyRotation) rotateTowardVelocity();

    }

    public final void clearImpactAttachments() {
        // Clears every impact slot; resetImpactSlots then shows only the nearest one.
        if (impactSlots != null) {
            Iterator it = this.impactSlots.keys();
            while (it.hasNext()) {
                Integer slotId = (Integer) it.next();
                Slot slot = (Slot) this.impactSlots.get(slotId);
                if (slot != null) {
                    slot.setAttachment(null);
                }
            }
        }
    }

    /**
     * Returns the angle from the enemy to its aim bone.
     */
    public float getRangeAngle() {
        // updateWaitingPlayer clamps this value with attackRange.clampAngle and uses it as
        // targetAimAngle.
        return EnemyUtils.distanceToBone(this.enemy, this.enemy.aimBone);
    }

    public final void handleAttackEnd() {
        // After the player left the range, idle plays with loop count -1 and the flag is cleared;
        // otherwise it plays with mixing and standloop loops.
        if (wasOutOfRange) {
            wasOutOfRange = false;
            playIdleAnim(true);
        } else {
            playIdleAnim(false);
        }
    }

    @Override
    public void _deallocateClass() {
        // The flag stops re-entry while linked objects such as ownerEnemy are deallocated, and is
        // cleared at the end so a later call runs again.
        if (deallocating) {
            return;
        }
        deallocating = true;
        if (this.tempPoint != null) {
            this.tempPoint.deallocate();
        }
        this.tempPoint = null;
        if (this.removeTimer != null) {
            this.removeTimer.deallocate();
        }
        this.removeTimer = null;
        this.aimBone = null;
        this.gunBone = null;
        if (this.attachedVFX != null) {
            this.attachedVFX._deallocateClass();
        }
        this.attachedVFX = null;
        if (this.bulletData != null) {
            this.bulletData.deallocate();
        }
        this.bulletData = null;
        if (this.ownerEnemy != null) {
            this.ownerEnemy._deallocateClass();
        }
        this.ownerEnemy = null;
        this.attackRange = null;
        this.defaultRange = null;
        if (this.hitTintTimer != null) {
            this.hitTintTimer.deallocate();
        }
        this.hitTintTimer = null;
        this.debugColor = null;
        if (this.currentState != null) {
            this.currentState.deallocate();
        }
        this.currentState = null;
        if (this.previousState != null) {
            this.previousState.deallocate();
        }
        this.previousState = null;
        if (this.states != null) {
            Iterator i = this.states.keys();
            while (i.hasNext()) {
                Object stateKey = i.next();
                if (this.states.get(stateKey) != null) {
                    ((EnemyState) this.states.get(stateKey)).deallocate();
                }
            }
            this.states.clear();
        }
        this.states = null;
        this.numberPool = null;
        if (this.delayTimer != null) {
            this.delayTimer.deallocate();
        }
        this.delayTimer = null;
        this.effectBone = null;
        this.secondaryBone = null;
        if (this.offScreenTimer != null) {
            this.offScreenTimer.deallocate();
        }
        this.offScreenTimer = null;
        this.rootBone = null;
        if (this.fireBurn != null) {
            this.fireBurn._deallocateClass();
        }
        this.fireBurn = null;

        if (this.dieExplosions != null) {
            this.dieExplosions.deallocate();
        }
        this.dieExplosions = null;


        if (this.explosionFrame != null) {
            this.explosionFrame._deallocateClass();
        }
        this.explosionFrame = null;
        if (this.initialVelocity != null) {
            this.initialVelocity.deallocate();
        }
        this.initialVelocity = null;
        if (this.rideReleaseTimer != null) {
            this.rideReleaseTimer.deallocate();
        }
        this.rideReleaseTimer = null;

        if (this.customBullets != null) {
            for (int i = 0; i < customBullets.size(); i++) {
                if (customBullets.get(i) != null) {
                    ((CustomBullet) customBullets.get(i))._deallocateClass();
                }

            }
            this.customBullets.clear();
        }
        this.customBullets = null;


        this.launcherExplosionBone = null;
        deallocating = false;
    }

    public final VFXData getVFXForSize(int s) {
        // Unknown sizes, -1 included, use the small blood.
        switch (s) {
            case 1 -> {
                return fatBloodVFX;
            }
            case 2 -> {
                return bigBloodVFX;
            }
            case 3 -> {
                return smallBloodVFX;
            }
            default -> {
                return smallBloodVFX;
            }
        }
    }

    public final void playIdleAnim(boolean pendingStandLoop) {
        // true plays idleAnim without mixing and loop count -1; false mixes into it with standloop
        // loops.
        if (pendingStandLoop) {
            animation.setAnimation(idleAnim, false, -1);
        } else {
            animation.setAnimation(idleAnim, true, standloop);
        }
    }

    @Override
    public void animationEvent(int trackIndex, float time, String event) {
        // Event 404 only resets the coin position and skips every other handler.
        if (trackIndex == 404) {
            Coin.resetPosition(this.position);
            return;
        }
        // These events act only once the enemy is dead.
        if (currentHP <= 0) {
            switch (trackIndex) {
                // Event 40 sends 12 to every game object; enemies treat 12 as 9999 damage, and
                // this one ignores it because takeDamage returns when HP is already zero or below.
                case 40 -> {
                    ArrayList list = PolygonMap.getInstance().getGameObjects();
                    for (int i = 0; i < list.size(); i++) {
                        GameObject obj = (GameObject) list.get(i);

                        obj.onExternalEvent(12, this);

                    }
                }
                case 50 -> {
                    // This enemy's own list is cleared. The map's custom bullets are only sent
                    // event 611 and stay in the map's list.
                    customBullets.clear();
                    ArrayList mapBullets = PolygonMap.getInstance().getCustomBullets();

                    for (int i = 0; i < mapBullets.size(); i++) {
                        ((CustomBullet) mapBullets.get(i)).onExternalEvent(611, this);
                    }

                    // 618 then goes to every game object; an enemy whose ownerEnemy has this UID
                    // takes 9999 damage.
                    ArrayList list = PolygonMap.getInstance().getGameObjects();
                    for (int i = 0; i < list.size(); i++) {
                        GameObject obj = (GameObject) list.get(i);

                        obj.onExternalEvent(618, this);

                    }

                }
                // 60 starts the death explosions; 70 plays their final blast only while the enemy
                // is on screen.
                case 60 -> {
                    dieExplosions.start();
                }
                case 70 -> {
                    if (Utility.isInsideRect(this, PolygonMap.cameraRect)) {
                        dieExplosions.playFinalBlast();
                        dieExplosions.finish();
                    }
                }
                // 191 places a blood effect at this x and a random offset of up to 100 from the
                // camera's y, drawn at order 200.
                case 191 -> {
                    Entity entity = VFXData.createVFX(VFXData.getById(PlatformService.stringToId("fatGuyBlood"), 1), position.x, CameraController.getPosY() + PlatformService.getRandom(100), false, 1, 0, 4, false, this, false, null);
                    if (entity != null) {
                      entity.drawOrder = 200;
                    }
                }
                // The text of event 222 lists the bones for spawnDebris.
                case 222 -> {
                    this.spawnDebris(event);
                }
            }
        }
        // These run alive or dead: 44 plays a size sound for humans, 55 sends the dance event
        // once, 81 passes the text to formationBlasts.
        switch (trackIndex) {
            case 44 -> {
                if (isHuman) {
                    playSizeSound();
                }
            }
            case 55 -> {
                if (playerDanceOnDie) {
                    this.enemy.player.onExternalEvent(612, this);
                    playerDanceOnDie = false;
                }
            }
            case 81 -> {
                if (this.formationBlasts != null) {
                    this.formationBlasts.onEvent(event);
                }
            }
        }
        if (parent.ID == 111) {
            handleParachuteEvent(trackIndex);
        }

        // Every event except 404 reaches the onCustomAnimEvent hook.
        onCustomAnimEvent(trackIndex, time, event);
    }

    /**
     * Called once the skeleton has completed an animation
     */
    @Override
    public void animationStateComplete(int animationID) {
        // On a parachute every completion goes to onAnimationComplete, so the shake restore below
        // is not reached there.
        if (this.parent.ID == 111) {
            onAnimationComplete(animationID);
        } else if (!(animationID == Constants.SHAKE_HIT || animationID == Constants.SHAKE_HIT_HEAVY)) {
            // jumpStartAnim completing starts the air loop. jumpLandAnim completing stands the
            // enemy, stops it and sets entryMode 3, which ends the entry so update switches to
            // updateEnemy.
            if (animationID == jumpStartAnim) {
                playGroundAnim();
            } else if (animationID == jumpLandAnim) {
                this.animation.setAnimation(standAnim, false, -1);
                velocity.x = 0;
                this.entryMode = 3;
                this.enemy.updateFacingAngle();
            } else if (!isJumpState()) {
                onUnhandledAnimComplete(animationID);
            }
        } else {
            // A finished shake puts shakenBone back at its saved position.
            isShaking = false;
            if (shakenBone != null) {
                shakenBone.setX(savedBoneX);
                shakenBone.setY(savedBoneY);
            }
        }

        // These two checks run for every completion, parachute or not.
        if (animationID == explodeDeathAnim && this.explodeOnDeath) {
            this.explodeOnDeath = false;
        }
        if (animationID == parachuteLandAnim) {
            setPendingState(this.landedState);
        }
    }

    public boolean isDeadAnim() {
        // Compares the current animation with the twelve death ids; unset ids are 0, so when
        // animation 0 is current and any death id is unset the result is true.
        return this.animation.currentAnimation == this.headshotDeathAnim || this.animation.currentAnimation == this.airDeathAnim || this.animation.currentAnimation == this.fallDeathAnim || this.animation.currentAnimation == this.blastDeathAnim || this.animation.currentAnimation == this.fireDeathAnim || this.animation.currentAnimation == this.shockDeathAnim || this.animation.currentAnimation == this.crushDeathAnim || this.animation.currentAnimation == this.knifeDeathAnim || this.animation.currentAnimation == this.explodeDeathAnim || this.animation.currentAnimation == this.waterDeathAnim || this.animation.currentAnimation == this.deathAnim || this.animation.currentAnimation == this.groundDeathAnim;
    }

    public final void launchFromEntity(Entity entity) {
        if (isHuman) {
            // Non-humans are not moved. A source moving right (velocity.x > 0) sets x velocity 5,
            // anything else -5, with -8 vertically.
            float mul = entity.velocity.x > 0 ? 1 : -1;

            this.velocity.x = mul * 5;
            this.velocity.y = -8;
            enemy.isOnGround = false;
        }
    }

    public boolean isDyingAnim() {
        // True while any of the three hurt animations plays.
        return this.animation.currentAnimation == this.hurtAnim || this.animation.currentAnimation == this.hurtAnimBack || this.animation.currentAnimation == this.hurtAnimFront;
    }

    public void onSpecialEvent() {

    }

    public final boolean isGunType5Bullet(Entity entity) {
        // Only entities carrying a bullet count; null gives false.
        if (entity != null && entity.bullet != null) {
            return entity.bullet.gunType == 5;
        }
        return false;
    }

    public boolean keepRunningEnabled() {
        return keepRunning;
    }

    @Override
    public boolean areObjectBoundsInsideRect(Rect r) {
        // While on a parachute the parachute's bounds decide.
        if (this.parent.ID == 111) {
            return this.parent.areObjectBoundsInsideRect(r);
        }
        return super.areObjectBoundsInsideRect(r);
    }

    public final boolean isJumpState() {
        return this.entryMode == 1 || this.entryMode == 2;
    }

    public final void spawnPowerUp(String id) {
        // Builds map info for a power-up marked removeOnTimer with the moveInScreen setting, then
        // adds it to the map through EntityCreatorAlphaGuns2.
        EntityMapInfo ei = new EntityMapInfo();
        ei.init();
        ei.name = id;
        ei.attributes.put("removeOnTimer", "true");
        ei.attributes.put("moveInScreen", "" + powerUpMoveInScreen);
        if (powerUpRangeX != null) {
            // Dropped power-ups start at the camera top with random x inside the width fractions,
            // 20 draw orders above the player; range 0.2-0.8 with camera left 0 and width 1000
            // gives x between 200 and 800.
            ei.coordinates = (
                    new float[]{PlatformService.randomFloatBetween(CameraController.getLeft() + powerUpRangeX[0] * CameraController.getWidth(), CameraController.getLeft() + powerUpRangeX[1] * CameraController.getWidth()), PolygonMap.cameraRect.getTop(), enemy.player.drawOrder + 20});
        } else {
            ei.attributes.put("isFlying", "true");
            ei.attributes.put("flySpeed", "" + powerUpFlySpeed);
            // Flying ones start at the left edge when the speed is positive and at the right edge
            // otherwise.
            ei.coordinates = (
                    new float[]{powerUpFlySpeed > 0 ? PolygonMap.cameraRect.getLeft() : PolygonMap.cameraRect.getRight(), PlatformService.randomFloatBetween(CameraController.getTop() + powerUpRangeY[0] * CameraController.getHeight(), CameraController.getTop() + powerUpRangeY[1] * CameraController.getHeight()), enemy.player.drawOrder + 20});


        }

        PowerUps entity = new PowerUps(ei);
        EntityCreatorAlphaGuns2.addToList(PolygonMap.getInstance(), entity, ei.name, ei.attributes);
    }

    public final boolean isJumpingEnemy(Enemy enemy) {
        // Same test as isJumpState, applied to another enemy.
        return enemy.entryMode == 1 || enemy.entryMode == 2;
    }

    public void onHitDefault(Entity other) {
        onHitWithState(other, Constants.SHAKE_HIT);
    }

    /**
     * Plays the given shake animation on the shake bone nearest to the hit
     */
    public void onHitWithState(Entity other, int state) {
        if (other != null && other.isBullet) {
            // Adding 180 points hitRotation back along the bullet's path: a bullet at 30 gives
            // 210.
            this.hitRotation = other.rotation + 180;
        } else {
            this.hitRotation = 0;
        }
        Bone rotateBone = findNearestBone(other, shakeBones);
        // If a shake is still running the old bone is restored first; otherwise the new rest
        // position would be saved from a bone that is already displaced.
        if (isShaking) {
            if (shakenBone != null) {
                shakenBone.setX(savedBoneX);
                shakenBone.setY(savedBoneY);
            }
        }
        // rotateBone is the root bone when there is no source or no shake bones.
        shakenBone = rotateBone;
        savedBoneX = shakenBone.getX();
        savedBoneY = shakenBone.getY();
        shakeSkeleton.setAnimation(state, 1);
        isShaking = true;
    }

    public final boolean isHurtAnim() {
        return this.animation.currentAnimation == this.attackStartAnim || this.animation.currentAnimation == attackLoopAnim || this.animation.currentAnimation == attackEndAnim;
    }

    public void applyDamage(Entity other, float collisionDamage) {
        // State 20 ignores all damage.
        if (currentState != null && currentState.id == 20) {
            return;
        }
        if (isHuman) {
            if (other != null) {
                // Humans die from one hit by IDs 123, 109, 120, 112 or a gun type 5 bullet: the
                // damage becomes 999.
                if (other.ID == 123 || other.ID == 109 || other.ID == 120 || other.ID == 112 || isGunType5Bullet(other)) {
                    collisionDamage = 999;
                }
            }
        }
        // damageTakenMultiplier scales every hit: HP 10, damage 4 and multiplier 1.5 leave 4.
        currentHP -= collisionDamage * damageTakenMultiplier;
        if (currentHP > 0) {
            if ((!isHuman)) {
                // Non-humans that survive react with a tint or impact attachment; humans do not.
                onAimHit(other);
            }
        } else if (currentHP <= 0) {
            // killEnemy removes the enemy and shows the ground blast if on screen, without picking
            // a death state.
            if (explodeOnDeath) {
                killEnemy();
            } else {
                if (isHuman) {
                    if (other != null) {
                        spawnBloodEffect(other);
                    }
                }
                handleDeath(other, collisionDamage * damageTakenMultiplier);
            }
        }

    }

    public final void takeDamageFromCollider(CollisionPoly poly, float damage) {
        if (!isHuman) {
            GameError.showError("takeDamageFromCollider should only be called for human Enemies !!!");
        }
        // States 13, 11 and 37 ignore collider damage. The collider's own damage value is passed
        // on, and a shocking collider then queues state 13, replacing what handleDeath queued.
        int stateId = currentState.id;
        if (stateId != 13 && stateId != 11 && stateId != 37) {
            takeDamage(null, poly.damage);
            if (poly.doesShockDamage) {
                setPendingState(13);
            }
        }
    }

    public void onCleanup() {
    }

    @Override
    public final void takeDamage(Entity other, float damage) {
        // A dead enemy ignores further damage, so the death handling below runs once per life.
        if (currentHP <= 0) {
            return;
        }
        applyDamage(other, damage);
        if (currentHP <= 0) {
            // On death: stop sounds, release from the wave when removeFromWaveOnDie, leave
            // collisions unless ridable or human, score kills by bullets or ID 100 (which also
            // calls AchievementsStorageClass.onPhysicsObjectKill), and stop power-ups.
            stopSpineSounds();
            //handle entity removed from wave
            if (this.removeFromWaveOnDie) {
                removeFromWave();
            }
            if (!(canPlayerRide || isHuman)) {
                collision.setCollisionLayer(Collision.IGNORE_COLLISIONS);
            }

            if (other != null) {
                if (other.isBullet || other.ID == 100) {
                    if (other.ID == 100) {
                        AchievementsStorageClass.onPhysicsObjectKill();
                    }
                    ScoreManager.onObjectEvent(this, other);
                }
            }
            if (powerUpTimer != null) {
                powerUpTimer.stop();
            }
        } else {
            if ((!isHuman)) {
                // Non-humans that survive also shake here, on top of the tint or impact from
                // applyDamage.
                onHit(other);
            }
        }

        // Thresholds are checked in list order and the loop stops at the first one HP is still
        // above, so list them from highest to lowest: with "100-a,50-b" and HP 40 both fire; with
        // "50-b,100-a" and HP 80 neither fires, since 80 is above 50.
        if (hpSwitchThresholds != null) {
            Iterator i = hpSwitchThresholds.iterator();
            while (i.hasNext()) {
                Float f = (Float) i.next();
                if (currentHP <= f.floatValue()) {
                    ((Switch_v2) hpSwitches.get(f)).activate();
                    i.remove();
                } else {
                    break;
                }
            }
        }
    }

    public void onAimHit(Entity other) {
        // Either timer running blocks a new reaction. Enemies with impact bones swap impact
        // attachments and start neither timer, so they react to every hit; others take
        // HIT_TINT_COLOR until updateHitTint resets them.
        if (hitTintTimer.isRunning() || hitCooldownTimer.isRunning()) {
            return;
        }
        if (impactBones != null) {
            clearImpactAttachments();
            resetImpactSlots(other);
        } else {
            if (this.tintColor != null) {
                this.tintColor.set(HIT_TINT_COLOR);
            }
            hitTintTimer.activate();
        }
    }

    public final void drawWithBlink(PolygonSpriteBatch g, Point cameraCoordinates) {
        // A dead enemy is drawn only when removeTimer's elapsed frame count is a multiple of 4,
        // one frame in four, so it blinks until removal.
        if (currentHP <= 0 && removeTimer.getElapsedFrames() % 4 == 0) {
            drawEnemy(g, cameraCoordinates);
        } else if (currentHP > 0) {
            drawEnemy(g, cameraCoordinates);
        }

    }

    public void initFromAttributes(ConfigrationAttributes ca) {
        // Needs ca non-null, as setSpawnSide and the range defaults read it directly, and a loaded
        // skeleton for setupExplosions and the bone lookups.
        setSpawnSide(ca);
        // The map gives a half-angle: the default text is half of rangeAngle (45 for 90), and a
        // map value of 30 makes rangeAngle 60, a cone from 30 to -30.
        String s = "" + (rangeAngle / 2);
        rangeAngle = Float.parseFloat((String) entityMapInfo.attributes.getOrDefault("rangeAngle", s)) * 2f;

        float rangeCenterOffset = Float.parseFloat((String) entityMapInfo.attributes.getOrDefault("rangeCenterOffset", "" + ca.rangeCenterOffset));
        // rangeShootAngle is a full angle: the entity value wins, then the configuration's, then
        // rangeAngle; halving gives the shoot edges, so 60 means 30 and -30.
        String shootRange = (String) ca.attributes.getOrDefault("rangeShootAngle", String.valueOf(rangeAngle));
        float shootAngle = Float.parseFloat((String) entityMapInfo.attributes.getOrDefault("rangeShootAngle", shootRange));

        attackRange = new Range(range, rangeAngle / 2, -rangeAngle / 2, this, rangeCenterOffset, shootAngle / 2, -shootAngle / 2);

        cacheShakeBone();
        setupExplosions(ca);
        if (isHuman) {
            extraMixAnim = Constants.HUMAN_JUMP.EXTRA_MIX;
        }
        // Names containing "swimming" skip the animation mixes.
        if (!enemy.name.toLowerCase().contains("swimming")) {
            mixAnimations();
        }

        if (canPlayerRide) {
            this.launcherExplosionBone = animation.spineSkeleton.skeleton.findBone("launcherExplosion");
        }

        timeConversionMultiplier = Float.parseFloat((String) this.entityMapInfo.attributes.getOrDefault("timeConversionMultiplier", "0"));
        this.keepRunning = Boolean.parseBoolean((String) this.entityMapInfo.attributes.getOrDefault("keepRunning", "false"));

        generateDebris();
    }

    public final void launchUpward() {
        // Humans only: x velocity 5 along movingDirection and -8 vertically.
        if (isHuman) {
            this.velocity.x = movingDirection * 5;
            this.velocity.y = -8;
            enemy.isOnGround = false;
        }
    }

    @Override
    public void onAwake() {
        handleSpawnPosition();
    }

    @Override
    public void delayedUpdate() {

    }

    @Override
    public void onCreatedAllObjects() {
        // Runs once all map objects exist, so lookups by name in PolygonMap.entities (tutorial
        // panel, HP switches) can resolve.
        updatePlayerRef();
        initHpSwitches();

        if (entityMapInfo.attributes.containsKey("playerRide")) {
            this.showTutorial = (TutorialPanel) PolygonMap.entities.get(((String) entityMapInfo.attributes.getOrDefault("showTutorial", "")).trim());
        }
        if (this.animation != null) {
            initialAnimation = this.animation.currentAnimation;
            initialLoopCount = this.animation.loopCount;
            // initialVelocity refers to the same Point object velocity holds at this moment.
            initialVelocity = velocity;
            if (this.animation.spineSkeleton != null) {
                // Shake and impact bones are collected once from the loaded skeleton.
                collectShakeBones();
                collectImpactBones();
            }
        }

        if (isHuman) {

            if (this.animation != null) {
                if (this.animation.spineSkeleton != null) {
                    // The shadow slot and attachment are cached so update can hide the shadow in
                    // the air and put it back on landing.
                    shadowSlot = this.animation.spineSkeleton.skeleton.findSlot("shadow");
                    shadowAttachment = this.animation.spineSkeleton.skeleton.getAttachment("shadow", "shadow");
                    loadJetpackSlots();
                }
            }
        }
    }

    public final void loadJetpackSlots() {
        // Expects slots jetpack, jetpack2, jetMuzzle, jetMuzzle2 and Helmet on the human skeleton,
        // since each found slot's data is read at once.
        jetpackSlot = animation.spineSkeleton.skeleton.findSlot("jetpack");
        jetpackSlot2 = animation.spineSkeleton.skeleton.findSlot("jetpack2");
        jetMuzzleSlot = animation.spineSkeleton.skeleton.findSlot("jetMuzzle");
        jetMuzzleSlot2 = animation.spineSkeleton.skeleton.findSlot("jetMuzzle2");
        jetpackAttachment = animation.spineSkeleton.skeleton.getAttachment(jetpackSlot.getData().getIndex(), "jetpack");
        jetpackAttachment2 = animation.spineSkeleton.skeleton.getAttachment(jetpackSlot2.getData().getIndex(), "jetpack");
        jetMuzzleAttachment = animation.spineSkeleton.skeleton.getAttachment(jetMuzzleSlot.getData().getIndex(), "jetMuzzle");
        jetMuzzleAttachment2 = animation.spineSkeleton.skeleton.getAttachment(jetMuzzleSlot2.getData().getIndex(), "jetMuzzle");
        helmetSlot = animation.spineSkeleton.skeleton.findSlot("Helmet");
        helmetAttachment = animation.spineSkeleton.skeleton.getAttachment(helmetSlot.getData().getIndex(), "Helmet");
    }

    @Override
    public void onDestroy() {
        // MEMBER_RELEASED reaches the wave through onExternalEvent, and parentWave is cleared so
        // removeFromWave has nothing left to send.
        if (parentWave != null) {
            this.onExternalEvent(Wave.MEMBER_RELEASED, this);
            parentWave = null;
        }

        // The enemy leaves the map's enemyList before the onCleanup hook runs.
        PolygonMap.getInstance().enemyList.remove(this);
        onCleanup();


        if (this.attachedVFX != null) {
            this.attachedVFX.setRemove(true);
        }

        if (ownerEnemy != null) {

            ownerEnemy.childCount--;
        }
        if (playerDanceOnDie) {
            this.enemy.player.onExternalEvent(612, this);
            playerDanceOnDie = false;
        }
    }

    @Override
    public void paintDebug(PolygonSpriteBatch g, Point cameraCoordinates) {
        if (currentState != null) {
            // Adds the current state to the entity's debug lines.
            entityProperiesDebug.add("state: " + currentState);
        }
    }

    @Override
    public void onSleep() {
        super.onSleep();
        // A dead enemy going to sleep still sends the dance event if it has not been sent.
        if (playerDanceOnDie) {
            if (currentHP <= 0) {
                this.enemy.player.onExternalEvent(612, this);
                playerDanceOnDie = false;
            }
        }
    }

    @Override
    public void onExternalEvent(int type, Entity entity) {
        super.onExternalEvent(type, entity);

        switch (type) {
            // 12, and 618 from this enemy's owner, deal 9999 damage with no source; 613 triggers
            // the tint or impact reaction; 606 and MEMBER_RELEASED are passed on to parentWave,
            // which must be set.
            case 12 -> {
                takeDamage(null, 9999);
            }
            case 613 -> {
                onAimHit(entity);
            }

            case 618 -> {
                if (ownerEnemy != null) {
                    if (entity.UID == ownerEnemy.UID) {
                        takeDamage(null, 9999);
                    }
                }
            }
            case 606 -> {
                this.parentWave.onExternalEvent(606, this.parentWave);
            }
            case Wave.MEMBER_RELEASED -> {
                this.parentWave.onExternalEvent(Wave.MEMBER_RELEASED, this.parentWave);

            }
        }
    }

    /**
     * Collects the bones whose slot name contains "slotImpact" together with
     * their slots and the first attachment of each slot.
     */
    public final void collectImpactBones() {
        Array f = this.animation.spineSkeleton.skeleton.getBones();

        for (int i = 0; i < f.size; i++) {
            Bone bone = (Bone) f.get(i);

            // The match is on the bone's name, and the slot is then found under that same name; a
            // bone without such a slot stays in impactBones but gets no map entries.
            if (bone.getData().getName().contains("slotImpact")) {
                if (impactBones == null) {
                    impactBones = new ArrayList();
                    impactSlots = new DictionaryKeyValue();
                    impactAttachments = new DictionaryKeyValue();
                }

                impactBones.add(bone);
            }
        }

        if (impactBones != null) {
            Iterator iterator = impactBones.iterator();
            while (iterator.hasNext()) {
                Bone bone = (Bone) iterator.next();
                Slot slot = this.animation.spineSkeleton.skeleton.findSlot(bone.getData().getName());
                if (slot != null) {
                    impactSlots.put(bone.getData().getIndex(), slot);
                    int ID = slot.getData().getIndex();
                    Array attachments = new Array();
                    // Only the first attachment of the default skin is kept for each slot.
                    this.animation.spineSkeleton.skeleton.getData().getDefaultSkin().findAttachmentsForSlot(ID, attachments);
                    Attachment attachment = (Attachment) attachments.get(0);
                    impactAttachments.put(ID, attachment);
                }
            }
        }
    }

    public final void updateRideEnemy() {

        // When the release timer expires during a running level the enemy leaves its carrier
        // through breakFromParent and reinitialize restarts its entry animation and jump velocity.
        if (rideReleaseTimer.update(deltaTime)) {
            if (LevelInfo.isLevelRunning()) {
                breakFromParent();
                reinitialize();
            }
        }


        faceTowardPlayer();
        // Facing -1 mirrors the skeleton.
        this.animation.spineSkeleton.skeleton.setFlipX(this.facingDirection == -1);
        this.animation.update();
    }

    @Override
    public void paint(PolygonSpriteBatch g, Point cameraCoordinates) {
        // With a removeTimer the dead enemy blinks; the bonus text is drawn only while bonusTime
        // is non-zero, and bounds are drawn last.
        if (removeTimer != null) {
            drawWithBlink(g, cameraCoordinates);
        } else {
            drawEnemy(g, cameraCoordinates);
        }

        if (bonusTime != 0) {
            drawDamageText(g, cameraCoordinates);

        }

        if (attackRange != null) {

            String[] debugStrings = Debug.flags;
        }
        drawBounds(g, cameraCoordinates);
    }

    public final void collectShakeBones() {
        Bone shakeBone = this.animation.spineSkeleton.skeleton.findBone("shakeBone");

        // Names run "shakeBone", "shakeBone2", "shakeBone3" and so on, stopping at the first
        // missing one; "shakeBone1" is never looked up. Without "shakeBone" the list stays null
        // and hits shake the root bone.
        int idx = 1;
        while (shakeBone != null) {
            if (shakeBones == null) {
                shakeBones = new ArrayList();
            }
            shakeBones.add(shakeBone);

            idx++;
            shakeBone = this.animation.spineSkeleton.skeleton.findBone("shakeBone" + idx);
        }
    }

    public final void updateWaitingPlayer() {
        // In range the enemy attacks and the aim is clamped to the shoot cone; out of range it
        // aims along its facing and records that, so the next attack end plays idle with loop
        // count -1.
        if (this.isPlayerInRange()) {
            this.playAttackStart();
            if (this.enemy.aimBone != null) {
                float angle = this.enemy.getRangeAngle();
                this.enemy.targetAimAngle = this.enemy.attackRange.clampAngle(angle);
            }
        } else {
            this.enemy.updateFacingAngle();
            this.wasOutOfRange = true;
        }
    }

    public final void spawnBloodEffect(Entity other) {
        // No blood for ID 351 or shock damage.
        if (other.ID != 351 && !other.doesShockDamage) {
            float rotation = other.rotation;
            if (rotation != 270) {
                int side = rotation > 90 ? 1 : rotation == 90 ? 0 : -1;
            }
            float angle = 0;
            // A source with rotation exactly 0 turns the emitter to 180; any other rotation gives
            // 0.
            boolean flip = rotation == 0;
            Point p = other.position;
            // Bullets place the blood at their impact point, other sources at their position.
            if (other.isBullet)
                p = other.bullet.getImpactVFXPos();

            VFXData blood = this.getVFXForSize(sizeType);

            // The effect is scaled to 0.8 of the enemy's X scale; afterwards the bullet's
            // onPlayedBloodEffect is called.
            Entity entity = VFXData.createVFX(blood, p.x, p.y, false, 1, 0, this.getScaleX() * 0.8f, false, this, false, null);

            if (entity != null) {

                ((ParticleFX) entity).setEmitterAngle(flip ? 180 : angle);
            }

            if (other.isBullet) {
                other.bullet.onPlayedBloodEffect();

            }
        }

    }

    public final void updatePowerUpTimer() {
        if (this.powerUpTimer != null) {
            // Each time the timer fires the next id from the pool is spawned; takeDamage stops the
            // timer on death.
            if (this.powerUpTimer.update(deltaTime)) {
                spawnPowerUp((String) this.powerUpPool.getNext());
            }
        }
    }

    public final void onCinematicUpdate() {
    }

    @Override
    public void setKeepAlive() {
        // keepAlive defaults to true, so the enemy joins the map's keep-alive list unless the map
        // says otherwise.
        this.keepAlive = Boolean.parseBoolean((String) this.entityMapInfo.attributes.getOrDefault("keepAlive", "true"));
        if (this.keepAlive) PolygonMap.getInstance().addKeepAliveObject(this);
    }

    /**
     * Removes the enemy and spawns a VFX blast if it's within the visible screen.
     */
    public void killEnemy() {
        // Removal here bypasses handleDeath, so no death state or animation is chosen.
        this.setRemove(true);
        if (Utility.isInsideRect(this, PolygonMap.cameraRect)) {
            VFXData.createVFX(this.groundBlastVFX, this.position.x, this.position.y, false, 1, 0, 1, false, this, false, null);

        }
    }

    /**
     * Clears the impact attachments when the impact slot timer ends.
     */
    public void updateDeathTimer() {
        // Called from updateHitTint each frame.
        if (this.impactSlotTimer.update(deltaTime)) {
            clearImpactAttachments();
            this.impactSlotTimer.stop();
        }
    }

    public void updateHitTint() {
        // When the tint timer ends the tint returns to white and the cooldown starts; hits during
        // the cooldown do not tint again.
        if (hitTintTimer.update(deltaTime)) {
            hitTintTimer.stop();
            tintColor.set(1, 1, 1, 1);
            hitCooldownTimer.activate();
        }
        updateDeathTimer();
        if (hitCooldownTimer.update(deltaTime)) {
            hitCooldownTimer.stop();
        }
    }

    public final void updatePlayerRef() {
        // Refreshed each update, so player is whatever the query returns first for the current
        // position.
        this.player = ViewGameplay.playerQuery.getFirstPlayer(this.position);
    }

    @Override
    public void createParachuteObject() {
        // Once the parachute exists, updateStateAnimation starts the parachute idle.
        super.createParachuteObject();
        updateStateAnimation();
    }

    /**
     * Updates an enemy hanging on a parachute and drops it once it or the parachute lands.
     */
    public final void updateParachuteEnemy() {


        if (currentHP > 0) {
            faceTowardPlayer();
            if (pathWay != null) {
                moveAlongPath();
            }
            if (isHuman) {
                updateWaitingPlayer();
            }
        }

        // Drops when this enemy is on the ground, or while it is airborne once the parachute's
        // game object has landed.
        if (!isOnGround) {
            if (parent.gameObject != null) {
                if (parent.gameObject.isOnGround) {
                    dropFromParachute();
                }
            }
        } else {
            dropFromParachute();
        }

        // Snap, flip, animation and collision run every frame, dead or alive.
        EnemyUtils.snapToGround(this.enemy);
        this.animation.spineSkeleton.skeleton.setFlipX(this.facingDirection == -1);
        this.animation.update();
        collision.update();


    }

    /**
     * Updates an enemy entering with a jump or roll until it lands.
     */
    public final void updateGroundEnemy() {
        // In state 12, 13 or deathState the entry ends and physics, animation and collision are
        // skipped for this frame.
        if (currentState.id == 12 || currentState.id == 13 || currentState.id == deathState) {
            this.entryMode = 3;
        } else {


            if (this.currentHP > 0) {
                if (isOnGround) {
                    playJumpAnim();
                } else {
                    EnemyUtils.patrol(this);

                }
                // While falling (positive y velocity) the enemy takes its wave's draw order.
                if (velocity.y > 0) {
                    if (parentWave != null) {
                        drawOrder = parentWave.drawOrder;
                    }
                }
            } else if (currentHP <= 0) {
                // A dead entering enemy goes to onDeathTimerExpired once it lands or leaves the
                // camera, and any fire on it is put out.
                if (isOnGround || !Utility.isInsideRect(enemy, PolygonMap.cameraRect)) {
                    onDeathTimerExpired();
                    if (fireBurn != null && fireBurn.isBurning) {
                        fireBurn.extinguish();
                    }
                }
            }

            EnemyUtils.updatePhysics(this, false);
            this.animation.spineSkeleton.skeleton.setFlipX(this.facingDirection == -1);
            updateFacingAngle();
            this.animation.update();
            collision.update();
        }
    }

    @Override
    public final void update() {
        // Order matters: the player is refreshed and the queued state applied before spawn setup,
        // aiming, off-screen removal, the movement path and the timers.
        updatePlayerRef();
        applyPendingState();
        if (formationBlasts != null) {
            formationBlasts.update();
        }
        handleSpawnParachute();
        // Humans do not aim during their entry jump.
        if (aimBone != null && (!isHuman || !isJumpState())) {
            updateAim();
        }
        if (showTutorial == null) {
            removeIfOffScreen();
        }
        // One path runs per frame: human jumping riders of a stack enemy, parachute riders, entry
        // jump or roll, or the subclass's updateEnemy.
        if (isHuman && isJumpState() && Constants.isStackEnemy(parent.ID)) {
            drawOrder = parent.drawOrder - 1;
            updateRideEnemy();
        } else if (parent.ID == 111) {
            updateParachuteEnemy();
        } else if (isJumpState()) {
            updateGroundEnemy();
        } else {
            updateEnemy();
        }
        // The shadow is hidden while airborne.
        if (shadowSlot != null) {
            if (!isOnGround) {
                shadowSlot.setAttachment(null);
            } else {
                shadowSlot.setAttachment(shadowAttachment);
            }
        }
        updateWithSimpleObject();
        updateSlide();
        // Copies the enemy's scale onto the root bone every frame.
        if (rootBone != null) {
            rootBone.setScaleX(getScaleX());
            rootBone.setScaleY(getScaleY());
        }
        if (dieExplosions != null) {
            dieExplosions.update();
        }
        updateStunTimer();
        updatePowerUpTimer();
        updateHitTint();
        if (bonusTextTimer.update(deltaTime)) {
            bonusTextTimer.stop();
        }
        if (!isCinematicPlaying) {
            onCinematicUpdate();
        }
    }

    @Override
    public void updateAfterCinematicTimeLineUpdate() {
        onCinematicUpdate();
    }

    @Override
    public void updateBeforeCinematicTimeLineUpdate() {
        super.updateBeforeCinematicTimeLineUpdate();
        // Same scale copy as in update, for the cinematic timeline path.
        if (rootBone != null) {
            rootBone.setScaleX(getScaleX());
            rootBone.setScaleY(getScaleY());
        }
    }

    /**
     * Carries the enemy along with the active simple object.
     */
    public void updateWithSimpleObject() {
        // && binds tighter than ||: the enemy is carried when dead and neither flying nor
        // stationary, or when on the ground and not hovering. It moves against the simple object's
        // velocity, and a human whose x velocity is exactly 8 or -8 is stopped.
        if (SimpleObject.getInstance() != null && position != null
                && (!Constants.isFlyingEnemy(ID) && !Constants.isStationaryEnemy(ID) && currentHP <= 0 || !Constants.isHoveringEnemy(ID) && isOnGround)) {
            position.x -= SimpleObject.getInstance().velocity.x * deltaTime;
            position.y -= SimpleObject.getInstance().velocity.y * deltaTime;
            if (isHuman && Math.abs(velocity.x) == 8) {
                velocity.x = 0;
            }
        }
    }

    /**
     * The format is "hp-switchName" pairs separated by commas. The name must already be in
     * PolygonMap.entities, which is why this runs from onCreatedAllObjects. Because '-'
     * separates HP from name, a switch name containing '-' is cut at its first dash.
     */
    public final void initHpSwitches() {
        String switchData = this.entityMapInfo.attributes.get("hpSwitchToActivate");
        if (switchData != null) {
            hpSwitchThresholds = new ArrayList();
            hpSwitches = new DictionaryKeyValue();

            String[] pointsStr = switchData.split(",");


            for (String key : pointsStr) {
                String value[] = key.split("-");

                float hp = Float.parseFloat(value[0]);
                // hpSwitches is keyed by the parsed HP as a Float, the same values takeDamage
                // reads back from hpSwitchThresholds.
                Switch_v2 tmpSwitch = ((Switch_v2) PolygonMap.entities.get(value[1]));
                hpSwitches.put(hp, tmpSwitch);
                hpSwitchThresholds.add(hp);

            }
        }
    }

    /**
     * Inner class, so isInRange can call the enclosing enemy's isScreenActive. It describes a cone
     * of the given radius around the owner between two edge directions, plus mirrored edges for
     * the other facing.
     */
    public class Range {

        public float radius, offsetX;
        public float shootStartAngle, shootEndAngle;
        public Point edgeStartPoint, edgeEndPoint;
        public Point shootStartPoint, shootEndPoint;
        public float startAngle, endAngle;
        public Enemy owner;
        public Point shootEdgeStart, shootEdgeEnd;
        public Point shootStartRim, shootEndRim;

        public Range(float radius, float startAngle, float endAngle, Enemy owner) {
            this.radius = radius;
            this.startAngle = startAngle;
            this.endAngle = endAngle;
            // Edge points lie at radius along startAngle and endAngle; the shoot points use 180
            // minus each angle, the same edges mirrored across the vertical axis.
            edgeStartPoint = new Point(radius * Utility.cos(startAngle), radius * Utility.sin(startAngle));
            edgeEndPoint = new Point(radius * Utility.cos(endAngle), radius * Utility.sin(endAngle));
            shootStartPoint = new Point(radius * Utility.cos(180 - startAngle), radius * Utility.sin(180 - startAngle));
            shootEndPoint = new Point(radius * Utility.cos(180 - endAngle), radius * Utility.sin(180 - endAngle));
            this.owner = owner;
        }


        public Range(float r, float a, float b, Enemy owner, float offsetX, float shootStart, float shootEnd) {
            this(r, a, b, owner);
            this.offsetX = offsetX;
            shootStartAngle = shootStart;
            shootEndAngle = shootEnd;
            // The shoot-angle edges and their mirrors are built the same way.
            shootEdgeStart = new Point(radius * Utility.cos(shootStartAngle), radius * Utility.sin(shootStartAngle));
            shootEdgeEnd = new Point(radius * Utility.cos(shootEndAngle), radius * Utility.sin(shootEndAngle));
            shootStartRim = new Point(radius * Utility.cos(180 - shootStartAngle), radius * Utility.sin(180 - shootStartAngle));
            shootEndRim = new Point(radius * Utility.cos(180 - shootEndAngle), radius * Utility.sin(180 - shootEndAngle));
        }


        public final boolean isOnSideOfLine(float edgeX, float edgeY, float px, float py) {
            // Sign of the 2D cross product of point and edge: with edge (1, 0) the point (0, -1)
            // gives 1 (true) and (0, 1) gives -1 (false); points on the line count as true.
            return (-edgeX * py + edgeY * px) >= 0;
        }

        /**
         * Keeps an angle inside the shoot cone. With shootStartAngle 45, input 60 returns 45,
         * input 10 is kept, and input 120 mirrors to 60, which is past 45, so it returns 180 - 45
         * = 135.
         */
        public float clampAngle(float angle) {
            float inputAngle = Utility.normalizeAngle(angle);
            float minAngle = shootStartAngle;
            float maxAngle = Utility.normalizeAngle(shootEndAngle);

            // حالة زاوية الشوت الطبيعية
            if (inputAngle <= 90 || inputAngle >= 270) {
                if (inputAngle <= 90 && inputAngle > minAngle) {
                    return minAngle;
                }
                if (inputAngle >= 270 && inputAngle < maxAngle) {
                    return maxAngle;
                }
            } else {
                // حالة زاوية الشوت المعكوسة
                float mirroredInputAngle = Utility.normalizeAngle(180 - inputAngle);
                if (mirroredInputAngle < 90 && mirroredInputAngle > minAngle) {
                    return Utility.normalizeAngle(180 - minAngle);
                }
                if (mirroredInputAngle > 270 && mirroredInputAngle < maxAngle) {
                    return Utility.normalizeAngle(180 - maxAngle);
                }
            }

            return Utility.normalizeAngle(angle);
        }

        public boolean isInRange(float x, float y, boolean shootMode) {
            if (!isScreenActive()) {
                return false;
            }
            // Coordinates are made relative to the cone's centre: owner x minus offsetX normally,
            // owner x plus offsetX when mirrored, and the owner's y.
            float yPos = owner.position.y;

            // x is the x position of the player
            if (!shootMode) {
                x -= (this.owner.position.x - offsetX);
                y -= yPos;
                if (isWithinRadius(x, y)) {
                    // Inside means within the radius, on the true side of the start edge and not
                    // on it for the end edge.
                    if (isOnSideOfLine(edgeStartPoint.x, edgeStartPoint.y, x, y) && !isOnSideOfLine(edgeEndPoint.x, edgeEndPoint.y, x, y)) {
                        return true;
                    }
                }
            } else {
                x -= (this.owner.position.x + offsetX);
                y -= yPos;
                if (isWithinRadius(x, y)) {
                    // Mirroring reverses orientation, so both side tests are reversed.
                    if (!isOnSideOfLine(shootStartPoint.x, shootStartPoint.y, x, y) && isOnSideOfLine(shootEndPoint.x, shootEndPoint.y, x, y)) {
                        return true;
                    }
                }
            }
            return false;
        }

        public final boolean isWithinRadius(float x, float y) {
            // Squared distances avoid a square root; the rim counts as inside.
            return (x * x + y * y) <= (radius * radius);
        }
    }


    public void generateDebris() {
        // initFromAttributes calls this last, giving each enemy a fresh DebrisManager.
        debrisManager = new DebrisManager();
    }

    /** Throws one debris off each bone of the comma-separated list (an animation event's text). */
    public void spawnDebris(String bones) {
        // The bone list text is its own cache key: bones are loaded once per distinct text and
        // reused afterwards. Needs debrisManager from generateDebris.
        if (!debrisManager.boneMap.containsKey(bones)) {
            debrisManager.loadBones(bones, animation);
        }
        debrisManager.spawnDebris(bones, animation);
    }

    /** Stops the sounds the skeleton's events started; the skeleton here starts none, so there is nothing to stop. */
    public void stopSpineSounds() {
    }
}
