/*
 * Defines a collectible pickup that builds its stats, animation and axis-aligned collision while
 * it is constructed. It reads a shared CSV config that per-entity map attributes can override.
 * Each update either drops it under gravity onto ground or platforms, or bounces it inside an
 * inset of the camera view. Meanwhile a stay timer and then a blink timer count down to its
 * removal. When attracted it slides toward the active player and is collected once close enough.
 * Pickups whose name contains "Ad" spawn a launched power-up when the reward callback arrives.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.collisions.Collision;
import com.taltavik.gamemanager.collisions.CollisionAABB;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.newgameproject.menu.AdEventListener;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.screens.ScreenPause;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class PowerUps extends GameObject implements AdEventListener {
    /**
     * Shared by every instance; created by the first loadConstantsFromConfig call and cleared by
     * _initStatic or _deallocateStatic.
     */
    public static ConfigrationAttributes config;
    public static final int typeId = PlatformService.stringToId("powerup");
    public Timer lifeTimer;
    public Timer blinkTimer;
    public boolean isRandom;
    public boolean removeOnTimer;
    public boolean moveInScreen;
    public boolean isLaunched;
    public boolean isAd = false;
    public String powerUpName = null;

    public boolean isAttracted;
    /**
     * Lerp factor toward the player; update adds 0.01 each attracted frame, so each step closes
     * 30%, then 31%, and so on of the remaining gap.
     */
    public float attractProgress = 0.3f;

    public float flySpeed;

    public boolean isDeallocating = false;

    public static final String[] variantNames = {"PowerUpVariant1", "PowerUpVariant2", "PowerUpVariant3", "PowerUpVariant4", "PowerUpVariant5"};
    public static final String[] gunNames = {"PowerUpChaserGun"};

    /**
     * Set by paint; onSleep passes it to setRemove, so only a pickup that has been rendered at
     * least once is removed when it goes to sleep.
     */
    public boolean wasDrawn;

    public PowerUps(EntityMapInfo entityMapInfo) {
        this(entityMapInfo, false);
    }

    public PowerUps(EntityMapInfo entityMapInfo, boolean launched) {
        super(112, entityMapInfo);
        initialize();
        // jumpSpeedY is only loaded inside initialize, so the launch velocity must be set after
        // it; the negative y velocity makes updateCollisionLayer ignore collisions at first.
        if (launched) {
            velocity.y = -jumpSpeedY;
        }
        this.isLaunched = launched;
    }

    /**
     * The name is puName plus "." plus a number from PlatformService.getRandom(100), which gives
     * instances distinct names; initAnimationAndCollision strips the suffix again. The isRandom
     * and removeOnTimer values set here take precedence over the CSV in getConfigValue.
     */
    public static void spawnPowerUp(String puName, Point spawnPoint) {
        String subName = puName + "." + PlatformService.getRandom(100);
        EntityMapInfo info = new EntityMapInfo();
        float[] size = new float[3];
        float[] scale = {1f, 1f, 1f};
        float[] color = {1f, 1f, 1f, 1f};
        DictionaryKeyValue<String, String> flags = new DictionaryKeyValue<>();
        info.init(subName, new float[]{spawnPoint.x, spawnPoint.y, spawnPoint.z} , size,  scale,  color,  flags);
        info.attributes.put("hasBox", "false");
        info.attributes.put("isRandom", "false");
        info.attributes.put("isFlying", "true");
        info.attributes.put("removeOnTimer", "true");

        PowerUps temp = new PowerUps(info, true);

        EntityCreatorAlphaGuns2.addToList(PolygonMap.getInstance(), temp, info.name, flags);
    }

    public static boolean isVariantName(String puName) {

        // Matches by substring, so a "."-suffixed spawn name of a variant also counts.
        for (String variantName : variantNames) {
            if (Utility.contains(puName, variantName)) {
                return true;
            }
        }

        return false;
    }


    public static void _deallocateStatic() {
        if (config != null) {
            config.deallocate();
        }
        config = null;
    }

    public static void _initStatic() {
        config = null;
    }

    private void loadConstantsFromConfig() {
        // Must run before loadStatsFromConfig, because getConfigValue falls back to
        // config.attributes.
        if (config == null) {
            config = new ConfigrationAttributes("Configs/GameObjects/powerUps.csv");
        }
        lifeTimer = new Timer(config.powerUpStayTime);
        blinkTimer = new Timer(config.powerUpBlinkTime);
    }


    public void onCollectedBy(Player player) {
    }

    @Override
    public void onExternalEvent(int i, Entity entity) {
        super.onExternalEvent(i, entity);
        // Both event ids are forwarded to the parent wave with the wave itself as the entity;
        // onDestroy checks parentWave for null before raising MEMBER_RELEASED.
        if (i == 606) {
            parentWave.onExternalEvent(606, this.parentWave);
        } else if (i == Wave.MEMBER_RELEASED) {
            parentWave.onExternalEvent(Wave.MEMBER_RELEASED, this.parentWave);
        }
    }

    @Override
    public void onDestroy() {
        if (parentWave != null) onExternalEvent(Wave.MEMBER_RELEASED, this);
    }

    @Override
    public void onSleep() {
        super.onSleep();
        this.setRemove(wasDrawn);
    }

    private void updateWithSimpleObject() {
        if (SimpleObject.getInstance() != null) {
            // Subtracts SimpleObject's per-frame displacement, so a grounded pickup shifts
            // opposite to that object's motion.
            position.x -= (SimpleObject.getInstance().velocity.x * deltaTime);
            position.y -= (SimpleObject.getInstance().velocity.y * deltaTime);
        }
    }

    public void removeSelf() {
        this.setRemove(true);
    }

    @Override
    public void onRewardGranted() {
        Debug.print("//** Giving In Game reward");

        collectReward();
    }

    public void collectReward() {
        // Spawns the pickup named by powerUpName, chosen in loadStatsFromConfig, at this position,
        // then flags this one for removal.
        SoundManager.playSoundWithLoop(153, false);

        spawnAdPowerUp();

        this.setRemove(true);
    }

    @Override
    public void onNoInternet() {
        // Both failure callbacks finish the pause screen's exit and discard the pickup without a
        // reward.
        ScreenPause.onExitAnimComplete();
        removeSelf();
    }

    @Override
    public void onVideoUnavailable() {
        ScreenPause.onExitAnimComplete();
        removeSelf();
    }

    public final void updateLifeTimer() {
        // The stay timer hands over to the blink timer, and removal comes only when blinking ends,
        // so the lifetime is powerUpStayTime plus powerUpBlinkTime.
        if (lifeTimer.update(deltaTime)) {
            lifeTimer.stop();
            blinkTimer.activate();
        }

        if (blinkTimer.update(deltaTime)) {
            this.setRemove(true);
        }
    }

    public String getConfigValue(String keyValue) {
        // The entity attribute wins over the CSV value. If neither has the key the result is null,
        // which makes Float.parseFloat throw and Boolean.parseBoolean return false.
        return (String) entityMapInfo.attributes.getOrDefault(keyValue, config.attributes.get(keyValue));
    }

    public final void updateCollisionLayer() {
        // Drifts sideways by jumpSpeedX while airborne; collisions are ignored while y velocity is
        // negative, the launch direction, and the power-up layer returns once it turns.
        if (!isOnGround) {
            position.x += jumpSpeedX * deltaTime;
        }
        if (velocity.y < 0f) {
            collision.setCollisionLayer(Collision.IGNORE_COLLISIONS);
        } else {
            collision.setCollisionLayer("layerPowerUp");
        }
    }

    public final String randomGunName() {
        // gunNames has one entry, so any in-range index yields PowerUpChaserGun.
        return gunNames[PlatformService.getRandom(gunNames.length)];
    }

    public final void spawnAdPowerUp() {
        spawnPowerUp(powerUpName, position);
    }

    public final void drawSkeleton(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        SpineSkeleton.render(polygonSpriteBatch, animation.spineSkeleton.skeleton, point);
    }

    @Override
    public void createParachuteObject() {

        super.createParachuteObject();
    }

    @Override
    public void setKeepAlive() {
        keepAlive = Boolean.parseBoolean((String) entityMapInfo.attributes.getOrDefault("keepAlive", "true"));

        if (keepAlive) {
            PolygonMap.getInstance().addKeepAliveObject(this);
        }
    }

    @Override
    public boolean shouldUpdateObject(Rect rect) {
        // A pickup flagged for removal is always updated, whatever the superclass decides from the
        // rect.
        if (shouldRemove()) {
            return true;
        }
        return super.shouldUpdateObject(rect);
    }

    public final void bounceInCamera() {
        // Integrates velocity, then reflects it at a 5% inset from each camera edge and clamps the
        // position onto that inset.
        position.x += velocity.x * deltaTime;
        position.y += velocity.y * deltaTime;

        //****bouncing code
        float cameraRight = CameraController.getRight() - CameraController.getWidth() * 0.05F;
        float cameraleft = CameraController.getLeft() + CameraController.getWidth() * 0.05f;
        float cameraBottom = CameraController.getBottom() - CameraController.getHeight() * 0.05F;
        float cameraTop = CameraController.getTop() + CameraController.getHeight() * 0.05F;

        if (position.x > cameraRight) {
            velocity.x = -velocity.x;
            position.x = cameraRight;

        } else if (position.x < cameraleft) {
            velocity.x = -velocity.x;
            position.x = cameraleft;
        }
        if (position.y > cameraBottom) {
            velocity.y = -velocity.y;
            position.y = cameraBottom;

        } else if (position.y < cameraTop) {
            velocity.y = -velocity.y;
            position.y = cameraTop;

        }

    }

    @Override
    public void updateObjectBounds() {

        if (animation != null) {
            // Horizontal extent is two and a half scaled animation widths each side, vertical half
            // a height: width 100, height 80, scale 1 at (0,0) gives left -250, right 250, top
            // -40, bottom 40.
            left = position.x - animation.getWidth() * getScaleX() * 5 / 2;
            right = position.x + animation.getWidth() * getScaleX() * 5 / 2;

            top = position.y - animation.getHeight() * getScaleY() * 1 / 2;
            bottom = position.y + animation.getHeight() * getScaleY() * 1 / 2;
        }
    }

    public void animationEvent(int trackIndex, float time, String eventName) {

    }

    public void animationStateComplete(int animationIndex) {

    }

    public void delayedUpdate() {

    }

    public void onAwake() {

    }

    public void resetGameObject() {

    }

    public void deallocate() {

    }

    @Override
    public void _deallocateClass() {
        // Guards against re-entry while the superclass deallocation runs; the flag is cleared at
        // the end.
        if (isDeallocating) {
            return;
        }
        isDeallocating = true;
        if (lifeTimer != null) {
            lifeTimer.deallocate();
        }
        lifeTimer = null;
        if (blinkTimer != null) {
            blinkTimer.deallocate();
        }
        blinkTimer = null;
        super._deallocateClass();
        isDeallocating = false;
    }

    public final void loadStatsFromConfig() {
        maxHP = currentHP = Float.parseFloat(getConfigValue("HP"));
        gravity = Float.parseFloat(getConfigValue("gravity"));
        maxVelocityY = Float.parseFloat(getConfigValue("maxDownwardVelocity"));
        flySpeed = Float.parseFloat(getConfigValue("flySpeed"));
        isRandom = Boolean.parseBoolean(getConfigValue("isRandom"));
        removeOnTimer = Boolean.parseBoolean(getConfigValue("removeOnTimer"));
        jumpSpeedY = Float.parseFloat(getConfigValue("jumpHeight"));
        jumpSpeedX = Float.parseFloat(getConfigValue("jumpSpeed"));
        moveInScreen = Boolean.parseBoolean(getConfigValue("moveInScreen"));
        // The "Ad" case takes its gravity and fall limit straight from the CSV with no per-entity
        // override. It also picks its reward up front: a random entry of the comma-separated
        // powerUpList attribute, or else a random gun name.
        if (Utility.contains(name, "Ad")) {
            gravity = Float.parseFloat(config.attributes.get("adGravity"));
            maxVelocityY = Float.parseFloat(config.attributes.get("adMaxDownwardVelocity"));
            maxHP = currentHP = Float.parseFloat(getConfigValue("HPAdPowerUp"));
            isAd = true;
            if (entityMapInfo.attributes.containsKey("powerUpList")) {
                String[] list = Utility.splitString(entityMapInfo.attributes.get("powerUpList"), ",");
                powerUpName = list[PlatformService.getRandom(list.length)];
            } else {
                powerUpName = randomGunName();
            }
        }
    }

    public void initAnimationAndCollision() {
        animation = new SkeletonAnimation(this, BitmapCacher.powerUpSkeleton);
        // isRandom swaps in a gun name for the animation only; a spawned name such as
        // PowerUpChaserGun.42 is cut at the first "." to PowerUpChaserGun before becoming an
        // animation id.
        String animationName = name;
        if (isRandom) {
            animationName = randomGunName();
        }
        if (animationName.contains(".")) {
            animationName = animationName.substring(0, animationName.indexOf("."));
        }
        animation.setAnimation(PlatformService.stringToId(animationName), true, -1);

        if (moveInScreen) {
            // Screen-bound pickups start moving diagonally at flySpeed on both axes, and
            // bounceInCamera keeps reflecting them.
            velocity.set(flySpeed, flySpeed);
        }

        animation.update();

        collision = new CollisionAABB(this);

        collision.boundingBox.limitX = -2000;
        collision.boundingBox.limitY = -2000;
        collision.setCollisionLayer("layerPowerUp");

    }

    public void initialize() {
        // Order matters: initAnimationAndCollision reads isRandom, moveInScreen and flySpeed set
        // by loadStatsFromConfig, which in turn needs the config loaded first.
        BitmapCacher.loadPowerUpSkeletons();
        SoundManager.loadPowerUpSounds();
        loadConstantsFromConfig();
        loadStatsFromConfig();
        initAnimationAndCollision();
        targetable = false;
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        // During cinematics timeline VFX is hidden, nothing is drawn and wasDrawn is left
        // unchanged.
        if (CameraController.isInCinematic()) {
            showTimelineVFX(false);
            return;
        }
        showTimelineVFX(true);

        if (blinkTimer.isRunning()) {
            // While blinking, the skeleton is drawn only on frames 5 to 9 of every 10 elapsed
            // frames, so it shows half the time.
            if (blinkTimer.getElapsedFrames() % 10 >= 5) {
                drawSkeleton(polygonSpriteBatch, point);
            }

        } else {
            drawSkeleton(polygonSpriteBatch, point);

        }
        wasDrawn = true;
    }

    @Override
    public void paintDebug(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        collision.paint(polygonSpriteBatch, point);
        drawBounds(polygonSpriteBatch, point);
    }


    public void update() {
        if (CameraController.isInCinematic()) {
            animation.update();
            return;
        }

        // Removal is only flagged here, so the rest of this update still runs.
        if (Game.noAds && isAd) {
            setRemove(true);

        }

        if (!moveInScreen) {


            //***gravity
            GameObjectUtils.applyGravity(gameObject);

            //***ground check
            if (velocity.y >= 0f) {
                // Ground is only checked while falling or at rest; on the way up isOnGround is
                // forced false.
                GameObjectUtils.checkGroundCollision(gameObject, CollisionPoly.COLLISION_GROUND | CollisionPoly.COLLISION_PLATFORM);

                if (isOnGround) {
                    // Landing detaches the pickup from a parent whose ID is 111. In this branch
                    // the stay timer only advances while grounded, so a pickup still falling does
                    // not expire.
                    if (parent.ID == 111) {
                        breakFromParent();
                    }

                    updateLifeTimer();
                    updateWithSimpleObject();
                }
            } else {
                isOnGround = false;

            }
        } else {
            updateLifeTimer();

            bounceInCamera();
        }

        if (isLaunched) {
            updateCollisionLayer();
        }

        // Skipped while the active player is swimming. The distance is taken before this frame's
        // move, with collection under 400. For a still player 1000 away, the gap goes to 700, then
        // 483, then 328. Collection comes on the fourth frame.
        if (isAttracted && !ViewGameplay.playerQuery.getActivePlayer().isSwimmingMode()) {
            float distance = Utility.distance(ViewGameplay.playerQuery.getActivePlayer().position, this.position);
            this.position.x = Utility.lerp(this.position.x, ViewGameplay.playerQuery.getActivePlayer().position.x, attractProgress);
            this.position.y = Utility.lerp(this.position.y, ViewGameplay.playerQuery.getActivePlayer().position.y, attractProgress);
            attractProgress += 0.01f;
            if (distance < 400) {
                SoundManager.playSound(222, 1.0f, false);
                onCollectedBy(ViewGameplay.playerQuery.getActivePlayer());
                AdditiveVFX.createAdditiveVFX(PlatformService.stringToId("powerupTaken"), 0, 0, true, 1, 0, 1, false, 1, 1, 1, 1, 1, ViewGameplay.playerQuery.getActivePlayer(), false, null, (int) (ViewGameplay.playerQuery.getActivePlayer().drawOrder - 5));
                this.setRemove(true);
            }

        }

        animation.update();
        collision.update();
    }
}
