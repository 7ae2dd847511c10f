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

/**
 * Level select for a live event. Each level button is pinned to a bone of the map skeleton and
 * re-pinned every frame, so buttons move with the scrolling map.
 */
public class ViewLevelSelectEvent extends GameView implements AnimationEventListener, GUIObjectEventListener {

    public static int idleAnimId = PlatformService.o("idle");
    public static int clickedAnimId = PlatformService.o("clicked");
    public static int currentLevelAnimId = PlatformService.o("idle_currentLevel");
    public static int lockAnimId = PlatformService.o("idle_lock");
    public static int levelSlots = 20;
    public boolean needsReload;

    public SpineSkeleton mapSkeleton;
    public SpineSkeleton backgroundSkeleton;
    public CollisionSpine mapCollision;
    public Bone mapBone;
    public Bone commingSoonBone;
    public Bone[] levelBones;
    /**
     * -999 means no touch is tracked. Otherwise it holds the first argument of the touch that
     * started the current drag.
     */
    public int activeTouchId = -999;
    public float scrollVelocity = 0.0f;
    public float scrollFriction = 0.1f;
    public boolean allLevelsUnlocked = false;
    public int lastTouchY;
    public int dragDistance;
    public GUIObjectAnimated[] levelButtons;
    public GUIObject backButton;
    public int levelCount;
    public GameFont levelFont;

    public ViewLevelSelectEvent() {
        super("ViewLevelSelectEvent");

        SoundManager.loadGuiSounds();
        BitmapCacher.r((String) LiveEventManager.current.b.q.e("levelSelectSkeleton", "Images/GUI/viewLevelSelect"), (String) LiveEventManager.current.b.q.e("levelSelectPalletteSkeleton", "Images/GUI/viewLevelSelect/palette"));
        // levelCount sets the length of levelBones and levelButtons, and every per-level loop runs
        // to it.
        levelCount = LiveEventManager.current.o();
        // Order matters: initBones looks up bones in mapSkeleton, and createLevelButtons reads
        // levelBones and may move mapSkeleton.
        initSkeletons();
        initBones();
        createLevelButtons();
        PlatformService.P();

        try {
            // If the event font cannot be read, Game.font1 is used instead so that F() always has
            // a font.
            levelFont = new GameFont((String) LiveEventManager.current.b.q.d("fonts") + "/levelSelectFont");
        } catch (IOException e) {
            levelFont = Game.font1;
            e.printStackTrace();
        }

        Bitmap[] backButtonBitmaps = {
                new Bitmap((String) LiveEventManager.current.b.q.d("back")),
                new Bitmap((String) LiveEventManager.current.b.q.d("backPressed"))
        };

        backButton = GUIObject.w(100, GameManager.k * 0.08f, GameManager.j * 0.05f, backButtonBitmaps);
    }

    // Scrolls the map unless the first or last level bone has reached its limit
    private void updateScroll() {
        // A negative velocity is blocked once the first level bone's y drops below j*0.9-g, the y
        // initSkeletons gives the map root. A positive velocity is blocked once the last bone's y
        // exceeds g+200. While blocked, the velocity is neither applied nor reduced.
        if (!((scrollVelocity < 0 && levelBones[0].p() < GameManager.j * 0.9f - GameManager.g)
                || (scrollVelocity > 0 && levelBones[levelBones.length - 1].p() > GameManager.g + 200))) {
            mapBone.B(mapBone.r() - scrollVelocity);
            scrollVelocity = Utility.l0(scrollVelocity, 0f, scrollFriction);
        }
    }

    private void createLevelButtons() {
        levelButtons = new GUIObjectAnimated[levelCount];

        for (int i = 0; i < levelCount; i++) {
            levelButtons[i] = GUIObjectAnimated.N(
                    i + 1,
                    new SpineSkeleton(this, BitmapCacher.S1),
                    GameManager.k / 2.0f,
                    GameManager.j / 2.0f,
                    new String[]{
                            PlatformService.u(idleAnimId),
                            PlatformService.u(lockAnimId),
                            PlatformService.u(clickedAnimId),
                            PlatformService.u(currentLevelAnimId)
                    },
                    this
            );

            // Buttons are numbered from 1, matching the level numbers compared with LevelInfo.i().
            levelButtons[i].u = i + 1;

            // Below the current level a button is idle, above it the button is locked, and at it
            // the button gets the current-level animation.
            if (i + 1 == LevelInfo.i()) {
                levelButtons[i].v.v(currentLevelAnimId, true);
                levelButtons[i].v.h.k().x(0.1f);
                levelButtons[i].v.h.k().y(0.1f);
                // The map is shifted only when the current level's bone sits above 0.3*j. With
                // j=720, 936-y > 720 holds for y < 216.
                if (GameManager.j * 1.3f - levelBones[i].p() > GameManager.j) {
                    mapSkeleton.h.v(GameManager.k * 0.5f, GameManager.j * 1.3f - levelBones[i].p());
                }
            } else if (i + 1 < LevelInfo.i()) {
                levelButtons[i].v.v(idleAnimId, true);
            } else {
                levelButtons[i].v.v(lockAnimId, true);
            }

            // The button is placed at its bone before K(). T() repeats this every frame.
            levelButtons[i].H(levelBones[i].o(), levelBones[i].p());
            levelButtons[i].K();
        }
    }

    @Override
    public void D(PolygonSpriteBatch spriteBatch, float p_alpha) {

    }

    @Override
    public void E(ModelBatch modelBatch) {

    }

    @Override
    public void F(PolygonSpriteBatch spriteBatch) {
        SpineSkeleton.m(spriteBatch, mapSkeleton.h);
        for (int i = 0; i < levelCount; i++) {
            levelButtons[i].P(spriteBatch, levelFont);
            levelButtons[i].L(spriteBatch, levelFont, LevelInfo.i());

            // Level numbers are drawn only in debug mode or when all levels are unlocked.
            if (Debug.c || allLevelsUnlocked) {
                Bitmap.o.d(levelButtons[i].p() + "", spriteBatch,
                        levelButtons[i].B(),
                        levelButtons[i].o());
            }
        }

        backButton.D(spriteBatch);
    }

    @Override
    public void G() {

    }

    @Override
    public void H(int x, int y, int pointer) {
        // Only the touch that started the drag moves the map. Its third argument is the vertical
        // position.
        if (activeTouchId == x) updateDrag(y, pointer);
    }

    @Override
    public void I(int x, int y, int pointer) {
        if (backButton.m(y, pointer)) {
            backButton.c = 1;
        }

        // The first touch down claims tracking, and further touches are ignored until it is
        // released.
        if (activeTouchId == -999) {
            activeTouchId = x;
            lastTouchY = pointer;
            dragDistance = 0;
        }
    }

    @Override
    public void J(int x, int y, int pointer) {
        // The pressed look of the back button is cleared on every release, even one that lands
        // elsewhere.
        backButton.c = 0;

        // Releasing on the back button opens the exit dialog, and no level button receives this
        // release.
        if (backButton.m(y, pointer)) {
            Game.playSound157();
            y();
            return;
        }

        if (activeTouchId == x) {
            activeTouchId = -999;
            // A drag of more than 10 counts as a scroll. Buttons get no tap and the velocity is
            // kept, so the map coasts.
            if (dragDistance > 10) return;
        }

        for (int i = 0; i < levelCount; i++) {
            levelButtons[i].m(y, pointer);
        }

        // A tap stops any coasting.
        scrollVelocity = 0;
    }

    @Override
    public void M() {

    }

    @Override
    public void T() {
        if (needsReload) {
            try {
                // GameManager.p is cleared before the old view is deallocated. A failure is only
                // logged, so this frame still scrolls and updates.
                GameView oldView = GameManager.p;
                GameManager.p = null;
                ListsToDisposeLists.c();
                if (oldView != null) oldView.deallocate();

                ListsToDisposeLists.c = false;
            } catch (Exception e) {
                e.printStackTrace();
            }

            PlatformService.k();
        }

        // Order matters: scroll first, then update the skeleton so bone positions are current,
        // then place the buttons from those bones.
        updateScroll();
        mapSkeleton.K();
        for (int i = 0; i < levelCount; i++) {
            levelButtons[i].H(levelBones[i].o(), levelBones[i].p());
            levelButtons[i].K();
        }
    }

    @Override
    public void V(int i, String str) {

    }

    @Override
    public void W(int id, int vk, String[] properties) {
        // 123 is the id of the dialog opened in y(), and vk 0 is its first button, "YES".
        if (id == 123 && vk == 0) {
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

    /**
     * Only the second argument is used as the position. The velocity is blended with the finger's
     * movement since the last call.
     */
    public void updateDrag(int currentX, int currentY) {
        float p_velocity = Utility.l0(scrollVelocity, currentY - lastTouchY, 0.5f);
        scrollVelocity = p_velocity;
        lastTouchY = currentY;
        // A velocity above 100 is not added to dragDistance.
        if (p_velocity > 100) return;
        dragDistance += (int) Math.abs(p_velocity);
    }

    public final void initSkeletons() {
        mapSkeleton = new SpineSkeleton(this, BitmapCacher.T1);
        // The map root starts at horizontal centre and y = j*0.9-g, the same y updateScroll uses
        // as its limit.
        mapSkeleton.h.v(GameManager.k * 0.5f, GameManager.j * 0.9f - GameManager.g);

        backgroundSkeleton = new SpineSkeleton(this, BitmapCacher.S1);
        backgroundSkeleton.v(idleAnimId, true);

        mapCollision = new CollisionSpine(mapSkeleton.h);
        mapSkeleton.K();
        backgroundSkeleton.K();
    }

    public final void initBones() {
        mapBone = mapSkeleton.h.findBone("map");
        levelBones = new Bone[levelCount];

        for (int i = 0; i < levelCount; i++) {
            // The map skeleton needs bones named level1 up to level<levelCount>. Spine's findBone
            // returns null for a missing name.
            levelBones[i] = mapSkeleton.h.findBone("level" + (i + 1));
        }

        commingSoonBone = mapSkeleton.h.findBone("commingSoon");
    }

    @Override
    public void y() {
        PlatformService.X(123, "Exit", "Are you sure you exit the event?", new String[]{"YES", "NO"}, null, new boolean[]{false, true});
    }

    @Override
    public void deallocate() {
        Bitmap.q0();
        b();
        DeallocateStatic.a();
        BitmapCacher.deallocate();
        BitmapCacher.b();

    }


    @Override
    public boolean h(GUIObject o) {
        // A tap on a level above the current one only shows a notice, unless all levels are
        // unlocked. Otherwise the level is selected and the view changes to 500.
        if (o.p() > LevelInfo.i() && !allLevelsUnlocked)
            PlatformService.U(1, "Level Locked", "Complete the Previous Level to Unlock !!");
        else {
            LevelInfo.J(o.p());
            Game.changeView(500);
        }
        return false;
    }

    @Override
    public boolean g(GUIObject o) {
        return false;
    }

    @Override
    public int t() {
        return -1;
    }

    @Override
    public void u(int i, int i1) {

    }

    @Override
    public void v(int i, int i1) {

    }

    @Override
    public void w(int i, int i1) {

    }
}
