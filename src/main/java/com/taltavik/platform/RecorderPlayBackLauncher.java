package com.taltavik.platform;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.taltavik.RIRecorder.RIRecorderPlayBackView;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.customGuiOBjects.GuiViewAssetCacher;
import com.taltavik.newgameproject.Game;

import java.util.Map;

/**
 * Starts the recorder's playback (RIRecorderPlayBackView) in a desktop window: the engine as
 * GameGDX sets it up, without the game. The window holds the game's 720x1280 picture and, below
 * it, the player's controls and the view's buttons. Keys: Space plays and stops, Right and
 * Left held run forward and back, Page Down and Page Up go to the next and previous file, S skips a
 * lost-focus wait.
 */
public class RecorderPlayBackLauncher extends GameGDX {
    /** Below the picture: the player's controls (RIRecordPlayer.controlHeight, 150) and the row of the view's buttons. */
    private static final int CONTROL_HEIGHT = 220;
    /** Keyboard keys to the playback's own key numbers. */
    private static final Map<Integer, Integer> KEYS = Map.of(Input.Keys.SPACE, 176, Input.Keys.S, 168,
            Input.Keys.RIGHT, 117, Input.Keys.LEFT, 116, Input.Keys.PAGE_DOWN, 160, Input.Keys.PAGE_UP, 159);

    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Recorder playback");
        config.setWindowedMode(450, 450 * (GameManager.BASE_HEIGHT + CONTROL_HEIGHT) / GameManager.BASE_WIDTH);
        config.setForegroundFPS(60);
        new Lwjgl3Application(new RecorderPlayBackLauncher(), config);
    }

    @Override
    public void create() {
        createEngine();
        GuiViewAssetCacher.init();
        Game.fontDefault = RIRecorderPlayBackView.font = GuiViewAssetCacher.font;
        GameManager.currentView = new RIRecorderPlayBackView();
    }

    /** The picture keeps the game's size, which the player lays out by; the cameras show the controls below it too. */
    @Override
    public void resize(int width, int height) {
        GameManager.setScreenSize(width, Math.round(height * (float) GameManager.BASE_HEIGHT / (GameManager.BASE_HEIGHT + CONTROL_HEIGHT)));
        GameManager.camera.setToOrtho(true, GameManager.screenWidth, GameManager.screenHeight + CONTROL_HEIGHT);
        GameManager.guiCamera.setToOrtho(true, GameManager.screenWidth, GameManager.screenHeight + CONTROL_HEIGHT);
    }

    @Override
    public void render() {
        GameManager.instance.runFrame(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        paintDialog(GameManager.batch);
    }

    @Override
    public boolean keyDown(int keycode) {
        return super.keyDown(KEYS.getOrDefault(keycode, keycode));
    }

    @Override
    public boolean keyUp(int keycode) {
        return super.keyUp(KEYS.getOrDefault(keycode, keycode));
    }
}
