/*
 * A map-placed camera box that, once manual control is switched on by a switch or cinematic event,
 * takes over the CameraController and eases its rect toward this object's own box each frame,
 * drawing letterbox bars on the GUI while it does. The box is rebuilt from the position on every
 * update, either around a Spine bone the camera follows or from the map bounds. beginManualControl
 * pauses player physics, saves the controller's current rect and registers this object in
 * ViewGameplay.cameraObject. endManualControl puts the saved rect back and unpauses, so it relies
 * on a prior begin having taken that snapshot. The bars ease in while control is active and out
 * otherwise, and the registration is cleared only once all four bars have nearly closed; until
 * then shouldUpdateObject keeps the registered camera updating.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.cinematic.Cinematic;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.Bitmap;

public class CameraObject extends GameObject {
    /**
     * Current bar sizes as fractions of the screen; fadeLetterBoxIn and fadeLetterBoxOut move them
     * toward letterBoxLeft/Right/Top/Bottom or toward 0.
     */
    public float letterBoxTopAmount;
    public float letterBoxBottomAmount;
    public float letterBoxRightAmount;
    public float letterBoxLeftAmount;
    public boolean manualControlActive;
    public boolean deallocating = false;
    public float letterBoxAlpha = 0f;
    /**
     * Fraction used to blend the controller's rect toward this box on each update; events can
     * change it, and "default" restores defaultLerpSpeed.
     */
    public float lerpSpeed = 0.1f;
    public float defaultLerpSpeed = 0.1f;
    /**
     * Scratch rect that receives the controller's rect on each managed frame, before the blend.
     */
    public Rect targetRect = new Rect();
    /**
     * Snapshot of the controller's rect taken by beginManualControl and given back by
     * endManualControl.
     */
    public Rect cameraControllerRect = new Rect();
    /**
     * Copy of the last blended rect that was pushed to the controller.
     */
    public Rect smoothedRect = new Rect();

    public float letterBoxLeft;
    public float letterBoxTop;
    public float letterBoxBottom;
    /**
     * Reused on every managed frame to carry the blended rect to CameraController; it is freed in
     * _deallocateClass.
     */
    public Rect bounds;
    public float letterBoxRight;
    public float letterBoxLerpSpeed;

    // Attached to a bone the camera covers one full screen, otherwise the map-defined box.
    private void updateRectFromPosition(EntityMapInfo entityMapInfo) {
        // With a bone the scale comes from the bone's world scale, so a scale of 2 doubles the
        // covered area; without one the scale is (1, 1) as set by the constructor and
        // onCreatedAllObjects.
        float sx = getScaleX();
        float sy = getScaleY();

        if (parentBone != null) {
            left = position.x - GameManager.screenWidth / 2 * sx;
            right = position.x + GameManager.screenWidth / 2 * sx;
            top = position.y - GameManager.screenHeight / 2 * sy;
            bottom = position.y + GameManager.screenHeight / 2 * sy;
        } else {
            // bounds is read as offsets from the position in the order left, top, right, bottom;
            // for example bounds {-400, -300, 400, 300} at x 1000 give left 600 and right 1400.
            left = position.x + entityMapInfo.bounds[0] * sx;
            right = position.x + entityMapInfo.bounds[2] * sx;
            top = position.y + entityMapInfo.bounds[1] * sy;
            bottom = position.y + entityMapInfo.bounds[3] * sy;
        }
    }

    public CameraObject(EntityMapInfo entityMapInfo) {
        super(9000, entityMapInfo);
        // Scale is reset before the first rect is built so that bounds starts from the unscaled
        // map box.
        setScale(1, 1);
        updateRectFromPosition(this.entityMapInfo);
        bounds = new Rect(left, top, right - left, bottom - top);

        // Each value must be a string that parses as a float; a missing key falls back to the
        // default, so top and bottom bars cover 7% of the screen height unless the map says
        // otherwise.
        letterBoxLeft = Float.parseFloat((String) this.entityMapInfo.attributes.getOrDefault("letterBoxLeft", "0.00"));
        letterBoxRight = Float.parseFloat((String) this.entityMapInfo.attributes.getOrDefault("letterBoxRight", "0.00"));
        letterBoxTop = Float.parseFloat((String) this.entityMapInfo.attributes.getOrDefault("letterBoxTop", "0.07"));
        letterBoxBottom = Float.parseFloat((String) this.entityMapInfo.attributes.getOrDefault("letterBoxBottom", "0.07"));
        letterBoxLerpSpeed = Float.parseFloat((String) this.entityMapInfo.attributes.getOrDefault("letterBoxLerpSpeed", "0.05"));
    }

    @Override
    public void onSwitchEvent(Switch_v2 sw, String eventName, String eventArg) {
        // Names are matched with contains, so any name holding "manualControlOn" counts; the
        // manual-control tests come before the "lerp" test, so a name holding both is treated as a
        // control event.
        if (eventName.contains("manualControlOn")) {
            beginManualControl();
        } else if (eventName.contains("manualControlOff")) {
            endManualControl();
        } else if (eventName.contains("lerp")) {
            if (eventArg.equalsIgnoreCase("default")) {
                lerpSpeed = defaultLerpSpeed;
            } else {
                lerpSpeed = Float.parseFloat(eventArg);
            }
        } else if (eventName.equals("setParentBone")) {
            // Needs a parent with a Spine skeleton; when the bone name is not found, Spine's
            // findBone returns null and the camera goes back to the map-defined box.
            parentBone = parent.animation.spineSkeleton.skeleton.findBone(eventArg);
        }
    }

    @Override
    public void onSwitchEvent(Switch_v2 sw, String eventName, float switchValue) {
        if (eventName.contains("manualControlOn")) {
            beginManualControl();
        } else if (eventName.contains("manualControlOff")) {
            endManualControl();
        } else if (eventName.contains("lerp")) {
            // The numeric overload takes the switch value as the blend fraction directly, with no
            // "default" keyword.
            lerpSpeed = switchValue;
        }
    }


    @Override
    public void onCreatedAllObjects() {
        setScale(1, 1);
        updateRectFromPosition(entityMapInfo);
    }

    @Override
    public void onCinematicEvent(String eventName, String[] eventData, Cinematic cinematic) {
        if (eventName.contains("manualControlOn")) {
            beginManualControl();
        } else if (eventName.contains("manualControlOff")) {
            endManualControl();
        } else if (eventName.contains("lerp")) {
            // The lerp value is read from the second entry, so a lerp event needs at least two
            // data entries.
            if (eventData[1].equalsIgnoreCase("default")) {
                lerpSpeed = defaultLerpSpeed;
            } else {
                lerpSpeed = Float.parseFloat(eventData[1]);
            }
        }
    }

    public final void beginManualControl() {
        pauseGameplayView();
        // The snapshot is taken before manual mode is switched on, so endManualControl can hand
        // back the rect the automatic camera had; a second begin without an end overwrites it.
        CameraController.getCameraRect(cameraControllerRect);
        CameraController.setManualControl(true);
        // Registration lets shouldUpdateObject keep this camera running and lets fadeLetterBoxOut
        // tell whether it is the active camera.
        ViewGameplay.cameraObject = this;
        manualControlActive = true;
    }

    public final void pauseGameplayView() {
        ViewGameplay.playerQuery.setPhysicsPausedAll(true);
    }


    public final void endManualControl() {
        manualControlActive = false;
        // Control is returned in the reverse order of beginManualControl: the saved rect first,
        // then manual mode off, then the release callback and unpausing.
        CameraController.setCameraRect(cameraControllerRect);
        CameraController.setManualControl(false);

        GameManager.onCameraReleased();
        ViewGameplay.playerQuery.setPhysicsPausedAll(false);
    }

    @Override
    public void paint(PolygonSpriteBatch ex, Point point) {
    }

    @Override
    public void paintOnGUI(PolygonSpriteBatch ex) {
        letterBoxAlpha = 255;

        //left
        Bitmap.fillRect(ex, -100, -100, GameManager.screenWidth * letterBoxLeftAmount + 100, GameManager.screenHeight + 100, 0, 0, 0, (int) 255.0f);

        //right
        Bitmap.fillRect(ex, GameManager.screenWidth - GameManager.screenWidth * letterBoxRightAmount, -100, GameManager.screenWidth * letterBoxRightAmount + 100, GameManager.screenHeight + 200, 0, 0, 0, (int) letterBoxAlpha);

        //top
        Bitmap.fillRect(ex, -100, -100, GameManager.screenWidth + 200, GameManager.screenHeight * letterBoxTopAmount + 100, 0, 0, 0, (int) letterBoxAlpha);

        //bottom
        Bitmap.fillRect(ex, -100, GameManager.screenHeight - GameManager.screenHeight * letterBoxBottomAmount, GameManager.screenWidth + 200, GameManager.screenHeight * letterBoxBottomAmount + 100, 0, 0, 0, (int) letterBoxAlpha);

        Bitmap.drawText(ex, "SKIP (6)", GameManager.screenWidth * 0.1f, GameManager.screenHeight * 0.9f);
    }

    @Override
    public void _deallocateClass() {
        // Guards against re-entry while super._deallocateClass runs, and resets the flag
        // afterwards so the object can be deallocated again later.
        if (deallocating == true) return;
        deallocating = true;

        if (bounds != null) bounds.deallocate();
        bounds = null;

        super._deallocateClass();
        deallocating = false;
    }

    @Override
    public void animationEvent(int trackIndex, float animationTime, String eventName) {
    }

    @Override
    public void updateBeforeCinematicTimeLineUpdate() {

    }

    @Override
    public void updateAfterCinematicTimeLineUpdate() {
        // update returns early while a cinematic plays, so this hook runs the same blend-and-fade
        // step during cinematics.
        updateRectFromPosition(entityMapInfo);

        if (CameraController.isManualControl() && manualControlActive) {
            // The camera turns opposite to this object's rotation.
            GameManager.camera.setRotation(-rotation);
            CameraController.getCameraRect(targetRect);
            float l = Utility.lerp(targetRect.left, left, lerpSpeed);
            float r = Utility.lerp(targetRect.right, right, lerpSpeed);
            float t = Utility.lerp(targetRect.top, top, lerpSpeed);
            float b = Utility.lerp(targetRect.bottom, bottom, lerpSpeed);
            bounds.setX(l);
            bounds.setY(t);
            bounds.setWidth(r - l);
            bounds.setHeight(b - t);
            CameraController.setCameraRect(bounds);
            smoothedRect.set(bounds);

            fadeLetterBoxIn();

        } else {
            fadeLetterBoxOut();
        }
    }

    @Override
    public void onCinematicStartEvent(Cinematic cinematic) {

    }

    @Override
    public void animationStateComplete(int trackIndex) {

    }

    @Override
    public boolean removeWithParent() {
        // The camera is kept when its parent is removed.
        return false;
    }

    @Override
    public void breakFromParent() {
        super.breakFromParent();
        // Dropping the bone makes updateRectFromPosition fall back to the map box.
        parentBone = null;
    }

    @Override
    public void deallocate() {

    }

    @Override
    public void updateObjectBounds() {
        updateRectFromPosition(entityMapInfo);
    }

    @Override
    public void resetGameObject() {

    }

    @Override
    public void updateFromParent(float parentX, float parentY, float parentDrawOrder, float parentSpeedX, float parentSpeedY) {
        if (parentBone != null) {
            // While a bone drives the camera, update writes the bone's world position straight
            // into position, so the base class receives a zero parent offset.
            parentX = 0;
            parentY = 0;
        }

        super.updateFromParent(parentX, parentY, parentDrawOrder, parentSpeedX, parentSpeedY);
    }

    @Override
    public void delayedUpdate() {

    }

    public final void fadeLetterBoxIn() {
        letterBoxLeftAmount = Utility.lerp(letterBoxLeftAmount, letterBoxLeft, letterBoxLerpSpeed);
        letterBoxRightAmount = Utility.lerp(letterBoxRightAmount, letterBoxRight, letterBoxLerpSpeed);
        letterBoxBottomAmount = Utility.lerp(letterBoxBottomAmount, letterBoxBottom, letterBoxLerpSpeed);
        letterBoxTopAmount = Utility.lerp(letterBoxTopAmount, letterBoxTop, letterBoxLerpSpeed);
        // Alpha eases 1.5 times faster than the bar sizes.
        letterBoxAlpha = Utility.lerp(letterBoxAlpha, 255, letterBoxLerpSpeed * 1.5f);
    }

    public final void fadeLetterBoxOut() {
        letterBoxLeftAmount = Utility.lerp(letterBoxLeftAmount, 0, letterBoxLerpSpeed);
        letterBoxRightAmount = Utility.lerp(letterBoxRightAmount, 0, letterBoxLerpSpeed);
        letterBoxTopAmount = Utility.lerp(letterBoxTopAmount, 0, letterBoxLerpSpeed);
        letterBoxBottomAmount = Utility.lerp(letterBoxBottomAmount, 0, letterBoxLerpSpeed);
        letterBoxAlpha = Utility.lerp(letterBoxAlpha, 0, letterBoxLerpSpeed * 1.5f);

        // The registration is cleared only once every bar is at 0.01 or below, so the registered
        // camera keeps updating until its fade-out finishes.
        if (letterBoxLeftAmount <= 0.01f && letterBoxRightAmount <= 0.01f && letterBoxTopAmount <= 0.01f && letterBoxBottomAmount <= 0.01f) {
            Entity cameraObject = ViewGameplay.cameraObject;
            // Matching the UID means a camera that is still fading out cannot unregister another
            // camera that has since taken control.
            if (cameraObject != null && cameraObject.getUID() == UID) {
                ViewGameplay.cameraObject = null;
            }
        }
    }

    @Override
    public void update() {
        if (isCinematicPlaying) return;

        Bone parentBone = this.parentBone;
        if (parentBone != null) {
            // Position, scale and rotation are all taken from the bone's world transform, so the
            // bone's scale also sets how large the screen-sized box is.
            position.x = parentBone.getWorldX();
            position.y = this.parentBone.getWorldY();
            setScale(this.parentBone.getWorldScaleX(), this.parentBone.getWorldScaleY());
            rotation = this.parentBone.getWorldRotationX();
        }

        updateRectFromPosition(entityMapInfo);

        // Both flags must hold: the controller must be in manual mode and this object must be the
        // one that started it, so another camera's manual control does not drive this one.
        if (CameraController.isManualControl() && manualControlActive) {
            GameManager.camera.setRotation(-rotation);
            CameraController.getCameraRect(targetRect);

            // Each edge moves from the controller's current rect toward this box by lerpSpeed per
            // call, so the camera closes in over several frames instead of jumping.
            float l = Utility.lerp(targetRect.left, left, lerpSpeed);
            float r = Utility.lerp(targetRect.right, right, lerpSpeed);
            float t = Utility.lerp(targetRect.top, top, lerpSpeed);
            float b = Utility.lerp(targetRect.bottom, bottom, lerpSpeed);
            bounds.setX(l);
            bounds.setY(t);
            bounds.setWidth(r - l);
            bounds.setHeight(b - t);
            CameraController.setCameraRect(bounds);
            smoothedRect.set(bounds);

            fadeLetterBoxIn();
        } else {
            fadeLetterBoxOut();
        }
    }

    @Override
    public boolean shouldUpdateObject(Rect worldRect) {
        Entity cameraObject = ViewGameplay.cameraObject;
        // The registered camera is updated even when it lies outside the world rect, so it can
        // keep driving the controller and finish fading out.
        if (cameraObject != null && cameraObject.UID == UID) return true;
        return super.shouldUpdateObject(worldRect);
    }


    @Override
    public void paintDebug(PolygonSpriteBatch ex, Point point) {
        // Yellow lines outline the raw box built from the position; the red rect below shows the
        // blended bounds last sent to the controller.
        Bitmap.drawLine(ex, left - point.x, top - point.y, left - point.x, bottom - point.y, 3, 255, 255, 0, 255);
        Bitmap.drawLine(ex, left - point.x, top - point.y, right - point.x, top - point.y, 3, 255, 255, 0, 255);
        Bitmap.drawLine(ex, left - point.x, bottom - point.y, right - point.x, bottom - point.y, 3, 255, 255, 0, 255);
        Bitmap.drawLine(ex, right - point.x, bottom - point.y, right - point.x, top - point.y, 3, 255, 255, 0, 255);

        bounds.drawDebug(ex, "CameraObject ", point, 255, 0, 0, 255, 6);
    }
}
