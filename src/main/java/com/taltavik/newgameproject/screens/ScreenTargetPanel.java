/*
 * Shows an animated panel over the running level that lists the level's nonzero goals (time, price
 * goal and dishes to serve) and then leaves. The skeleton plays an enter animation, loops idle,
 * and plays exit either when panelTimer fires or when the player taps or presses back. When the
 * exit animation completes, the screen switches away. activate rebuilds the map from goals to text
 * bones for the current level, and paint draws an icon and a value at each mapped bone, above the
 * HUD and the world.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.levels.Level;
import com.taltavik.gamemanager.levels.LevelInfo;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.hud.HUDManager;
import com.taltavik.newgameproject.shop.Time;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class ScreenTargetPanel extends Screen {

    /**
     * These keys name the goals in goalBones and set their order: time, then price, then dishes.
     */
    public static String levelTimeKey = "levelTime";
    public static String priceGoalKey = "priceGoal";
    public static String dishesToServeKey = "dishesToServe";

    /**
     * The ids are set in the constructor before loadResources, which starts introAnimId.
     */
    public int introAnimId;
    public int outroAnimId;
    public int waitAnimId;

    public SpineSkeleton skeleton;
    public CollisionSpine collisionSpine;

    /**
     * Maps each goal key to the text bone where it is drawn. It is rebuilt on every activate.
     */
    public DictionaryKeyValue goalBones;

    /**
     * Layouts use bone 3 for a single goal, bones 2 and 4 for two goals, and bones 1, 3 and 5 for
     * three.
     */
    public Bone textBone1;
    public Bone textBone2;
    public Bone textBone3;
    public Bone textBone4;
    public Bone textBone5;

    public Bitmap timerBitmap;
    public Bitmap priceGoalBitmap;
    public Bitmap dishesToServeBitmap;

    public Timer panelTimer;

    /**
     * The protected constructor calls no loadResources and creates no timer, so every field stays
     * null.
     */
    protected ScreenTargetPanel() {
        super(0, null);
    }

    /** Built with gameplay's other screens; it leaves by itself after Game.targetPanelRemoveTimer s. */
    public ScreenTargetPanel(int id, GameView view) {
        super(id, view, "ScreenTargetPanel");
        // The ids and panelTimer must exist before loadResources runs, because it sets the intro
        // animation and activates the timer. That is why loadResources is called last.
        introAnimId = PlatformService.stringToId("enter");
        waitAnimId = PlatformService.stringToId("idle");
        outroAnimId = PlatformService.stringToId("exit");
        panelTimer = new Timer(Game.targetPanelRemoveTimer);
        loadResources();
    }

    @Override
    public void pointerPressed(int pointerId, int x, int y) {
    }

    @Override
    public void pointerReleased(int pointerId, int x, int y) {
        // Any release asks for the exit. playEndAnimation ignores it unless the panel is in its
        // idle wait.
        playEndAnimation();
    }

    @Override
    public void pause() {
    }

    @Override
    public void update() {
        HUDManager.update();

        // Scale 0.7 and screen centring are reapplied every frame, so the panel follows the
        // current screen size.
        skeleton.skeleton.getRootBone().setScale(0.7f);
        skeleton.skeleton.setPosition(GameManager.screenWidth / 2f, GameManager.screenHeight / 2f);

        skeleton.update();
        collisionSpine.update();
        // A timer that fires while the intro is still playing does not trigger the exit. Once the
        // exit has been requested, the timer is stopped.
        if (panelTimer.update() && skeleton.currentAnimation != introAnimId) {
            playEndAnimation();
            panelTimer.stop();
        }
    }

    @Override
    public void onStringResult(String message) {
    }

    @Override
    public void onDialogResult(int dialogId, int result, String[] values) {
    }

    public final void initGoalBones(Level level) {

        // Failures are printed rather than thrown. goalBones has already been replaced by then, so
        // it may be left partly filled.
        try {
            ArrayList<String> aliveGoals = new ArrayList<String>();
            goalBones = new DictionaryKeyValue();

            // A goal counts only when its value is nonzero. Example: a time of 60, a price goal of
            // 0 and 5 dishes give [levelTime, dishesToServe], which go to bones 2 and 4.
            if (level.getLevelTime() != 0) {
                aliveGoals.add(levelTimeKey);
            }
            if (level.priceGoal != 0) {
                aliveGoals.add(priceGoalKey);
            }
            if (level.dishesToServe != 0) {
                aliveGoals.add(dishesToServeKey);
            }

            // With no nonzero goals the map stays empty and paintGoals draws nothing.
            if (aliveGoals.size() == 1) {
                goalBones.put(aliveGoals.get(0), textBone3);
            } else if (aliveGoals.size() == 2) {
                goalBones.put(aliveGoals.get(0), textBone2);
                goalBones.put(aliveGoals.get(1), textBone4);
            } else if (aliveGoals.size() == 3) {
                goalBones.put(aliveGoals.get(0), textBone1);
                goalBones.put(aliveGoals.get(1), textBone3);
                goalBones.put(aliveGoals.get(2), textBone5);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void paintGoals(PolygonSpriteBatch polygonSpriteBatch) {
        try {
            // Each icon is centred on its bone, and its value is drawn 10 to the right of the bone
            // and 10 below it.
            for (Iterator iterator = goalBones.keys(); iterator.hasNext(); ) {
                String key = (String) iterator.next();
                Bone bone = (Bone) goalBones.get(key);

                if (key.equals(levelTimeKey)) {
                    Bitmap.drawBitmap(polygonSpriteBatch, timerBitmap, bone.getWorldX() - timerBitmap.getWidth() / 2, bone.getWorldY() - timerBitmap.getHeight() / 2);
                    // The time value is read live on each paint, so it follows the remaining time.
                    paintLevelTime(polygonSpriteBatch, bone);
                } if (key.equals(priceGoalKey)) {
                    Bitmap.drawBitmap(polygonSpriteBatch, priceGoalBitmap, bone.getWorldX() - timerBitmap.getWidth() / 2, bone.getWorldY() - timerBitmap.getHeight() / 2);
                    // The goal is cast to int before drawing, so any fractional part is dropped.
                    String txt = "" + (int) LevelInfo.getCurrentLevel().priceGoal;
                    Game.levelClearFont.drawString(txt, polygonSpriteBatch, bone.getWorldX() + 10, bone.getWorldY() - 10);
                } if (key.equals(dishesToServeKey)) {
                    Bitmap.drawBitmap(polygonSpriteBatch, dishesToServeBitmap, bone.getWorldX() - timerBitmap.getWidth() / 2, bone.getWorldY() - timerBitmap.getHeight() / 2);
                    String txt = "" + (int) LevelInfo.getCurrentLevel().dishesToServe;
                    Game.levelClearFont.drawString(txt, polygonSpriteBatch, bone.getWorldX() + 10, bone.getWorldY() - 10);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void paintLevelTime(PolygonSpriteBatch polygonSpriteBatch, Bone boneName) {
        String txt;

        // The remaining time from ScoreManager is formatted on every call, and nothing is drawn if
        // formatting returns null.
        txt = Time.formatTime(ScoreManager.getRemainingTime());

        if (txt != null) {
            Game.levelClearFont.drawString(txt, polygonSpriteBatch, boneName.getWorldX() + 10, boneName.getWorldY() - 10);
        }
    }

    @Override
    public void deallocate() {
    }

    @Override
    public void animationStateCompleteOfSkeleton(int animationId) {
        // The base handler runs first. The intro then hands over to the looping wait animation,
        // and the end of the exit animation leaves the screen.
        super.animationStateCompleteOfSkeleton(animationId);
        if (animationId == this.introAnimId) {
            skeleton.setAnimation(waitAnimId, true);
        } else if (animationId == outroAnimId) {
            ViewGameplay.switchScreen(null);
        }
    }

    @Override
    public void activate() {

        // Each activate replays the intro, maps the goals of the current level and restarts the
        // countdown.
        Level lInfo = LevelInfo.getCurrentLevel();
        skeleton.setAnimation(introAnimId, false);
        skeleton.update();
        initGoalBones(lInfo);
        panelTimer.activate();
    }

    @Override
    public void deactivate() {
    }

    @Override
    public void onResize(int width, int height) {
    }

    @Override
    public void loadResources() {
        // The shared skeleton data is loaded before this screen's own SpineSkeleton instance is
        // built from it.
        BitmapCacher.loadTargetPanelSkeleton();

        this.skeleton = new SpineSkeleton(this, BitmapCacher.targetPanelSkeleton);
        this.skeleton.skeleton.setX(GameManager.screenWidth / 2);
        this.skeleton.skeleton.setY(GameManager.screenHeight / 2);

        // The intro is set and the skeleton is updated once, so it is posed before the collision
        // shapes and text bones are used.
        skeleton.setAnimation(introAnimId, false);
        collisionSpine = new CollisionSpine(this.skeleton.skeleton);
        this.skeleton.update();


        // Bones are looked up by name. If one is missing it is null, and the resulting failure in
        // paintGoals is caught and printed.
        this.textBone1 = skeleton.skeleton.findBone("text1");
        this.textBone2 = skeleton.skeleton.findBone("text2");
        this.textBone3 = skeleton.skeleton.findBone("text3");
        this.textBone4 = skeleton.skeleton.findBone("text4");
        this.textBone5 = skeleton.skeleton.findBone("text5");

        // The three goal icons are loaded every time loadResources runs.
        this.timerBitmap = new Bitmap("Images/GUI/GamePlayView/HUD2/timer1.png");
        this.priceGoalBitmap = new Bitmap("Images/GUI/GamePlayView/HUD2/priceGoal.png");
        this.dishesToServeBitmap = new Bitmap("Images/GUI/GamePlayView/HUD2/dishesToServe.png");

        // Counting starts at load and restarts at each activate.
        panelTimer.activate();
    }

    @Override
    public void keyPressed(int keyCode) {
    }

    @Override
    public void keyReleased(int keyCode) {
    }

    @Override
    public void onBackPressed() {
        playEndAnimation();
    }

    @Override
    public void paintBackground(PolygonSpriteBatch polygonSpriteBatch) {
        // The gameplay world is drawn behind the panel, so the level stays visible.
        ViewGameplay.getInstance().drawWorld(polygonSpriteBatch);
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch) {
        // The HUD is drawn first, then the panel skeleton, and the goal icons and values last so
        // they sit on top.
        HUDManager.paint(polygonSpriteBatch);

        SpineSkeleton.render(polygonSpriteBatch, skeleton.skeleton);
        this.collisionSpine.paint(polygonSpriteBatch, Point.ZERO);

        paintGoals(polygonSpriteBatch);
    }

    @Override
    public void resume() {

    }

    @Override
    public void pointerDragged(int pointerId, int x, int y) {
    }

    private void playEndAnimation() {
        // Only the idle wait can start the exit, so taps during the intro or during the exit
        // itself are ignored. The sound plays once, without looping.
        if (skeleton.currentAnimation == waitAnimId) {
            skeleton.setAnimation(outroAnimId, false);
            SoundManager.playSoundWithLoop(156, false);
        }
    }
}
