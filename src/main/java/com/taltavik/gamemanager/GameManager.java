package com.taltavik.gamemanager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.Storage;

import java.util.UUID;

/**
 * The engine's shared state and frame: screen size in game units, the current view, the
 * cameras and batches, and the time scale.
 * <p>
 * Game coordinates are 720 units wide with y pointing down; the height follows the device's
 * aspect ratio (1280 on a 9:16 screen). On a taller screen the extra height is split above and
 * below the layout, which the offsets below carry.
 * <p>
 * The platform (GameGDX) calls {@link #create(int, int)} once, then each frame
 * {@code GameManager.instance.runFrame(w, h)}, then performs the pending view change (see
 * GameView), and hands input to the dispatchers ({@link #pointerPressed(int, int, int)} ...).
 */
public final class GameManager {

    public static final int BASE_WIDTH = 720;
    public static final int BASE_HEIGHT = 1280;

    /** Actions for {@link #performAction(int)}. */
    public static final int ACTION_RESTART_VIEW = 1;

    public static final GameManager instance = new GameManager();

    public static int screenWidth = BASE_WIDTH;
    public static int screenHeight = BASE_HEIGHT;
    /**
     * Half the height beyond the 16:9 layout (negative on a shorter screen).
     */
    public static float aspectRatioOffset;
    /**
     * How far the top-anchored layout moves down on a taller screen (never negative).
     */
    public static int screenOffsetY;
    public static int hudOffsetY;
    public static float verticalOffset;
    /**
     * Extra margins kept clear at the screen edges (system bars); 0 unless the platform sets them.
     */
    public static int screenMargin;
    public static float verticalMargin;
    public static float bottomInset;

    public static GameView currentView;
    public static GameView previousView;
    public static int currentViewId = GameView.NO_VIEW;
    /** Set by the level-clear screen when it starts the next level; nothing reads it yet. */
    public static boolean nextLevelStarted;

    /**
     * Seconds of game time, advanced by the scaled frame time.
     */
    public static float gameTime;
    public static float timeScale = 1f;
    /**
     * How the game was started; 1 when opened from a notification.
     */
    public static int launchMode;

    public static String uuid;
    public static boolean uuidChecked;

    /** Vertex and index capacity of one native particle effect. */
    public static int particleBufferSize = 4000;
    public static int particleIndicesSize = 6000;

    /** World camera (scrolls, zooms, rotates). */
    public static ViewCamera camera;
    /** Screen-fixed camera for the GUI pass. */
    public static OrthographicCamera guiCamera;
    public static PolygonSpriteBatch batch;
    public static ModelBatch modelBatch;

    private GameManager() {
    }

    /**
     * Sets the game size and offsets for a device of the given size in pixels.
     */
    public static void setScreenSize(int deviceWidth, int deviceHeight) {
        screenWidth = BASE_WIDTH;
        screenHeight = Math.round((float) BASE_WIDTH * deviceHeight / deviceWidth);
        aspectRatioOffset = (screenHeight - BASE_HEIGHT) / 2f;
        screenOffsetY = Math.max(0, (int) aspectRatioOffset);
        hudOffsetY = screenOffsetY;
        verticalOffset = screenOffsetY;
        if (camera != null) {
            camera.setToOrtho(true, screenWidth, screenHeight);
            guiCamera.setToOrtho(true, screenWidth, screenHeight);
        }
    }

    /**
     * Creates the cameras and batches (needs the GL context) and settles the device uuid, kept in
     * Storage under "uuid" and generated on the first start.
     */
    public static void create(int deviceWidth, int deviceHeight) {
        camera = new ViewCamera();
        guiCamera = new OrthographicCamera();
        batch = new PolygonSpriteBatch();
        modelBatch = new ModelBatch();
        Bitmap.createDefault();
        setScreenSize(deviceWidth, deviceHeight);
        uuid = Storage.get("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            Storage.save("uuid", uuid);
        }
        uuidChecked = true;
    }

    /**
     * Freezes (0) or speeds up the frame time given to views and gameTime.
     */
    public void setTimeScale(float scale) {
        timeScale = scale;
    }

    /**
     * One frame of the current view and its dialogues: update, world pass (paintBackground, paint,
     * paintLayer, the dialogues' paint; paint3D), GUI pass (paintGUI, dialogues). Width and
     * height are the device's size in pixels.
     */
    public void runFrame(int width, int height) {
        float deltaTime = Gdx.graphics.getDeltaTime() * timeScale;
        gameTime += deltaTime;
        Gdx.gl.glViewport(0, 0, width, height);
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
        GameView view = currentView;
        if (view == null) {
            return;
        }
        view.update();
        for (int i = 0; i < view.dialogs.size(); i++) {
            view.dialogs.get(i).update();
        }

        camera.update();
        batch.setProjectionMatrix(camera.combined);
        batch.begin();
        view.paintBackground(batch, deltaTime);
        view.paint(batch, deltaTime);
        view.paintLayer(batch, deltaTime);
        for (int i = 0; i < view.dialogs.size(); i++) {
            view.dialogs.get(i).paint(batch, deltaTime);
        }
        batch.end();

        modelBatch.begin(camera);
        view.paint3D(modelBatch);
        for (int i = 0; i < view.dialogs.size(); i++) {
            view.dialogs.get(i).paint3D(modelBatch);
        }
        modelBatch.end();

        guiCamera.update();
        batch.setProjectionMatrix(guiCamera.combined);
        batch.begin();
        view.paintGUI(batch);
        for (int i = 0; i < view.dialogs.size(); i++) {
            view.dialogs.get(i).paint(batch);
        }
        batch.end();
    }

    /**
     * Back to a fresh game state: normal speed, time 0, camera unzoomed and upright.
     */
    public static void reset() {
        timeScale = 1f;
        gameTime = 0;
        if (camera != null) {
            camera.setZoom(1f);
            camera.setRotation(0);
        }
    }

    /**
     * ACTION_RESTART_VIEW asks the engine to build the current view again. Other actions are
     * ignored.
     */
    public static void performAction(int action) {
        if (action == ACTION_RESTART_VIEW && currentView != null) {
            currentView.requestViewChange(currentViewId);
        }
    }

    /**
     * A camera object gave control back: the world camera is set upright again.
     */
    public static void onCameraReleased() {
        if (camera != null) {
            camera.setRotation(0);
        }
    }

    // ----- input, in game coordinates; the top dialogue takes it before the view -----

    private static GuiSubGameView topDialog(GameView view) {
        int count = view.dialogs.size();
        return count == 0 ? null : view.dialogs.get(count - 1);
    }

    public static void pointerPressed(int pointer, int x, int y) {
        GameView view = currentView;
        if (view == null) {
            return;
        }
        GuiSubGameView dialog = topDialog(view);
        if (dialog != null) {
            dialog.pointerPressed(pointer, x, y);
        } else {
            view.pointerPressed(pointer, x, y);
        }
    }

    public static void pointerDragged(int pointer, int x, int y) {
        GameView view = currentView;
        if (view == null) {
            return;
        }
        GuiSubGameView dialog = topDialog(view);
        if (dialog != null) {
            dialog.pointerDragged(pointer, x, y);
        } else {
            view.pointerDragged(pointer, x, y);
        }
    }

    public static void pointerReleased(int pointer, int x, int y) {
        GameView view = currentView;
        if (view == null) {
            return;
        }
        GuiSubGameView dialog = topDialog(view);
        if (dialog != null) {
            dialog.pointerReleased(pointer, x, y);
        } else {
            view.pointerReleased(pointer, x, y);
        }
    }

    public static void keyPressed(int keyCode, int platformCode) {
        GameView view = currentView;
        if (view == null) {
            return;
        }
        GuiSubGameView dialog = topDialog(view);
        if (dialog != null) {
            dialog.keyPressed(keyCode);
        } else {
            view.keyPressed(keyCode, platformCode);
        }
    }

    public static void keyReleased(int keyCode, int platformCode) {
        GameView view = currentView;
        if (view == null) {
            return;
        }
        GuiSubGameView dialog = topDialog(view);
        if (dialog != null) {
            dialog.keyReleased(keyCode);
        } else {
            view.keyReleased(keyCode, platformCode);
        }
    }

    /**
     * The world camera: y down, zoom and rotation set as absolute values.
     */
    public static class ViewCamera extends OrthographicCamera {
        private float rotation;

        public void setZoom(float zoom) {
            this.zoom = zoom;
        }

        /**
         * Rotates the view to the given angle in degrees.
         */
        public void setRotation(float degrees) {
            rotate(degrees - rotation);
            rotation = degrees;
        }
    }
}
