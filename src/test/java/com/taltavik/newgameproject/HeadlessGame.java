package com.taltavik.newgameproject;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.platform.GameGDX;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Runs the game as DesktopLauncher does, on libGDX's headless backend: GameGDX is the application,
 * its loop thread runs the frames, and input is handed to GameGDX on that thread. The screen is a
 * 720x1280 portrait window (game units = pixels); the GL only answers, so nothing is drawn.
 */
final class HeadlessGame {
    static GameGDX game;
    private static HeadlessApplication app;

    private HeadlessGame() {
    }

    /** Starts the game with fresh storage (a new preferences folder), as a first start. */
    static void start() throws Exception {
        stop();
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        config.updatesPerSecond = 1000;
        config.preferencesDirectory = Files.createTempDirectory("prefs").toString() + "/";
        restart(config);
    }

    /** Starts the game on fresh storage that already holds these entries (e.g. "unlocked_level"), as saved progress. */
    static void startWithStorage(java.util.Map<String, String> entries) throws Exception {
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        config.updatesPerSecond = 1000;
        config.preferencesDirectory = Files.createTempDirectory("prefs").toString() + "/";
        java.util.Properties stored = new java.util.Properties();
        stored.putAll(entries);
        // the headless backend keeps preferences as external files: under the user's home
        java.nio.file.Path file = java.nio.file.Paths.get(System.getProperty("user.home"), config.preferencesDirectory,
                com.taltavik.platform.Storage.PREFERENCES_NAME);
        Files.createDirectories(file.getParent());
        try (java.io.OutputStream out = Files.newOutputStream(file)) {
            stored.storeToXML(out, null);
        }
        restart(config);
    }

    /** Has the remote config stand-in read a copy of assets/remoteConfig.json with these keys set to these values. */
    static void changeRemoteConfig(String... keysAndValues) throws Exception {
        org.json.JSONObject config = new org.json.JSONObject(new String(Files.readAllBytes(java.nio.file.Paths.get("remoteConfig.json")), "UTF-8"));
        for (int i = 0; i < keysAndValues.length; i += 2) {
            config.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        java.nio.file.Path copy = Files.createTempFile("remoteConfig", ".json");
        Files.write(copy, config.toString().getBytes("UTF-8"));
        System.setProperty(com.taltavik.standins.RemoteConfigStandIn.SETTING, copy.toString());
    }

    /** Starts the game again on the storage of the last start, as after quitting the program. */
    static void restart(HeadlessApplicationConfiguration config) throws Exception {
        stop();
        // A new program opens its preferences afresh: Storage's cached ones (of the last start, or of
        // another test's folder) are dropped, so it reads the folder of this config from disk.
        java.lang.reflect.Field cached = com.taltavik.platform.Storage.class.getDeclaredField("preferences");
        cached.setAccessible(true);
        cached.set(null, null);
        game = new GameGDX();
        CountDownLatch created = new CountDownLatch(1);
        app = new HeadlessApplication(new ApplicationListener() {
            public void create() {
                Gdx.graphics = new MockGraphics() {
                    public int getWidth() { return 720; }
                    public int getHeight() { return 1280; }
                    public float getDeltaTime() { return 1 / 60f; }
                };
                Gdx.gl = Gdx.gl20 = answeringGL();
                game.create();
                created.countDown();
            }
            public void resize(int width, int height) { }
            public void render() { ((MockGraphics) Gdx.graphics).incrementFrameId(); game.render(); }
            public void pause() { if (!stopping) game.pause(); }
            public void resume() { game.resume(); }
            public void dispose() { }
        }, config);
        lastConfig = config;
        created.await(30, TimeUnit.SECONDS);
    }

    static HeadlessApplicationConfiguration lastConfig;

    static void stop() {
        if (app != null) {
            // Wait for the loop thread to end, so nothing of this run reaches the next start.
            Thread[] loop = new Thread[1];
            try {
                onGameThread(() -> loop[0] = Thread.currentThread());
            } catch (Exception e) {
                e.printStackTrace();
            }
            stopping = true;
            app.exit();
            app = null;
            if (loop[0] != null) {
                try {
                    loop[0].join(10_000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            stopping = false;
        }
    }

    /** Set while stop() ends the program: the pause that comes with the exit is not a player's pause. */
    private static volatile boolean stopping;

    /** Waits (at most 60 s) until the condition holds on the game's thread. */
    static void await(String what, BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 60_000;
        while (System.currentTimeMillis() < end) {
            boolean[] held = {false};
            CountDownLatch checked = new CountDownLatch(1);
            Gdx.app.postRunnable(() -> {
                held[0] = condition.getAsBoolean();
                checked.countDown();
            });
            checked.await(10, TimeUnit.SECONDS);
            if (held[0]) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Waits until the level plays: loaded, and the target panel of its start come and gone. */
    static void awaitPlaying() throws Exception {
        await("the level playing", () -> GameManager.currentView instanceof com.taltavik.newgameproject.views.ViewGameplay
                && com.taltavik.newgameproject.views.ViewGameplay.instance != null
                && com.taltavik.newgameproject.views.ViewGameplay.currentScreen == null
                && !com.taltavik.newgameproject.views.ViewGameplay.screenSwitchPending
                && !com.taltavik.newgameproject.views.ViewGameplay.instance.delayTimer.isRunning());
    }

    /** A tap (press and release) at a point in game units, on the game's thread. */
    static void tap(float x, float y) throws Exception {
        onGameThread(() -> {
            game.touchDown(Math.round(x), Math.round(y), 0, 0);
            game.touchUp(Math.round(x), Math.round(y), 0, 0);
        });
    }

    static void onGameThread(Runnable r) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        Gdx.app.postRunnable(() -> {
            r.run();
            done.countDown();
        });
        done.await(10, TimeUnit.SECONDS);
    }

    static int currentViewId() {
        return GameManager.currentViewId;
    }

    /** A GL20 whose calls do nothing, except that shaders compile and link and limits are 16. */
    private static GL20 answeringGL() {
        return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[]{GL20.class},
                (proxy, method, args) -> {
                    String name = method.getName();
                    if ((name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) && args[2] instanceof IntBuffer) {
                        int pname = (Integer) args[1];
                        ((IntBuffer) args[2]).put(0, pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS ? 1 : 0);
                        return null;
                    }
                    if (name.equals("glGetIntegerv") && args[1] instanceof IntBuffer) {
                        ((IntBuffer) args[1]).put(0, 16);
                        return null;
                    }
                    Class<?> type = method.getReturnType();
                    return type == int.class ? 1 : type == boolean.class ? false : type == String.class ? "" : null;
                });
    }
}
