/*
 * Runs the player character. The constructor loads the shared CSV config, builds a skeleton
 * animation and an AABB collision from it, places the entity from map data or a checkpoint, and
 * allocates a position history. Each update advances the PlayerStateManager, syncs the skeleton
 * flip, animation and collision, runs the input and post-update hooks, then writes the position
 * into a 100-row ring buffer. Animation, cinematic, switch and external events are routed here to
 * drive slow motion, control locking, level completion, the save-me cost and laser cleanup. Many
 * methods are empty hooks for subclasses to override.
 */
package com.taltavik.newgameproject.player;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.cinematic.Cinematic;
import com.taltavik.gamemanager.collisions.Collision;
import com.taltavik.gamemanager.collisions.CollisionSpineAABB;
import com.taltavik.gamemanager.controller.ControllerListener;
import com.taltavik.gamemanager.controller.ControllerManager;
import com.taltavik.gamemanager.levels.Level;
import com.taltavik.gamemanager.levels.LevelInfo;
import com.taltavik.newgameproject.AdditiveVFX;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.BulletSpawner;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.FireVFX;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.bullets.BulletData;
import com.taltavik.newgameproject.cooking.FoodItem;
import com.taltavik.newgameproject.laserNode.LaserBeam;
import com.taltavik.newgameproject.screens.ScreenSaveME;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.LoadResources;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.inputmapping.AG2Action;

import org.json.JSONArray;
import org.json.JSONException;

public class Player extends GameObject implements ControllerListener {

    /**
     * Shared by every Player instance. loadConfig fills it once from the CSV, and
     * _deallocateStatic clears it so the next Player reloads it.
     */
    public static DictionaryKeyValue playerConfig; //map for player config read from csv
    public static float speedScale = 1f;
    /** Delta time of the players' clock (slow motion changes it); player bullets follow it. */
    public static float playerDeltaTime = 1f / 60f;

    public PlayerStateManager stateManager;
    public boolean isInvulnerable;
    public boolean isDeallocated;
    public boolean visible;


    /**
     * position history
     */
    public Point previousPosition;
    /**
     * Ring buffer of past positions, one {x, y} row per update, allocated with 100 rows by
     * initialize. historyIndex is the last row written and historyCursor the row after it, which
     * is the oldest entry once the buffer has wrapped.
     */
    public float[][] positionHistory;
    public int historyIndex;       //stores the current index
    public int historyCursor;      //read cursor into the history
    public boolean isPaused;

    /**
     * Set by setForcedSpeed, for example to -10.5 by the autoMoveInAir cinematic event.
     */
    public float forcedSpeed;
    /**
     * Identifies this player to ControllerManager when locking, and to PlayerInventory as the key
     * of its inventory.
     */
    public int controllerId;
    public boolean inputLocked = false;
    public boolean physicsPaused;

    public final int historyCapacity = 100;

    public ArrayList pointList = new ArrayList();
    public Rect bounds = new Rect();


    public Player(EntityMapInfo entityMapInfo) {
        this(-1, null, entityMapInfo);
    }

    //constructor for player
    public Player(int id, BulletData bulletData, EntityMapInfo entityMapInfo) {
        super(100);
        Debug.print("Player start");
        this.type = id;

        //load from def files
        loadConfig(entityMapInfo);
        // The order matters. initPlayerType creates the skeleton animation that createCollision
        // builds its AABB from, and applyMapInfo then refreshes both, so neither step may run
        // before the animation exists.
        initPlayerType(entityMapInfo);
        createCollision();
        collision.setCollisionLayer("playerLayer");
        applyMapInfo(entityMapInfo, true);
        currentHP = 10;
        maxHP = 10;
        Debug.print("Player start2");
        //damage of player
        damage = 1;

        //instantiate all non-static fields that need initialisation only once
        initialize();
        callDelayedUpdateEvery(10);
        // Must follow initialize, which allocates positionHistory. It seeds the last row with the
        // spawn position that applyMapInfo set.
        initPositionHistory();
        Debug.print("Player end");
        targetable = true;
        saveMeIndex = 0;
    }

    public static void _deallocateStatic() {
        playerConfig = null;
    }

    /**
     * Hook for subclasses, empty by default
     */
    public void onEnter() {

    }

    public final void createSkeletonAnimation() {
        animation = new SkeletonAnimation(this, BitmapCacher.foodShakeSkeleton);
    }


    /**
     * initialises the player according to the player type
     * air swim or land
     */
    public void initPlayerType(EntityMapInfo entityInfo) {

        //set player type
        String playerType = "land";

        // Without map info the player type stays land.
        if (entityInfo != null) {
            playerType = (String) entityInfo.attributes.getOrDefault("playerType", "land");
        }


        //load animations
        if (playerType.equalsIgnoreCase("air")) {
            // All recognised types (air, swim, land, case ignored) load the same skeleton. A value
            // matching none of them creates no animation here.
            BitmapCacher.loadFoodShakeSkeleton();
            createSkeletonAnimation();
        } else if (playerType.equalsIgnoreCase("swim")) {
            BitmapCacher.loadFoodShakeSkeleton();
            createSkeletonAnimation();

        } else if (playerType.equalsIgnoreCase("land")) {
            BitmapCacher.loadFoodShakeSkeleton();
            createSkeletonAnimation();

        }

        stateManager = new PlayerStateManager(this);
    }


    /**
     * Reads the data from the map and applies it
     */
    public void applyMapInfo(EntityMapInfo mapInfo, boolean isSwap) {

        // coordinates is read as x, y, z in that order, and index counts through them.
        int index = 0;
        entityMapInfo = mapInfo;
        this.name = mapInfo.name; //player name

        //position
        if (isSwap) {
            float playerPosX = mapInfo.coordinates[index++];
            float playerPosY = mapInfo.coordinates[index++];

            //applies checkpoint
            if (ViewGameplay.checkpointInfo != null) {
                // A stored checkpoint replaces the map x and y, while z still comes from the map.
                playerPosX = ViewGameplay.checkpointInfo.x;
                playerPosY = ViewGameplay.checkpointInfo.y;
            }

            setPlayerPosition(playerPosX, playerPosY);
            position.z = mapInfo.coordinates[index++]; // z
            // Direction is carried by the sign of scale[0], so -2 gives -1. The scale itself is
            // applied unsigned below, and update turns facingDirection into the skeleton flip.
            facingDirection = Utility.getSign(mapInfo.scale[0]);
            setCinematicUpdateType(mapInfo);

            //refreshing Entity
            animation.update();
            collision.update();
        }

        // Applied whether or not isSwap is set, so a non-swap call changes only name,
        // entityMapInfo and scale before refreshing.
        setScale(Math.abs(mapInfo.scale[0]), mapInfo.scale[1]);
        refreshAnimation();

    }

    /**
     * can player double jump, subclasses may override
     */
    public boolean canDoubleJump() {
        return false;
    }

    public boolean isSwimmingMode() {
        return false;
    }

    /**
     * Decides when the level completes
     * override this function for custom behaviour
     */
    public void checkLevelComplete(boolean force) {
        // priceGoal takes precedence over dishesToServe. If both are zero, completionPercent stays
        // 0, so only force or a recorded best time completes the level.
        Level levelInfo = LevelInfo.getCurrentLevel();
        float completionPercent = 0;
        if(levelInfo.priceGoal != 0){
            completionPercent = ScoreManager.getBonusPoints()/levelInfo.priceGoal;
        } else if(levelInfo.dishesToServe !=0){
            completionPercent = ScoreManager.getKillCount()/levelInfo.dishesToServe;
        }

        // With priceGoal 200 and 300 bonus points the ratio is 1.5, and the state switches to
        // victory. Below 1, a start ad is requested instead.
        if(completionPercent >= 1 || force || LevelInfo.getCurrentLevel().hasBestTime()){
            resetState();
        } else {
            ViewGameplay.getInstance().showStartAd();
        }
    }

    /**
     * Loads the player Configs from csv if it is not loaded already
     */
    public final void loadConfig(EntityMapInfo entityMapInfo) {
        // The CSV is read only while playerConfig is null; later players reuse it. A missing
        // gravity or maxVelocityY key yields 0, and a non-numeric value makes parseFloat throw
        // NumberFormatException.
        if (playerConfig == null) {
            playerConfig = LoadResources.loadConfig("Configs/GameObjects/Player/PlayerConfig.csv");
        }
        gravity = playerConfig.containsKey("gravity") ? Float.parseFloat((String) playerConfig.get("gravity")) : 0;
        maxVelocityY = playerConfig.containsKey("maxVelocityY") ? Float.parseFloat((String) playerConfig.get("maxVelocityY")) : 0;
        visible = Boolean.parseBoolean(getConfigString("visible", "true"));
    }

    /**
     * Locks the controls of the player
     */
    public void lockControls() {
        ControllerManager.lockController(controllerId);
    }

    /**
     * Hook for subclasses, empty by default
     */
    public void onSpawn() {

    }

    /**
     * Hook for subclasses, empty by default
     */
    public void onRespawn() {

    }

    /**
     * Utility method for accessing playerConfig values
     */
    public final String getConfigString(String key, String customFormat) {
        // customFormat is the fallback returned for a missing key; stored values are cast to
        // String.
        return (String) playerConfig.getOrDefault(key, customFormat);
    }

    /**
     * Called at the end of update, after input handling
     */
    public void postUpdate() {
    }

    /**
     * A circular array which stores the history of player position
     */
    public void recordPosition() {
        // Both indices move together, so historyCursor stays one row ahead of historyIndex. After
        // initPositionHistory they are 99 and 0, and the first call writes row 0 and moves the
        // cursor to 1.
        historyCursor = (historyCursor + 1) % positionHistory.length;
        historyIndex = (historyIndex + 1) % positionHistory.length;
        positionHistory[historyIndex][0] = position.x;
        positionHistory[historyIndex][1] = position.y;
    }

    /** Cinematics drive the player only when the map says so (attribute "cinematic" = "true"). */
    public void setCinematicUpdateType(EntityMapInfo mapInfo) {
        // Any value other than "true" (case ignored) leaves isCinematicPlaying false.
        isCinematicPlaying = Boolean.parseBoolean((String) mapInfo.attributes.getOrDefault("cinematic", "false"));
    }

    public void setForcedSpeed(float speedX, boolean b) {
        forcedSpeed = speedX;
    }

    public void createCollision() {
        // Needs animation.spineSkeleton, so it must run after initPlayerType has created the
        // animation.
        collision = new CollisionSpineAABB(animation.spineSkeleton.skeleton, this);
    }

    public void onInputActions(AG2Action[] actions){
    }

    /** The actions a tutorial message points at (null for none); on-screen controls may highlight them. */
    public AG2Action[] highlightedActions;

    public void setHighlightedActions(AG2Action[] actions) {
        highlightedActions = actions;
    }

    /**
     * Resets the bullets in game
     */
    public void resetWorld() {
        // Does nothing while the gameplay sound timer is running or while any gameplay screen is
        // shown.
        if (ViewGameplay.getInstance().soundTimer.isRunning())
            return;

        if (ViewGameplay.currentScreen != null)
            return;

        MusicManager.stopMusic();

        BulletSpawner.resetAll();
        velocity.y = 0;

        ControllerManager.lockController(controllerId);

        //reset lasers
        ViewGameplay.playerQuery.getActivePlayer().collision.setCollisionLayer(Collision.IGNORE_COLLISIONS);
        // Collisions are switched off on the active player, which need not be this instance. Its
        // child entities with ID 353 are cast to BulletSpawner, and their laser beams are marked
        // for removal.
        ArrayList<Entity> blocks = ViewGameplay.playerQuery.getActivePlayer().childrenList;
        if(blocks != null){
            for (Iterator i = blocks.iterator(); i.hasNext(); ) {
                Entity entity = (Entity) i.next();
                if(entity != null && entity.ID == 353){
                    LaserBeam laser = ((BulletSpawner)entity).laserBeam;
                    if(laser != null){
                       laser.setRemove(true);
                    }
                }
            }
        }
        ViewGameplay.getInstance().playTimedSound();
    }

    /**
     * Sets the controller's id
     */
    public void setControllerId(int controllerId) {
        this.controllerId = controllerId;
    }

    /**
     * Reset all the positions
     */
    public final void initPositionHistory() {
        // Starting at the last row makes the first recordPosition wrap to row 0.
        historyIndex = positionHistory.length - 1;
        historyCursor = 0;
        positionHistory[historyIndex][0] = position.x;
        positionHistory[historyIndex][1] = position.y;
    }

    /**
     * Sets the input lock
     * @param value true to lock input, false to unlock them
     */
    public void setInputLocked(boolean value){
        inputLocked = value;
    }

    @Override
    public void _deallocateClass() {
        // Returns at once if called again while this deallocation is running.
        if(isDeallocated){
            return;
        }
        isDeallocated = true;

        if(stateManager != null){
            stateManager.release();
        }
        stateManager = null;
        if(pointList != null){
            // Null entries are skipped; each Point is deallocated before the list is cleared and
            // dropped.
            for(int i = 0; i< pointList.size(); i++){
                if(pointList.get(i)!= null){
                    ((Point)pointList.get(i)).deallocate();
                }
            }
            pointList.clear();
        } pointList = null;
        if(previousPosition != null){
            previousPosition.deallocate();
        }
        previousPosition = null;
        positionHistory = null;
        if (bounds != null) {
            bounds.deallocate();
        }
        bounds = null;
        // Player-owned fields are released before the base class frees its own.
        super._deallocateClass();
        isDeallocated = false;
    }

    @Override
    public void onControllerAction(AG2Action action) {
    }

    /**
     * Sets the physics property
     * @param value
     *          value of physics flag
     */
    public void setPhysicsPaused(boolean value){
        physicsPaused = value;
    }

    @Override
    public void animationEvent(int trackIndex, float loopCount, String event) {

        // Matching uses contains, so any event name that includes playerExit triggers the effect.
        // The effect is attached to the skeleton's body bone, and the event is not passed on to
        // the state manager.
        if (event.contains("playerExit")) {
            int effectId = PlatformService.stringToId("playerExit");
            AdditiveVFX.createAdditiveVFX(effectId, position.x, position.y, true, 1, 0, 1, false, 1, 1, 1, 1, 1, this, true, animation.spineSkeleton.skeleton.findBone("body"));
            return;
        } else if (event.contains("saveMe")) {
            boolean showScreen = true;
            int cost = 100;
            // The cached JSON maps the 1-based level number to an array of costs indexed by
            // saveMeIndex. For [100, 200, 300], index 0 costs 100 and advances to 1. At index 3
            // the array is exhausted, the cost becomes the last value (300) and the finish screen
            // is shown. Without cached JSON, or on a JSON error, the cost stays 100 and the index
            // still advances.
            if (Game.cachedJson != null) {
                try {
                    JSONArray data = Game.cachedJson.getJSONArray("" + ((LevelInfo.getCurrentLevel().getIndex() + 1)));
                    if (!(data.length() > saveMeIndex)) {
                        showScreen = false;
                        cost = data.getInt(data.length() - 1);
                    } else {
                        cost = data.getInt(saveMeIndex);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            ScreenSaveME.setSaveMeCost(cost);
            if (showScreen) {
                saveMeIndex++;
            } else {
                ViewGameplay.switchScreen(ViewGameplay.finishScreen);
            }
            return;
        }
        //anyEvent
        if (trackIndex != 47)
            stateManager.dispatchEvent(trackIndex, loopCount, event);
    }
    /**
     * Counts save-me uses. The constructor sets it to 0, and only the saveMe animation event
     * advances it.
     */
    public int saveMeIndex = 0;
    /** Set when a save-me brought the player back (ScreenSaveME). */
    public boolean revived;

    @Override
    public void animationStateComplete(int trackIndex) {
        // Null-checked because _deallocateClass clears stateManager.
        if(stateManager != null)
            stateManager.dispatchCommand(trackIndex);
    }

    /**
     * Set the position of player
     * @param posX
     *            the x position
     * @param posY
     *            the y position
     */
    public void setPlayerPosition(float posX, float posY) {
        position.x = posX;
        position.y = posY;
    }

    /**
     * Switches the state manager to its victory state
     */
    public final void resetState() {
        // Called by checkLevelComplete when the level counts as finished.
        stateManager.changeToVictory();
    }

    /**
     * Unlocks the controllers
     */
    public void unlockControls() {
        // Unlocks every controller, whereas lockControls locks only controllerId.
        ControllerManager.unlockControllers();
    }

    /**
     * Deallocates the game object and its fields
     */
    @Override
    public void deallocate() {
        // Frees the animation and drops the collision reference before the base deallocation.
        if (animation != null) {
            animation.deallocate();
        }
        collision = null;
        super.deallocate();
    }

    /**
     * The update function to be executed after an interval set for the player
     */
    @Override
    public void delayedUpdate() {
        // Runs at the interval the constructor passes to callDelayedUpdateEvery, so
        // previousPosition can lag behind position by up to that interval.
        previousPosition.x = position.x;
        previousPosition.y = position.y;
    }

    /**
     * refreshes the player animation and collision box
     */
    public void refreshAnimation() {
        animation.update();
        collision.update();
    }

    /**
     * Override to perform controller release action
     */
    @Override
    public void onControllerRelease(AG2Action action) {
    }
    /**
     * Use it to get controller input
     */
    public void onUpdateInput() {
    }

    /**
     * This is where instantiation of non-static instance of the class must
     * exist.
     */
    public void initialize() {
        previousPosition = new Point(position);
        // Allocated with 100 rows, matching historyCapacity.
        positionHistory = new float[100][2];
    }

    ///////////////controller//////
    @Override
    public boolean isControllerEnabled() {
        return false;
    }

    @Override
    public void onControllerDisconnected() {
    }

    /////////////Cinematic////////////
    @Override
    public void onCinematicEvent(String localEventName, String[] eventParams, Cinematic clip) {
        super.onCinematicEvent(localEventName, eventParams, clip);
        // eventParams[1] holds start-end or start-end-duration, split on '-'. For "1-0.2" the
        // start is 1, the end is 0.2 and the duration defaults to 0.2. Slow motion is prepared on
        // playerQuery before it starts.
        if (localEventName.equals("deltaTime")) {
            String[] paramAmount = Utility.splitString(eventParams[1], "-");
            float startTime = Float.parseFloat(paramAmount[0]);
            float endTime = Float.parseFloat(paramAmount[1]);
            float slowDuration = paramAmount.length > 2 ? Float.parseFloat(paramAmount[2]) : 0.2f;
            ViewGameplay.playerQuery.prepareSlowMotion();
            ViewGameplay.startSlowMotion(startTime, endTime, slowDuration);
        } else if (localEventName.equals("autoMoveInAir")) {
            setForcedSpeed(-10.5f, true);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
    @Override
    public void onDestroy() {
        // Only unregisters the player from playerQuery; the base onDestroy is not called.
        ViewGameplay.playerQuery.removePlayer(this);
    }
    @Override
    public void onExternalEvent(int event, Entity sender) {
        super.onExternalEvent(event, sender);

        // External event 612 requests an unforced level-completion check.
        if(event == 612){
            checkLevelComplete(false);
        }
    }

    @Override
    public void onSwitchEvent(Switch_v2 sender, String switchId, float percentageOn) {
        if (switchId.equalsIgnoreCase("startLevelTimer")) {
            ScoreManager.updateLevelTimer();
        } else if (switchId.equalsIgnoreCase("lock")) {
            // Only a fully on value (exactly 1) locks. Any other value, including partial ones,
            // unlocks all controllers.
            if (percentageOn == 1)
                lockControls();
            else
                unlockControls();
        } else if (switchId.equalsIgnoreCase("levelClear")) {
            if (percentageOn == 1) {
                checkLevelComplete(false);
            }
        }else if(switchId.equalsIgnoreCase("visible")) {
            // Visibility follows the same exactly-1 rule.
            this.visible = percentageOn==1;
        }
    }

    @Override
    public void onAdditiveVFXComplete(AdditiveVFX vfx, int type) {
    }

    @Override
    public void onFireVFXComplete(FireVFX vfx, int type) {
    }

    @Override
    public void onSwitchEvent(Switch_v2 sender, String switchId, String percentageOn) {
        // Same start-end or start-end-duration format as the deltaTime cinematic event, taken from
        // the string value.
        if (switchId.equalsIgnoreCase("deltaTime")) {
            String[] paramAmount = Utility.splitString(percentageOn, "-");
            float startTime = Float.parseFloat(paramAmount[0]);
            float endTime = Float.parseFloat(paramAmount[1]);
            float slowDuration = paramAmount.length > 2 ? Float.parseFloat(paramAmount[2]) : 0.2f;
            ViewGameplay.playerQuery.prepareSlowMotion();
            ViewGameplay.startSlowMotion(startTime, endTime, slowDuration);
        } else if (switchId.equalsIgnoreCase("startLevelTimer")) {
            ScoreManager.updateLevelTimer();
        }else if(switchId.equalsIgnoreCase("allowFoodBurning")) {
            // Any value other than "true" (case ignored) disables burning.
            FoodItem.burnEnabled = Boolean.parseBoolean(percentageOn);
        }
    }

    @Override
    public void resetGameObject() {
    }


    @Override
    public boolean areObjectBoundsInsideRect(Rect wBounds) {
        // Both return true, so the player counts as inside any bounds and is updated even off
        // camera.
        return true;
    }
    @Override
    public boolean shouldUpdateObject(Rect cameraBounds) {
        return true;
    }
    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point point) {
    }

    @Override
    public void paintDebug(PolygonSpriteBatch polygonSpriteBatch, Point point) {
    }


    ///////////////////////////////Take damage///////////////////////////
    @Override
    public void takeDamage(Entity hitter, float damage) {
    }

    @Override
    public void resetHP(float resetValue) {
        super.resetHP(resetValue);
    }

    @Override
    public void updateAfterCinematicTimeLineUpdate() {
    }


    //update
    @Override
    public void update() {
        String[] debugLines = Debug.debugLines;
        // The state manager runs first so that the flip, animation and collision reflect this
        // frame's state. The position is recorded last, after the input and post-update hooks have
        // had their chance to move the player.
        stateManager.updateState();
        animation.spineSkeleton.skeleton.setFlipX(facingDirection == -1);
        animation.update();
        collision.update();
        onUpdateInput();
        postUpdate();

        recordPosition();

    }
}
