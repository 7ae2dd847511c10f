package com.taltavik.gamemanager.camera;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.cinematic.CinematicManager;

/**
 * The game camera: the rectangle of the map that is on screen, in game coordinates. Its top left
 * corner ({@link #getPosX()}, {@link #getPosY()}) is the offset subtracted when drawing. While
 * tracking, each update centres it on the target; a camera object may take manual control and
 * set the rectangle itself. A shake adds a random offset for a while.
 */
public final class CameraController {
    /** The visible rectangle; null until {@link #reset(boolean)}. */
    public static Rect camera;
    /** The map the camera was reset on. */
    public static PolygonMap polygon;

    private static Entity target;
    private static boolean tracking;
    private static boolean manualControl;
    private static boolean moving;
    private static boolean debugMode;
    private static final Rect lastRect = new Rect();

    private static long shakeEndMs;
    private static long shakeSleepMs;
    private static long nextShakeMs;
    private static float shakeForce;
    private static final Point shakeOffset = new Point();

    private CameraController() {
    }

    /**
     * Puts the camera over the screen-sized area at the map origin, without shake or manual
     * control. With centreOnTarget the camera starts centred on the target and keeps tracking it.
     */
    public static void reset(boolean centreOnTarget) {
        camera = new Rect(0, 0, GameManager.screenWidth, GameManager.screenHeight);
        camera.id = 1001;
        polygon = PolygonMap.getInstance();
        manualControl = false;
        shakeEndMs = 0;
        shakeOffset.setZero();
        tracking = centreOnTarget && target != null;
        if (tracking) {
            centreOn(target.position.x, target.position.y);
        }
        lastRect.set(camera);
        moving = false;
    }

    public static boolean isInitialized() {
        return camera != null;
    }

    public static void setTarget(Entity entity) {
        target = entity;
    }

    public static void startTracking() {
        tracking = true;
    }

    public static boolean isTracking() {
        return tracking;
    }

    public static void setManualControl(boolean manual) {
        manualControl = manual;
    }

    public static boolean isManualControl() {
        return manualControl;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    /** True while a cinematic is playing. */
    public static boolean isInCinematic() {
        return CinematicManager.isPlaying();
    }

    /** True when the rectangle changed in the last update. */
    public static boolean isMoving() {
        return moving;
    }

    /** Copies the camera rectangle into out. */
    public static void getCameraRect(Rect out) {
        if (camera != null) {
            out.set(camera);
        }
    }

    /** Sets the camera rectangle (used under manual control). */
    public static void setCameraRect(Rect rect) {
        if (camera == null) {
            camera = new Rect();
        }
        camera.set(rect);
    }

    /** Follows the target while tracking, advances the shake and notes whether the camera moved. */
    public static void update() {
        if (camera == null) {
            return;
        }
        if (tracking && !manualControl && target != null) {
            centreOn(target.position.x, target.position.y);
        }
        updateShake();
        moving = camera.left != lastRect.left || camera.top != lastRect.top
                || camera.right != lastRect.right || camera.bottom != lastRect.bottom;
        lastRect.set(camera);
    }

    private static void centreOn(float x, float y) {
        float w = camera.getWidth();
        float h = camera.getHeight();
        camera.left = x - w / 2;
        camera.top = y - h / 2;
        camera.right = camera.left + w;
        camera.bottom = camera.top + h;
    }

    /**
     * Shakes for durationMs: every sleepMs (every update when 0) the camera jumps to a random
     * offset of up to force pixels. additive keeps the longer of a running shake's end and this one.
     */
    public static void shake(int durationMs, int force, int sleepMs, boolean additive) {
        long now = System.currentTimeMillis();
        long end = now + durationMs;
        shakeEndMs = additive ? Math.max(shakeEndMs, end) : end;
        shakeForce = force;
        shakeSleepMs = sleepMs;
        nextShakeMs = now;
    }

    /** A shake of durationMs with the given force, added to a running one; the label is for debug output. */
    public static void shake(int durationMs, int force, String debugLabel) {
        shake(durationMs, force, 0, true);
    }

    /** A short shake of the given strength id (force in pixels); the label is for debug output. */
    public static void playShakeAnimation(int strength, String debugLabel) {
        shake(300, Math.max(1, strength), 0, true);
    }

    private static void updateShake() {
        long now = System.currentTimeMillis();
        if (now >= shakeEndMs) {
            shakeOffset.setZero();
            return;
        }
        if (now >= nextShakeMs) {
            shakeOffset.set(MathUtils.random(-shakeForce, shakeForce), MathUtils.random(-shakeForce, shakeForce));
            nextShakeMs = now + shakeSleepMs;
        }
    }

    /** The left edge including the shake: the x offset used when drawing. */
    public static float getPosX() {
        return getLeft() + shakeOffset.x;
    }

    public static float getPosY() {
        return getTop() + shakeOffset.y;
    }

    public static float getLeft() {
        return camera == null ? 0 : camera.left;
    }

    public static float getTop() {
        return camera == null ? 0 : camera.top;
    }

    public static float getRight() {
        return camera == null ? GameManager.screenWidth : camera.right;
    }

    public static float getBottom() {
        return camera == null ? GameManager.screenHeight : camera.bottom;
    }

    public static float getWidth() {
        return getRight() - getLeft();
    }

    public static float getHeight() {
        return getBottom() - getTop();
    }

    public static float getCenterX() {
        return (getLeft() + getRight()) / 2;
    }

    public static float getCenterY() {
        return (getTop() + getBottom()) / 2;
    }

    /** In debug mode, outlines the camera rectangle. */
    public static void paintDebug(PolygonSpriteBatch batch) {
        if (debugMode && camera != null) {
            camera.drawDebug(batch, "camera", new Point(getPosX(), getPosY()), 0, 255, 0, 255, 2);
        }
    }
}
