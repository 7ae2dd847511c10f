package com.taltavik.platform;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.RIRecorder.RIGamePlayRecorder;
import com.taltavik.ext_gamemanager.ExtensionGDX;
import com.taltavik.gamemanager.ChangeViewOnThread;
import com.taltavik.gamemanager.ExtensionGameClientInterface;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.dynamicConfig.DynamicConfigClient;
import com.taltavik.newgameproject.dynamicConfig.DynamicEventClient;
import com.taltavik.platform.inputmapping.InputToGameMapper;
import com.taltavik.standins.ExampleHosts;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;

/**
 * The libGDX application. create() sets up the engine and calls Game.init(); each frame runs the
 * current view (GameManager.instance.runFrame), draws the pending platform dialog over it and
 * performs a view change the view asked for (Game.changeViewWithAds) or that came back from an ad
 * (Game.createView). Input reaches the dialog, else the view, in game units; keys as
 * InputToGameMapper maps them for the view's controller mode.
 */
public class GameGDX extends InputAdapter implements ApplicationListener {
    public static GameGDX instance;
    public static float bottomInset;
    public static boolean hasGamepad;
    public static boolean isControllerMode;

    public final Connectivity connectivity = new Connectivity();
    public final FileLoader fileLoader = new FileLoader();
    public final InputHandler inputHandler = new InputHandler();
    /** True while a loading screen has the loading thread running (pending tab changes wait). */
    public boolean isBusy;
    /** Loading runs on the render thread here: textures can only be made there. */
    public Thread loadingThread;
    /** True while the application is paused (in the background). */
    public boolean suspended;

    private final StringBuilder typedText = new StringBuilder();

    @Override
    public void create() {
        createEngine();
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
        // The device's language picks the translation (desktop: Java's default locale, -Duser.language=es).
        Game.languageCode = java.util.Locale.getDefault().getLanguage();
        Game.init();
    }

    /** The engine's part of the start (the recorder's playback starts only this): cameras, batches, game client, input. */
    void createEngine() {
        instance = this;
        GameManager.create(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        ExtensionGDX.setGameClient(new ExtensionGameClientInterface());
        Gdx.input.setInputProcessor(this);
    }

    @Override
    public void resize(int width, int height) {
        GameManager.setScreenSize(width, height);
        if (GameManager.currentView != null) {
            GameManager.currentView.resize(width, height);
            for (int i = 0; i < GameManager.currentView.dialogs.size(); i++) {
                GameManager.currentView.dialogs.get(i).resize(width, height);
            }
        }
    }

    @Override
    public void render() {
        isBusy = PlatformService.loadingThreadRequested;
        GameManager.instance.runFrame(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        // Offers need a current view (DynamicConfigClient.isInteractionBlocked); none is current while an interstitial shows.
        if (GameManager.currentView != null)
            paintOffers(GameManager.batch);
        paintDialog(GameManager.batch);
        GameView view = GameManager.currentView;
        if (view != null) {
            int id = view.takePendingViewChange();
            if (id != GameView.NO_VIEW) {
                inputHandler.reset();
                Game.changeViewWithAds(id);
            }
        }
        int id = ChangeViewOnThread.takePendingView();
        if (id != ChangeViewOnThread.NO_VIEW) {
            Game.createView(id);
        }
    }

    @Override
    public void pause() {
        suspended = true;
        if (GameManager.currentView != null) {
            GameManager.currentView.pause();
            for (int i = 0; i < GameManager.currentView.dialogs.size(); i++) {
                GameManager.currentView.dialogs.get(i).pause();
            }
        }
    }

    @Override
    public void resume() {
        suspended = false;
        if (GameManager.currentView != null) {
            GameManager.currentView.resume();
            for (int i = 0; i < GameManager.currentView.dialogs.size(); i++) {
                GameManager.currentView.dialogs.get(i).resume();
            }
        }
    }

    @Override
    public void dispose() {
    }

    /** The first gameplay frame is coming: no touch from before it may reach the level. */
    public void onGameplayStart() {
        inputHandler.reset();
    }

    /** 1 while the application is suspended, else 0. */
    public int getPlatformStatus() {
        return suspended ? 1 : 0;
    }

    /** Bit 0: a gamepad is connected; bit 1: controller mode is on. */
    public int getPlatformFlags() {
        return (hasGamepad ? 1 : 0) | (isControllerMode ? 2 : 0);
    }

    // ---- input ----------------------------------------------------------------------------------

    private static int toGameX(int screenX) {
        return Math.round(screenX * (float) GameManager.screenWidth / Gdx.graphics.getWidth());
    }

    private static int toGameY(int screenY) {
        return Math.round(screenY * GameManager.guiCamera.viewportHeight / Gdx.graphics.getHeight());
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        if (PlatformService.pendingDialog != null) {
            dialogPressed(toGameX(screenX), toGameY(screenY));
            return true;
        }
        int x = toGameX(screenX), y = toGameY(screenY);
        RIGamePlayRecorder.recordTouch(x, y);
        // Offers and live-event buttons lie over the view and take the touch first.
        if (DynamicConfigClient.handleClick(x, y) || DynamicEventClient.getInstance().handleTouch(x, y)) {
            return true;
        }
        inputHandler.pressed[pointer & 15] = true;
        GameManager.pointerPressed(pointer, x, y);
        return true;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        if (PlatformService.pendingDialog == null && inputHandler.pressed[pointer & 15]) {
            GameManager.pointerDragged(pointer, toGameX(screenX), toGameY(screenY));
        }
        return true;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        if (PlatformService.pendingDialog == null && inputHandler.pressed[pointer & 15]) {
            inputHandler.pressed[pointer & 15] = false;
            GameManager.pointerReleased(pointer, toGameX(screenX), toGameY(screenY));
        }
        return true;
    }

    @Override
    public boolean keyDown(int keycode) {
        if (PlatformService.pendingDialog != null) {
            // Return answers the first button (OK / YES); Escape and Back the last, as Back cancels a dialog on a phone.
            if (keycode == Input.Keys.ENTER || keycode == Input.Keys.ESCAPE || keycode == Input.Keys.BACK) {
                answerDialog(keycode == Input.Keys.ENTER ? 0 : PlatformService.pendingDialog.buttons.length - 1);
            }
            return true;
        }
        if (keycode == Input.Keys.ESCAPE || keycode == Input.Keys.BACK) {
            if (GameManager.currentView != null) {
                GameManager.currentView.onBackPressed();
            }
        } else {
            GameManager.keyPressed(InputToGameMapper.toGameKey(keycode), keycode);
        }
        return true;
    }

    @Override
    public boolean keyUp(int keycode) {
        if (PlatformService.pendingDialog == null) {
            GameManager.keyReleased(InputToGameMapper.toGameKey(keycode), keycode);
        }
        return true;
    }

    /** Typed text goes into an input dialog. */
    @Override
    public boolean keyTyped(char character) {
        PlatformService.Dialog dialog = PlatformService.pendingDialog;
        if (dialog != null && dialog.input) {
            if (character == '\b') {
                if (typedText.length() > 0) {
                    typedText.setLength(typedText.length() - 1);
                }
            } else if (character >= ' ') {
                typedText.append(character);
            }
        }
        return true;
    }

    // ---- dialogs --------------------------------------------------------------------------------

    private static final float DIALOG_MARGIN = 60, BUTTON_HEIGHT = 90, TEXT_SCALE = 2f;

    private static float dialogTop() {
        return GameManager.screenHeight / 2f - 260;
    }

    private static float buttonTop() {
        return dialogTop() + 400;
    }

    private static float buttonWidth(PlatformService.Dialog dialog) {
        return (GameManager.screenWidth - 2 * DIALOG_MARGIN) / dialog.buttons.length;
    }

    /** Live-event buttons and dynamic offers are drawn over every view, on the render thread. */
    private void paintOffers(PolygonSpriteBatch batch) {
        DynamicEventClient.getInstance().update();
        batch.setProjectionMatrix(GameManager.guiCamera.combined);
        batch.begin();
        DynamicEventClient.getInstance().renderButtons(batch);
        DynamicConfigClient.renderClients(batch);
        batch.end();
    }

    /** The pending dialog: a panel with its title, message, typed text and a row of buttons. */
    void paintDialog(PolygonSpriteBatch batch) {
        PlatformService.Dialog dialog = PlatformService.pendingDialog;
        GameFont font = Game.fontDefault;
        if (dialog == null || font == null) {
            return;
        }
        batch.setProjectionMatrix(GameManager.guiCamera.combined);
        batch.begin();
        Bitmap.fillRect(batch, 0, 0, GameManager.screenWidth, GameManager.screenHeight, 0, 0, 0, 150);
        Bitmap.fillRect(batch, DIALOG_MARGIN, dialogTop(), GameManager.screenWidth - 2 * DIALOG_MARGIN, 520, 40, 40, 60, 255);
        float centre = GameManager.screenWidth / 2f;
        font.drawStringCentered(batch, dialog.title == null ? "" : dialog.title, centre, dialogTop() + 40, TEXT_SCALE);
        font.drawStringWrapped(batch, dialog.input ? typedText + "_" : (dialog.message == null ? "" : dialog.message), centre, dialogTop() + 180, GameManager.screenWidth - 2 * DIALOG_MARGIN - 40, TEXT_SCALE);
        float w = buttonWidth(dialog);
        for (int i = 0; i < dialog.buttons.length; i++) {
            float x = DIALOG_MARGIN + i * w;
            boolean cancel = dialog.cancelButtons != null && dialog.cancelButtons[i];
            Bitmap.fillRect(batch, x + 10, buttonTop(), w - 20, BUTTON_HEIGHT, cancel ? Color.FIREBRICK : Color.FOREST);
            font.drawStringCentered(batch, dialog.buttons[i], x + w / 2, buttonTop() + 25, TEXT_SCALE);
        }
        batch.end();
    }

    /** A press on a dialog button answers the dialog to the current view. */
    private void dialogPressed(int x, int y) {
        PlatformService.Dialog dialog = PlatformService.pendingDialog;
        if (y < buttonTop() || y > buttonTop() + BUTTON_HEIGHT || x < DIALOG_MARGIN || x > GameManager.screenWidth - DIALOG_MARGIN) {
            return;
        }
        answerDialog(Math.min(dialog.buttons.length - 1, (int) ((x - DIALOG_MARGIN) / buttonWidth(dialog))));
    }

    /** Answers the pending dialog with this button to the current view; an input dialog's OK also hands it the text (onStringResult). */
    private void answerDialog(int index) {
        PlatformService.Dialog dialog = PlatformService.pendingDialog;
        String[] values = {dialog.input ? typedText.toString() : dialog.buttons[index]};
        typedText.setLength(0);
        PlatformService.pendingDialog = null;
        if (GameManager.currentView != null) {
            if (dialog.input && index == 0) {
                GameManager.currentView.onStringResult(dialog.id, values[0]);
            }
            GameManager.currentView.onDialogResult(dialog.id, index, values);
        }
    }

    // ---- platform helpers -----------------------------------------------------------------------

    /** Whether the game's servers answer: here the host that the *.example setting points at. */
    public static class Connectivity {
        public boolean isConnected() {
            try (Socket socket = new Socket()) {
                ExampleHosts.startIfLocal();
                URI base = URI.create(ExampleHosts.base());
                socket.connect(new InetSocketAddress(base.getHost(), base.getPort() < 0 ? 80 : base.getPort()), 500);
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        public boolean isOnline() {
            return isConnected();
        }
    }

    /** Reads a file saved by the game (local storage), else one shipped with it. */
    public static class FileLoader {
        public byte[] readBytes(String path) {
            FileHandle local = Gdx.files.local(path);
            return (local.exists() ? local : Gdx.files.internal(path)).readBytes();
        }
    }

    /** Which pointers are down; a reset (view change) drops them so no stale drag or release follows. */
    public static class InputHandler {
        final boolean[] pressed = new boolean[16];

        public void reset() {
            java.util.Arrays.fill(pressed, false);
        }
    }
}
