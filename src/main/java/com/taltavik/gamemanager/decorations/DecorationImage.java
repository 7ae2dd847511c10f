/*
 * Places a static bitmap decoration from map data and draws it with a parallax shift driven by its
 * depth value (coordinates[2]). The constructor rotates the image's four corners, stores their
 * bounding box as world bounds and position-relative offsets, then widens the bounds by the
 * largest parallax shift expected on screen. The culling methods and paint all recompute the shift
 * from a camera position minus the entity position, scaled by parallaxFactor and zeroed on a
 * locked axis. updateObjectBounds rebuilds an unrotated box from the current position, and the
 * switch event "visible" can toggle drawing at run time.
 */
package com.taltavik.gamemanager.decorations;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.RIRecorder.RIGamePlayRecorder;
import com.taltavik.RIRecorder.PlaybackCamera;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.ViewOptimization;
import com.taltavik.platform.Bitmap;

public class DecorationImage extends Entity {
    public Bitmap image;
    public float width, height;
    public float initialLeft;
    public float initialRight;
    public float initialTop;
    public float initialBottom;
    public float parallaxFactor = 0.0f;
    public final boolean lockX;
    public final boolean lockY;
    public float leftOffset, rightOffset, bottomOffset, topOffset;
    public boolean visible;
    public Point origin;
    public boolean deallocating = false;

    public DecorationImage(EntityMapInfo entityMapInfo) {
        super(entityMapInfo);

        image = entityMapInfo.images[0];

        Entity.downScaleTexture(image);
        width = image.getWidth();
        height = image.getHeight();


        // Bounds start as an axis-aligned box centred on the map coordinates, sized by the image
        // times the absolute scale; top is the smaller y, as containsPoint expects top < bottom.
        initialLeft = left = entityMapInfo.coordinates[0] - width / 2f * Math.abs(getScaleX());
        initialRight = right = entityMapInfo.coordinates[0] + width / 2f * Math.abs(getScaleX());
        initialTop = top = entityMapInfo.coordinates[1] - height / 2f * Math.abs(getScaleY());
        initialBottom = bottom = entityMapInfo.coordinates[1] + height / 2f * Math.abs(getScaleY());

        // A "moveWithPlayer" attribute replaces the depth in the shared map info, so later reads
        // of coordinates[2] in updateObjectBounds see the new value too.
        if (entityMapInfo.attributes.containsKey("moveWithPlayer")) {
            entityMapInfo.coordinates[2] = Float.parseFloat(entityMapInfo.attributes.get("moveWithPlayer"));
            position.z = entityMapInfo.coordinates[2];
        }

        // Depths within ±20 give no parallax; otherwise the factor is -depth/1000, e.g. depth 500
        // gives -0.5, so a camera 100 units right of the image shifts it 50 units left.
        if (Math.abs(entityMapInfo.coordinates[2]) > 20) {
            parallaxFactor = -entityMapInfo.coordinates[2] / 1000f;
        } else {
            parallaxFactor = 0.0f;
        }

        // Only the exact string "true" locks an axis; GUI entities are always locked on both axes,
        // so they get no parallax shift.
        lockX = ((String) entityMapInfo.attributes.getOrDefault("lockX", "false")).equals("true") || isGUIEntity;
        lockY = ((String) entityMapInfo.attributes.getOrDefault("lockY", "false")).equals("true") || isGUIEntity;

        // Rotate the four corners around the map position and take their bounding box
        float a = -Math.abs(rotation);
        Point pt2 = new Point(right, top);
        Point pt4 = new Point(left, top);
        Point pt1 = new Point(right, bottom);
        Point pt3 = new Point(left, bottom);

        Point[] coords = new Point[4];

        Point pt = new Point();
        pt.x = Utility.getRotatedX(entityMapInfo.coordinates[0], entityMapInfo.coordinates[1], pt2.x, pt2.y, a);
        pt.y = Utility.getRotatedY(entityMapInfo.coordinates[0], entityMapInfo.coordinates[1], pt2.x, pt2.y, a);
        pt2.x = pt.x;
        pt2.y = pt.y;

        coords[0] = pt2;

        pt.x = Utility.getRotatedX(entityMapInfo.coordinates[0], entityMapInfo.coordinates[1], pt3.x, pt3.y, a);
        pt.y = Utility.getRotatedY(entityMapInfo.coordinates[0], entityMapInfo.coordinates[1], pt3.x, pt3.y, a);
        pt3.x = pt.x;
        pt3.y = pt.y;

        coords[1] = pt3;

        pt.x = Utility.getRotatedX(entityMapInfo.coordinates[0], entityMapInfo.coordinates[1], pt4.x, pt4.y, a);
        pt.y = Utility.getRotatedY(entityMapInfo.coordinates[0], entityMapInfo.coordinates[1], pt4.x, pt4.y, a);
        pt4.x = pt.x;
        pt4.y = pt.y;

        coords[2] = pt4;

        pt.x = Utility.getRotatedX(entityMapInfo.coordinates[0], entityMapInfo.coordinates[1], pt1.x, pt1.y, a);
        pt.y = Utility.getRotatedY(entityMapInfo.coordinates[0], entityMapInfo.coordinates[1], pt1.x, pt1.y, a);
        pt1.x = pt.x;
        pt1.y = pt.y;

        coords[3] = pt1;

        float[] result = {-1, -1, -1, -1};
        // result becomes {minX, maxX, minY, maxY}; the -1 seeds are overwritten by computeBounds
        // before use.
        computeBounds(result, coords);


        left = result[0];
        right = result[1];
        top = result[2];
        bottom = result[3];

        initialLeft = result[0];
        initialRight = result[1];
        initialBottom = result[3];
        initialTop = result[2];

        // Offsets keep the rotated, unwidened box relative to position, so
        // areObjectBoundsInsideRect can follow later moves of position without redoing the
        // rotation.
        leftOffset = result[0] - position.x;
        rightOffset = result[1] - position.x;
        bottomOffset = result[3] - position.y;
        topOffset = result[2] - position.y;

        // Widen the bounds by the parallax shift that can happen across the screen
        if (Math.abs(entityMapInfo.coordinates[2]) <= 1000) {
            if (!this.lockX) {
                left -= Math.abs(entityMapInfo.coordinates[2]) / (1000 - Math.abs(entityMapInfo.coordinates[2])) * (GameManager.screenWidth * 2.2f + width) / (2);
                right += Math.abs(entityMapInfo.coordinates[2]) / (1000 - Math.abs(entityMapInfo.coordinates[2])) * (GameManager.screenWidth * 2.2f + width) / (2);
            }
            if (!this.lockY) {
                top -= Math.abs(entityMapInfo.coordinates[2]) / (1000 - Math.abs(entityMapInfo.coordinates[2])) * (GameManager.screenHeight * 2.2f + height) / (2);
                bottom += Math.abs(entityMapInfo.coordinates[2]) / (1000 - Math.abs(entityMapInfo.coordinates[2])) * (GameManager.screenHeight * 2.2f + height) / (2);
            }
        }

        visible = true;

        // With stamina disabled, any decoration whose name contains "stamina" or "Stamina" starts
        // hidden through both flags.
        if (Game.staminaDisabled && (name.contains("stamina") || name.contains("Stamina"))) {
            visible = false;
            hide = true;
        }

        // The origin is the image centre in unscaled pixels, so rotation and scale in paint pivot
        // around the middle of the bitmap.
        origin = new Point(width / 2.0f, height / 2.0f);
    }
    /**
     * Strict comparisons, so a point exactly on an edge is outside; uses the stored bounds, which
     * include any widening but no parallax shift.
     */
    public boolean containsPoint(float x, float y) {
        if(x > left && x < right && y > top && y < bottom)
            return true;
        return false;
    }
    public void setVisible(boolean visible) {
        this.visible = visible;
    }
    /**
     * Needs at least one point; bounds are seeded from the first point, so any input values in
     * bounds are ignored, and the loop rechecks that point harmlessly.
     */
    public final void computeBounds(float[] bounds, Point[] pointMap) {
        bounds[1] = bounds[0] = pointMap[0].x;
        bounds[3] = bounds[2] = pointMap[0].y;
        for (int i = 0; i < pointMap.length; i++) {
            Point p = pointMap[i];
            bounds[0] = p.x < bounds[0] ? p.x : bounds[0];
            bounds[1] = p.x > bounds[1] ? p.x : bounds[1];
            bounds[2] = p.y < bounds[2] ? p.y : bounds[2];
            bounds[3] = p.y > bounds[3] ? p.y : bounds[3];
        }
    }

    @Override
    public void _deallocateClass() {
        // The flag blocks re-entry while the parent teardown runs and is cleared at the end, so a
        // later call would release again.
        if (deallocating) {
            return;
        }
        deallocating = true;

        hideConditions = null;

        if (image != null) {
            image.dispose();
        }
        image = null;
        if (origin != null) {
            origin.deallocate();
        }
        origin = null;
        super._deallocateClass();
        deallocating = false;
    }

    @Override
    public void animationEvent(int trackIndex, float time, String eventName) {

    }

    @Override
    public void animationStateComplete(int trackIndex) {

    }

    @Override
    public void updateObjectBounds() {
        // This rebuild ignores rotation and leaves the offsets from the constructor unchanged; it
        // widens both axes whenever |depth| ≤ 1000.
        super.updateObjectBounds();
        initialLeft = left = position.x - width / 2f * Math.abs(getScaleX());
        initialRight = right = position.x + width / 2f * Math.abs(getScaleX());
        initialTop = top = position.y - height / 2f * Math.abs(getScaleY());
        initialBottom = bottom = position.y + height / 2f * Math.abs(getScaleY());

        if (Math.abs(entityMapInfo.coordinates[2]) <= 1000) {
            left -= Math.abs(entityMapInfo.coordinates[2]) / (1000 - Math.abs(entityMapInfo.coordinates[2])) * (GameManager.screenWidth * 2.2f + width) / (2);
            right += Math.abs(entityMapInfo.coordinates[2]) / (1000 - Math.abs(entityMapInfo.coordinates[2])) * (GameManager.screenWidth * 2.2f + width) / (2);
            top -= Math.abs(entityMapInfo.coordinates[2]) / (1000 - Math.abs(entityMapInfo.coordinates[2])) * (GameManager.screenHeight * 2.2f + height) / (2);
            bottom += Math.abs(entityMapInfo.coordinates[2]) / (1000 - Math.abs(entityMapInfo.coordinates[2])) * (GameManager.screenHeight * 2.2f + height) / (2);
        }


    }

    @Override
    public boolean areObjectBoundsInsideRect(Rect bounds) {
        // Only rects with id 1001 take the tighter test below; any other rect uses the widened
        // bounds through shouldUpdateObject.
        if (bounds.id != 1001) {
            return shouldUpdateObject(bounds);
        }

        // Parallax here is measured from CameraController's position, the same source paint uses,
        // so the test matches where the image is drawn.
        float parallaxX = (CameraController.getPosX() - position.x) * (lockX ? 0.0f : parallaxFactor);
        float parallaxY = (CameraController.getPosY() - position.y) * (lockY ? 0.0f : parallaxFactor);

        float left_w = position.x + parallaxX + leftOffset;
        float right_w = position.x + parallaxX + rightOffset;
        float top_w = position.y + parallaxY + topOffset;
        float bottom_w = position.y + parallaxY + bottomOffset;

        // Standard overlap test on open intervals: touching edges do not count as inside.
        return left_w < bounds.right && right_w > bounds.left && top_w < bounds.bottom && bottom_w > bounds.top;
    }

    @Override
    public boolean shouldUpdateObject(Rect bounds) {
        // Uses the rect's centre as the camera position and the widened bounds, giving a looser
        // test than the id-1001 path.
        float parallaxX = (bounds.getCenterX() - position.x) * (lockX ? 0.0f : parallaxFactor);
        float parallaxY = (bounds.getCenterY() - position.y) * (lockY ? 0.0f : parallaxFactor);

        return left + parallaxX < bounds.right && right + parallaxX > bounds.left && top + parallaxY < bounds.bottom && bottom + parallaxY > bounds.top;
    }

    @Override
    public void onCreatedAllObjects() {
        super.onCreatedAllObjects();
        // Conditions are stored as a "|"-separated list; without the attribute, hideConditions
        // stays as it was (null after deallocation).
        String temp = entityMapInfo.attributes.get("hideCondition");
        if (temp != null)
            hideConditions = Utility.splitString(temp, "\\|");
    }

    public String[] hideConditions;

    @Override
    public void onSwitchEvent(Switch_v2 switchBroadcaster, String theEvent, String state) {
        // Any state other than "true" (case-insensitive) hides the image; other events are
        // ignored.
        if (theEvent.equalsIgnoreCase("visible")) {
            visible = state.equalsIgnoreCase("true");
        }
    }

    @Override
    public void onExternalEvent(int eventId, Entity from) {

    }

    @Override
    public void update() {
    }

    @Override
    public void paint(PolygonSpriteBatch polySpriteBatch, Point offset) {
        // The global hide switch is checked before the per-entity flags, so it suppresses every
        // decoration regardless of visible.
        if (ViewOptimization.hideDecorations) {
            return;
        }
        if (!visible || hide) {
            return;
        }
        float parallaxX = (CameraController.getPosX() - position.x) * (lockX ? 0.0f : parallaxFactor);
        float parallaxY = (CameraController.getPosY() - position.y) * (lockY ? 0.0f : parallaxFactor);
        // Low-alpha debug mode forces alpha 100 instead of the tint's alpha scaled to 0–255.
        int A = Debug.lowAlphaMode ? 100 : (int) (tintColor.a * 255);
        // The draw position is the top-left corner (centre minus half the unscaled size), shifted
        // into screen space by offset and moved by parallax.
        Bitmap.drawRegion(polySpriteBatch, image, (position.x - width / 2) - offset.x + parallaxX, (position.y - height / 2) - offset.y + parallaxY, -1, -1, -1, -1, (int) (tintColor.r * 255), (int) (tintColor.g * 255),
                (int) (tintColor.b * 255), A, origin.x, origin.y, rotation, getScaleX(), getScaleY());
        drawBounds(polySpriteBatch, offset);

        // The recording stores the world-space corner with parallax but without the screen offset,
        // so playback can place it with its own camera.
        RIGamePlayRecorder.recordBitmapDraw(image, (position.x - width / 2) + parallaxX, (position.y - height / 2) + parallaxY, getScaleX(), getScaleY(), rotation, origin.x, origin.y);
    }

    @Override
    public void paintPlayback(PolygonSpriteBatch polySpriteBatch, Point offset, float a, PlaybackCamera player) {
        if (ViewOptimization.hideDecorations) {
            return;
        }
        if (!visible || hide) {
            return;
        }
        // During playback offset serves as the camera position for parallax, and the player
        // converts the shifted centre to screen coordinates before half the size is subtracted.
        float parallaxX = (offset.x - position.x) * (lockX ? 0.0f : parallaxFactor);
        float parallaxY = (offset.y - position.y) * (lockY ? 0.0f : parallaxFactor);
        int A = Debug.lowAlphaMode ? 100 : (int) (tintColor.a * 255);
        float screenX = player.toScreenX(position.x + parallaxX);
        float screenY = player.toScreenY(position.y + parallaxY);
        Bitmap.drawRegion(polySpriteBatch, image, screenX - width / 2, screenY - height / 2, -1, -1, -1, -1, (int) (tintColor.r * 255), (int) (tintColor.g * 255), (int) (tintColor.b * 255), A,
                origin.x, origin.y, rotation, getScaleX(), getScaleY());
    }

    @Override
    public void delayedUpdate() {
    }

    @Override
    public void drawBoundsWithParallax(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        // Debug outline of the stored bounds, moved by the same parallax the getters below use,
        // based on the camera rect's centre.
        float parallaxX = (PolygonMap.cameraRect.getCenterX() - position.x) * (lockX ? 0.0f : parallaxFactor);
        float parallaxY = (PolygonMap.cameraRect.getCenterY() - position.y) * (lockY ? 0.0f : parallaxFactor);

        if (Debug.showBounds) {
            Bitmap.drawLine(polygonSpriteBatch, left + parallaxX - point.x, top + parallaxY - point.y, left + parallaxX - point.x, bottom + parallaxY - point.y, 3, 255, 255, 0, 255);
            Bitmap.drawLine(polygonSpriteBatch, right + parallaxX - point.x, top + parallaxY - point.y, right + parallaxX - point.x, bottom + parallaxY - point.y, 3, 255, 150, 0, 255);

            Bitmap.drawLine(polygonSpriteBatch, (right + parallaxX) - point.x, (top + parallaxY) - point.y, (left + parallaxX) - point.x, (top + parallaxY) - point.y, 3, 64, 224, 208, 255);
            Bitmap.drawLine(polygonSpriteBatch, (right + parallaxX) - point.x, (bottom + parallaxY) - point.y, (left + parallaxX) - point.x, (bottom + parallaxY) - point.y, 3, 0, 0, 255, 255);
        }
    }

    @Override
    public void updateAfterCinematicTimeLineUpdate() {
        // After a cinematic step the position may have changed, so the box is rebuilt from it.
        updateObjectBounds();
    }

    @Override
    public void resetEntity() {

    }

    @Override
    public float getLeftWithParallax() {
        // Each getter returns a stored edge plus parallax taken from the camera rect's centre; a
        // locked axis returns the stored edge unchanged.
        float parallaxX = (PolygonMap.cameraRect.getCenterX() - position.x) * (lockX ? 0.0f : parallaxFactor);
        return left + parallaxX;
    }

    @Override
    public float getTopWithParallax() {
        float parallaxY = (PolygonMap.cameraRect.getCenterY() - position.y) * (lockY ? 0.0f : parallaxFactor);
        return top + parallaxY;
    }

    @Override
    public float getRightWithParallax() {
        float parallaxX = (PolygonMap.cameraRect.getCenterX() - position.x) * (lockX ? 0.0f : parallaxFactor);
        return right + parallaxX;
    }

    @Override
    public float getBottomWithParallax() {
        float parallaxY = (PolygonMap.cameraRect.getCenterY() - position.y) * (lockY ? 0.0f : parallaxFactor);
        return bottom + parallaxY;
    }
}
