/*
 * Shows the shared static tutorial panel and scene as a modal screen over the map, and closes on
 * any tap or key once the scene's animation has finished (currentAnimation is -1). Closing tells
 * the scene EVENT_CLOSED and switches back to gameplay. activate stops all sounds and deactivate
 * pauses them, and both reset controller input. Leaving the drone tutorial grants a machine gun
 * drone if the player has none.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.Deallocator;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.controller.ControllerManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.TutorialPanel;
import com.taltavik.newgameproject.TutorialScene;
import com.taltavik.newgameproject.player.PlayerInventory;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.PlatformService;

public class ScreenTutorial extends Screen {
    /**
     * These are static and shared, and are assigned outside this class. update, paint, input and
     * deactivate all dereference them directly, so they must be set while the screen is active.
     */
    public static TutorialPanel tutorialPanel;
    public static TutorialScene tutorialScene;

    public boolean deallocating = false;

    public ScreenTutorial(int nextScreen, GameView transition) {
        super(nextScreen, transition);
    }

    /**
     * disposeTutorials releases both objects before dropping them, whereas clearTutorials only
     * drops the references.
     */
    public static void disposeTutorials() {
        if (tutorialPanel != null) {
            tutorialPanel._deallocateClass();
        }
        tutorialPanel = null;
        if (tutorialScene != null) {
            tutorialScene._deallocateClass();
        }
        tutorialScene = null;
    }

    public static void clearTutorials() {
        tutorialPanel = null;
        tutorialScene = null;
    }

    @Override
    public void pointerPressed(int pointerId, int x, int y) {
        // Input is accepted only once the scene's animation has ended (currentAnimation is -1).
        // Inputs are then reset so the tap does not carry over into gameplay.
        if (tutorialScene.animation.currentAnimation == -1) {
            tutorialScene.onExternalEvent(TutorialScene.EVENT_CLOSED, null);
            ViewGameplay.switchScreen(null);
            ControllerManager.resetInputs();
        }
    }

    @Override
    public void pointerReleased(int pointerId, int x, int y) {
    }

    @Override
    public void pause() {
    }

    @Override
    public void update() {
        tutorialPanel.update();
        tutorialScene.update();
    }

    @Override
    public void onStringResult(String message) {

    }

    @Override
    public void onDialogResult(int dialogId, int result, String[] values) {
    }

    @Override
    public void deallocateResources() {
        // Guards against re-entry while the base class releases resources, and clears itself
        // afterwards so a later call still works.
        if (deallocating) {
            return;
        }
        deallocating = true;
        super.deallocateResources();
        deallocating = false;
    }

    @Override
    public void deallocate() {
        Deallocator.deallocate(this, null, false);
    }

    @Override
    public void activate() {
        ControllerManager.resetInputs();
        SoundManager.stopAllSounds();
    }

    @Override
    public void deactivate() {
        ControllerManager.resetInputs();
        SoundManager.pauseAllSounds();
        // The drone tutorial adds one machine gun drone only when the player owns none, so
        // repeating the tutorial gives no extra drones.
        if (tutorialScene.ID == PlatformService.stringToId("drone") && PlayerInventory.getGadgetCountByName("machineGunDrone", null) == 0) {
            PlayerInventory.addMachineGunDrone(1, true, null);
        }
    }

    @Override
    public void onResize(int width, int height) {
    }

    @Override
    public void loadResources() {
    }

    @Override
    public void keyPressed(int keyCode) {
        // Any key closes the finished tutorial. Unlike a tap, this path does not reset controller
        // inputs.
        if (tutorialScene.animation.currentAnimation == -1) {
            tutorialScene.onExternalEvent(TutorialScene.EVENT_CLOSED, null);
            ViewGameplay.switchScreen(null);
        }
    }

    @Override
    public void keyReleased(int keyCode) {
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void paintBackground(PolygonSpriteBatch polygonSpriteBatch) {
        // Everything is drawn in paintBackground, offset by the map's camera, and paint is left
        // empty.
        PolygonMap.getInstance().paint(polygonSpriteBatch);
        tutorialPanel.paint(polygonSpriteBatch, PolygonMap.getInstance().cameraOffset);
        tutorialScene.paint(polygonSpriteBatch, PolygonMap.getInstance().cameraOffset);
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch) {
    }

    @Override
    public void resume() {

    }

    @Override
    public void pointerDragged(int pointerId, int x, int y) {
    }
}
