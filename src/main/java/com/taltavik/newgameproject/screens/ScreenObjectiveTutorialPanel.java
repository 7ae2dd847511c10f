/*
 * Shows an objective tutorial panel over gameplay: on activate it takes the current level's
 * objective text, plays an entry animation and then loops idle until the player closes it. The
 * game world is drawn behind it and the HUD and objectives in front, and the HUD keeps updating.
 * Closing starts only from idle, tells HUDManager, plays exit, and the exit completion clears the
 * gameplay screen with switchScreen(null).
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.TextBox;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.levels.LevelInfo;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.hud.HUDManager;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class ScreenObjectiveTutorialPanel extends Screen {
    public SpineSkeleton skeleton;
    public CollisionSpine collision;

    public Bone coinBone;

    /**
     * Animation ids compared against skeleton.currentAnimation and the completion callback.
     */
    public int tutorialPanelEntryId = PlatformService.stringToId("tutorialPanelEntry");
    public int tutorialPanelExitId = PlatformService.stringToId("tutorialPanelExit");
    public int tutorialPanelIdleId = PlatformService.stringToId("tutorialPanelIdle");

    public TextBox textBox;
    /**
     * Read from the current level on each activate; when null, textBox is left as it was.
     */
    public String objectiveText;

    public ViewGameplay gameplayView;

    /**
     * Creates the objective tutorial panel screen.
     *
     * @param stateId The game ID of the screen.
     * @param view    The gameplay view.
     * @param name    The screen name.
     */
    public ScreenObjectiveTutorialPanel(int stateId, GameView view, String name) {
        super(stateId, view, name);

        gameplayView = (ViewGameplay) view;

        initialize();
    }

    @Override
    public void deallocate() {

    }

    /**
     * Each activation rebuilds the text from the current level and restarts entry.
     */
    @Override
    public void activate() {
        objectiveText = LevelInfo.getCurrentLevel().objectiveTutorialText;

        if (objectiveText != null)
            textBox = new TextBox(Game.fontDefault, 250, objectiveText, TextBox.ALIGN_CENTER, 4, 0.8f, 10, null, null);

        skeleton.setAnimation(tutorialPanelEntryId, false);
        skeleton.update();
    }

    @Override
    public void deactivate() {

    }

    @Override
    public void initialize() {
        // Uses the cached tutorial panel resources without loading them here, so
        // BitmapCacher.loadTutorialPanelSkeleton must already have run.
        skeleton = new SpineSkeleton(this, BitmapCacher.tutorialPanelSkeleton);

        skeleton.skeleton.setX(GameManager.screenWidth / 2);
        skeleton.skeleton.setY(GameManager.screenHeight / 2);

        skeleton.setAnimation(tutorialPanelEntryId, false);

        collision = new CollisionSpine(skeleton.skeleton);
        coinBone = skeleton.skeleton.findBone("coinBone");
        skeleton.update();
    }

    @Override
    public void onBackPressed() {
        hidePanel();
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void update() {
        // The HUD keeps updating while the panel is open.
        HUDManager.update();

        // Scale and position are reapplied every frame, keeping the panel at 0.7 scale in the
        // screen centre.
        skeleton.skeleton.getRootBone().setScale(0.7f);
        skeleton.skeleton.setPosition(GameManager.screenWidth / 2.0f, GameManager.screenHeight / 2.0f);
        skeleton.update();
        collision.update();
    }

    /**
     * Entry leads to looping idle; once exit finishes the panel removes itself from the gameplay
     * view.
     */
    @Override
    public void animationStateCompleteOfSkeleton(int animationId) {
        super.animationStateCompleteOfSkeleton(animationId);

        if (animationId == tutorialPanelEntryId) {
            skeleton.setAnimation(tutorialPanelIdleId, true);
        } else if (animationId == tutorialPanelExitId) {
            ViewGameplay.switchScreen(null);
        }
    }

    @Override
    public void keyPressed(int keyCode) {

    }

    @Override
    public void keyReleased(int keyCode) {

    }

    @Override
    public void paintBackground(PolygonSpriteBatch eVar) {
        // The game world stays visible behind the panel.
        ViewGameplay.getInstance().drawWorld(eVar);
    }

    @Override
    public void paint(PolygonSpriteBatch eVar) {
        HUDManager.paint(eVar);
        SpineSkeleton.render(eVar, skeleton.skeleton);
        collision.paint(eVar, Point.ZERO);

        // The objective text is anchored at coinBone.
        textBox.paint(eVar, coinBone.getWorldX(), coinBone.getWorldY(), 1, 255, 255, 255, 255);

        HUDManager.objectiveHud.paintObjectives(eVar, LevelInfo.getCurrentLevel());
        HUDManager.objectiveHud.paintSpecialCondition(eVar, LevelInfo.getCurrentLevel().getSpecialCondition());
    }

    @Override
    public void pointerMoved(int x, int y) {

    }

    /**
     * A tap outside the panel or on closeClick_box closes it; taps on other parts of the panel are
     * ignored.
     */
    @Override
    public void pointerReleased(int pointerId, int x, int y) {
        ArrayList<String> tags = collision.getCollisionTags(x, y);

        if (tags != null) {
            if (tags.contains("closeClick_box")) {
                hidePanel();
            }
        } else {
            hidePanel();
        }
    }

    /**
     * Acts only from idle, so a close during entry or exit is ignored; HUDManager is told before
     * exit starts.
     */
    public final void hidePanel() {
        if (skeleton.currentAnimation == tutorialPanelIdleId) {
            HUDManager.onTutorialPanelClosed();
            skeleton.setAnimation(tutorialPanelExitId, false);
            SoundManager.playSoundWithLoop(156, false);
        }
    }

    @Override
    public void pointerDragged(int pointerId, int x, int y) {

    }

    @Override
    public void pointerPressed(int pointerId, int x, int y) {

    }

    @Override
    public void onStringResult(String event) {

    }

    @Override
    public void onDialogResult(int dialogId, int buttonIndex, String[] values) {

    }
}
