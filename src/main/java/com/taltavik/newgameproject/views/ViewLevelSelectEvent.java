/*
 * Shows a scrollable map of the live event's levels and turns a tap on an unlocked level button
 * into a switch to gameplay for that level. The constructor must run initSkeletons, initBones and
 * createLevelButtons in that order, because the bones come from the map skeleton and each button
 * is placed on its bone. Each update() applies the drag-driven scrollVelocity to the map bone,
 * updates the map, then moves every button back onto its level bone. Pointer events feed
 * updateDrag; a release that was not a drag is passed to the back button and level buttons, and
 * level clicks end in onGUIObjectClicked.
 */
package com.taltavik.newgameproject.views;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.DeallocateStatic;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GUIObjectAnimated;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.ListsToDisposeLists;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.levels.LevelInfo;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.dynamicConfig.LiveEventManager;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GUIObjectEventListener;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

import java.io.IOException;

public class ViewLevelSelectEvent extends GameView implements AnimationEventListener, GUIObjectEventListener {

    /**
     * The animation ids are resolved once from their names, and createLevelButtons turns them back
     * into names for GUIObjectAnimated.create.
     */
    public static int idleAnimId = PlatformService.stringToId("idle");
    public static int clickedAnimId = PlatformService.stringToId("clicked");
    public static int currentLevelAnimId = PlatformService.stringToId("idle_currentLevel");
    public static int lockAnimId = PlatformService.stringToId("idle_lock");
    public static int levelSlots = 20;
    /**
     * When set, the next update() disposes the previous view and the dispose lists, then calls
     * PlatformService.exitGame().
     */
    public boolean needsReload;

    public SpineSkeleton mapSkeleton;
    public SpineSkeleton backgroundSkeleton;
    public CollisionSpine mapCollision;
    public Bone mapBone;
    public Bone commingSoonBone;
    public Bone[] levelBones;
    /**
     * -999 means no touch is tracked; otherwise it holds the first argument of the pointerPressed
     * that started tracking, and only events with that same first argument scroll the map.
     */
    public int activeTouchId = -999;
    /**
     * Subtracted from the map bone's local y on each update in which scrolling is not blocked;
     * scrollFriction is the factor passed to Utility.lerp to pull it toward zero on those frames.
     */
    public float scrollVelocity = 0.0f;
    public float scrollFriction = 0.1f;
    /**
     * When true, locked levels can still be opened and every button draws its id.
     */
    public boolean allLevelsUnlocked = false;
    public int lastTouchY;
    /**
     * Sum of the truncated absolute velocities since the last tracked press; a release after more
     * than 10 counts as a scroll, not a tap.
     */
    public int dragDistance;
    public GUIObjectAnimated[] levelButtons;
    public GUIObject backButton;
    /**
     * Sizes levelBones and levelButtons, so it is set before initBones and createLevelButtons run.
     */
    public int levelCount;
    /** The event's level to play (its furthest reached + 1), kept for paintGUI: YES on the exit dialog stops the event before the view changes. */
    public int currentLevel = LiveEventManager.current.latestLevelIndex + 1;
    public GameFont levelFont;

    public ViewLevelSelectEvent() {
        super("ViewLevelSelectEvent");

        SoundManager.loadGuiSounds();
        // Both skeleton paths come from the event's asset map, falling back to the stock
        // level-select paths when a key is missing; BitmapCacher must hold these before
        // initSkeletons and createLevelButtons read its event skeletons.
        BitmapCacher.loadEventLevelSelectSkeletons((String) LiveEventManager.current.info.assets.getOrDefault("levelSelectSkeleton", "Images/GUI/viewLevelSelect"), (String) LiveEventManager.current.info.assets.getOrDefault("levelSelectPalletteSkeleton", "Images/GUI/viewLevelSelect/palette"));
        levelCount = LiveEventManager.current.getLevelCount();
        initSkeletons();
        initBones();
        createLevelButtons();
        PlatformService.endLoadingThread();

        try {
            // If the event font cannot be read, Game.font1 is used instead so that paintGUI() always has
            // a font.
            levelFont = new GameFont(LiveEventManager.current.info.assets.get("fonts") + "/levelSelectFont");
        } catch (IOException e) {
            levelFont = Game.font1;
            e.printStackTrace();
        }

        Bitmap[] backButtonBitmaps = {
                new Bitmap(LiveEventManager.current.info.assets.get("back")),
                new Bitmap(LiveEventManager.current.info.assets.get("backPressed"))
        };

        // The back button gets id 100 and sits at 8% of the width and 5% of the height; both
        // pointer handlers test it before anything else.
        backButton = GUIObject.createButton(100, GameManager.screenWidth * 0.08f, GameManager.screenHeight * 0.05f, backButtonBitmaps);
    }

    // Scrolls the map unless the first or last level bone has reached its limit
    private void updateScroll() {
        // A negative velocity is blocked once the first level bone's y drops below screenHeight*0.9-screenMargin, the y
        // initSkeletons gives the map root. A positive velocity is blocked once the last bone's y
        // exceeds screenMargin+200. While blocked, the velocity is neither applied nor reduced.
        if (!((scrollVelocity < 0 && levelBones[0].getWorldY() < GameManager.screenHeight * 0.9f - GameManager.screenMargin)
                || (scrollVelocity > 0 && levelBones[levelBones.length - 1].getWorldY() > GameManager.screenMargin + 200))) {
            // Level bones are read by world position later in update(), so moving this one bone
            // carries every level button with it.
            mapBone.setY(mapBone.getY() - scrollVelocity);
            scrollVelocity = Utility.lerp(scrollVelocity, 0f, scrollFriction);
        }
    }

    private void createLevelButtons() {
        // One button per level, with ids running from 1 to levelCount.
        levelButtons = new GUIObjectAnimated[levelCount];

        for (int i = 0; i < levelCount; i++) {
            levelButtons[i] = GUIObjectAnimated.create(
                    i + 1,
                    new SpineSkeleton(this, BitmapCacher.eventLevelSelectPalletteSkeleton),
                    GameManager.screenWidth / 2.0f,
                    GameManager.screenHeight / 2.0f,
                    new String[]{
                            PlatformService.idToString(idleAnimId),
                            PlatformService.idToString(lockAnimId),
                            PlatformService.idToString(clickedAnimId),
                            PlatformService.idToString(currentLevelAnimId)
                    },
                    this
            );

            // Buttons are numbered from 1, matching the event's level numbers (its furthest level reached + 1).
            levelButtons[i].id = i + 1;

            // latestLevelIndex + 1 is the level to play. Its button gets the current-level
            // animation and a 0.1 root scale, earlier buttons idle and later ones the lock
            // animation. With latestLevelIndex 2, button 3 is current, buttons 1 and 2 are idle
            // and button 4 onward are locked.
            if (i + 1 == LiveEventManager.current.latestLevelIndex + 1) {
                levelButtons[i].spine.setAnimation(currentLevelAnimId, true);
                levelButtons[i].spine.skeleton.getRootBone().setScaleX(0.1f);
                levelButtons[i].spine.skeleton.getRootBone().setScaleY(0.1f);
                // The map is shifted only when the current level's bone sits above 0.3*screenHeight. With
                // screenHeight=720, 936-y > 720 holds for y < 216.
                if (GameManager.screenHeight * 1.3f - levelBones[i].getWorldY() > GameManager.screenHeight) {
                    mapSkeleton.skeleton.setPosition(GameManager.screenWidth * 0.5f, GameManager.screenHeight * 1.3f - levelBones[i].getWorldY());
                }
            } else if (i + 1 < LiveEventManager.current.latestLevelIndex + 1) {
                levelButtons[i].spine.setAnimation(idleAnimId, true);
            } else {
                levelButtons[i].spine.setAnimation(lockAnimId, true);
            }

            // The button is placed at its bone before update(). update() repeats this every frame.
            levelButtons[i].setPosition(levelBones[i].getWorldX(), levelBones[i].getWorldY());
            levelButtons[i].update();
        }
    }

    @Override
    public void paint(PolygonSpriteBatch spriteBatch, float p_alpha) {

    }

    @Override
    public void paint3D(ModelBatch modelBatch) {

    }

    @Override
    public void paintGUI(PolygonSpriteBatch spriteBatch) {
        // The map is drawn first, so the buttons and the back button appear over it.
        SpineSkeleton.render(spriteBatch, mapSkeleton.skeleton);
        for (int i = 0; i < levelCount; i++) {
            levelButtons[i].paint(spriteBatch);
            // currentLevel is the value cached at construction, so it is still available after the
            // event has been stopped.
            levelButtons[i].paintOverlay(spriteBatch, 0, currentLevel);

            if (Debug.debugMode || allLevelsUnlocked) {
                Bitmap.debugFont.drawString(levelButtons[i].getId() + "", spriteBatch,
                        levelButtons[i].getX(),
                        levelButtons[i].getY());
            }
        }

        backButton.paint(spriteBatch);
    }

    @Override
    public void pause() {

    }

    @Override
    public void pointerDragged(int x, int y, int pointer) {
        // Only the touch that pointerPressed started tracking moves the map; the third argument is
        // passed on as the new y.
        if (activeTouchId == x) updateDrag(y, pointer);
    }

    @Override
    public void pointerPressed(int x, int y, int pointer) {
        if (backButton.isClicked(y, pointer)) {
            backButton.state = 1;
        }

        // A press is tracked only when no touch is active, so a second finger cannot take over a
        // drag in progress.
        if (activeTouchId == -999) {
            activeTouchId = x;
            lastTouchY = pointer;
            dragDistance = 0;
        }
    }

    @Override
    public void pointerReleased(int x, int y, int pointer) {
        // State is cleared on every release, so a press that slides off the back button does not
        // leave it at 1.
        backButton.state = 0;

        if (backButton.isClicked(y, pointer)) {
            Game.playSound157();
            // A release on the back button ends tracking and opens the exit dialog, and the level
            // buttons are not tested.
            if (activeTouchId == x) activeTouchId = -999;
            onBackPressed();
            return;
        }

        if (activeTouchId == x) {
            activeTouchId = -999;
            // A tracked touch that moved more than 10 ends as a scroll. The return also skips
            // resetting scrollVelocity, so the map keeps coasting.
            if (dragDistance > 10) return;
        }

        for (int i = 0; i < levelCount; i++) {
            // The return value is ignored; the buttons were created with this view as their
            // listener.
            levelButtons[i].isClicked(y, pointer);
        }

        // A tap stops any coasting scroll.
        scrollVelocity = 0;
    }

    @Override
    public void resume() {

    }

    @Override
    public void update() {
        if (needsReload) {
            try {
                // GameManager.previousView is cleared before the old view is deallocated. A failure is only
                // logged, so this frame still scrolls and updates.
                GameView oldView = GameManager.previousView;
                GameManager.previousView = null;
                ListsToDisposeLists.disposeAll();
                if (oldView != null) oldView.deallocate();

                ListsToDisposeLists.isDisposing = false;
            } catch (Exception e) {
                e.printStackTrace();
            }

            // exitGame is called whether or not the disposal above succeeded.
            PlatformService.exitGame();
        }

        // Scrolling runs before the map update, and the buttons are positioned after it, so they
        // follow the bone offset set in this frame.
        updateScroll();
        mapSkeleton.update();
        for (int i = 0; i < levelCount; i++) {
            levelButtons[i].setPosition(levelBones[i].getWorldX(), levelBones[i].getWorldY());
            levelButtons[i].update();
        }
    }

    @Override
    public void onStringResult(int i, String str) {

    }

    @Override
    public void onDialogResult(int id, int buttonIndex, String[] properties) {
        // 123 is the id of the dialog opened in onBackPressed(), and buttonIndex 0 is its first button, "YES".
        if (id == 123 && buttonIndex == 0) {
            // The event is stopped before changing to view 510, which is why paintGUI reads the
            // cached currentLevel field.
            LiveEventManager.stopCurrent();
            Game.changeView(510);
        }
    }

    @Override
    public void animationEventOfSkeleton(int animationPlayedOrLooped, float trackTime, String eventNameString) {

    }

    @Override
    public void animationInterruptedOfSkeleton(int trackIndex, int loopCount) {
    }

    @Override
    public void animationStateCompleteOfSkeleton(int trackIndex) {

    }

    public void updateDrag(int currentX, int currentY) {
        // The new velocity blends the previous one with this move's y delta using factor 0.5, so
        // one uneven move event changes the scroll only partly.
        float p_velocity = Utility.lerp(scrollVelocity, currentY - lastTouchY, 0.5f);
        scrollVelocity = p_velocity;
        lastTouchY = currentY;
        // The cast truncates, so a move that leaves the velocity below 1 in size adds nothing to
        // dragDistance.
        dragDistance += (int) Math.abs(p_velocity);
    }

    public final void initSkeletons() {
        mapSkeleton = new SpineSkeleton(this, BitmapCacher.eventLevelSelectSkeleton);
        // The map root starts at horizontal centre and y = screenHeight*0.9-screenMargin, the same y updateScroll uses
        // as its limit.
        mapSkeleton.skeleton.setPosition(GameManager.screenWidth * 0.5f, GameManager.screenHeight * 0.9f - GameManager.screenMargin);

        backgroundSkeleton = new SpineSkeleton(this, BitmapCacher.eventLevelSelectPalletteSkeleton);
        backgroundSkeleton.setAnimation(idleAnimId, true);

        mapCollision = new CollisionSpine(mapSkeleton.skeleton);
        // Both skeletons are updated here, before createLevelButtons reads level bone world
        // positions.
        mapSkeleton.update();
        backgroundSkeleton.update();
    }

    public final void initBones() {
        mapBone = mapSkeleton.skeleton.findBone("map");
        levelBones = new Bone[levelCount];

        for (int i = 0; i < levelCount; i++) {
            // Bone names are 1-based, matching the button ids, so the map skeleton needs a bone
            // named for each of the levelCount levels.
            levelBones[i] = mapSkeleton.skeleton.findBone("level" + (i + 1));
        }

        commingSoonBone = mapSkeleton.skeleton.findBone("commingSoon");
    }

    @Override
    public void onBackPressed() {
        // Dialog id 123 and button order are what onDialogResult checks; index 0 is "YES".
        PlatformService.showDialog(123, "Exit", "Are you sure you exit the event?", new String[]{"YES", "NO"}, null, new boolean[]{false, true});
    }

    @Override
    public void deallocate() {
        // Releases all bitmaps, this view's assets, registered static state and both BitmapCacher
        // caches.
        Bitmap.disposeAll();
        disposeAssets();
        DeallocateStatic.deallocateAll();
        BitmapCacher.deallocate();
        BitmapCacher.disposeAll();

    }


    @Override
    public boolean onGUIObjectClicked(GUIObject o) {
        // Ids above latestLevelIndex + 1 are refused unless allLevelsUnlocked; with
        // latestLevelIndex 2, ids 1 to 3 open.
        if (o.getId() > LiveEventManager.current.latestLevelIndex + 1 && !allLevelsUnlocked)
            PlatformService.showMessage(1, "Level Locked", "Complete the Previous Level to Unlock !!");
        else {
            // The 1-based button id is stored as the event's current level index before switching
            // to view 500.
            LiveEventManager.current.setCurrentLevelIndex(o.getId());
            Game.changeView(500);
        }
        return false;
    }

    @Override
    public boolean onGUIObjectPressed(GUIObject o) {
        return false;
    }

    @Override
    public int getStatus() {
        return -1;
    }

    @Override
    public void pointerMoved(int i, int i1) {

    }

    @Override
    public void pointerEntered(int i, int i1) {

    }

    @Override
    public void pointerExited(int i, int i1) {

    }
}
