/*
 * Defines an undrawn map object that watches its own children. Once a configured condition on
 * their count is met, it activates its switch and removes itself. The mode is read from map
 * attributes at construction, and the starting child count is captured in onCreatedAllObjects. It
 * can follow a skeleton bone or its parent's movement, and whether its children are removed with
 * it is configurable.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.views.ViewGameplay;

public class RewardBasket extends GameObject {
    /**
     * Not assigned in this class; if it is still null when the condition is met, update resets the
     * player and shows an error instead.
     */
    public Switch_v2 switchTrigger;
    public boolean removeChildrenOnDie;

    // --- Parameter Storage ---
    public Point anchorPoint;
    public int triggerMode;       // Logic: Who are we waiting for?
    public int initialChildCount; // Tracker for "Reduce" mode

    // Numeric IDs of the trigger modes
    private static final int MODE_ZERO = 1;
    private static final int MODE_REDUCE = 2;
    public boolean isDeallocating = false;

    public RewardBasket(int eID, EntityMapInfo entityMapInfo) {
        super(eID, entityMapInfo);
        initialize();

        readTriggerConfig(entityMapInfo);

        setBoundsFromInfo(entityMapInfo);
    }

    private void setBoundsFromInfo(EntityMapInfo entityMapInfo) {
        // boundingBox[2] and [3] are added to the position as the right and bottom edges
        // themselves: at (100, 50) with {-10, -20, 30, 40} the bounds are left 90, right 130, top
        // 30, bottom 90.
        float offsetX = entityMapInfo.boundingBox[0];
        float offsetY = entityMapInfo.boundingBox[1];
        float widthX = entityMapInfo.boundingBox[2];
        float heightY = entityMapInfo.boundingBox[3];
        left = position.x + offsetX;
        right = position.x + widthX;
        top = position.y + offsetY;
        bottom = position.y + heightY;
    }

    public final void readTriggerConfig(EntityMapInfo info) {
        // Defaults to zeroChildren; any other value leaves triggerMode at 0, which neither check
        // in isTriggerMet matches, so the basket never fires.
        String modeString = (String) info.attributes.getOrDefault("triggerCondition", "zeroChildren");

        // Convert String to Int
        if (modeString.equals("zeroChildren")) {
            this.triggerMode = MODE_ZERO;
        } else if (modeString.equals("reduceChildren")) {
            this.triggerMode = MODE_REDUCE;
        }
        this.removeChildrenOnDie = Boolean.parseBoolean((String) info.attributes.getOrDefault("removeChildrenOnDie", "true"));
    }

    @Override
    public void onCreatedAllObjects() {
        super.onCreatedAllObjects();

        // IMPORTANT: Snapshot the count NOW so we know what a "Reduction" looks like.
        this.initialChildCount = childrenList.size();

    }

    @Override
    public void removeChildrenOnSelfRemove() {
        // When false, the children stay in the map after the basket is removed.
        if (removeChildrenOnDie) {
            super.removeChildrenOnSelfRemove();
        }
    }

    @Override
    public void update() {
        // --- 1. BONE ANCHOR SYNC ---
        if (parentBone != null) {
            // Takes its world transform from the bone on every update, replacing whatever position
            // was set elsewhere.
            this.position.x = parentBone.getWorldX();
            this.position.y = parentBone.getWorldY();
            this.rotation = parentBone.getWorldRotationX();
            this.setScale(this.parentBone.getWorldScaleX(), this.parentBone.getWorldScaleY());
        }

        // --- 2. CHECK THE TRIGGER CONDITION ---
        if (isTriggerMet()) {
            if (switchTrigger == null) {
                ViewGameplay.playerQuery.getActivePlayer().resetState();
                GameError.showError(this.name + ": Switch Missing", 1);
            } else {
                switchTrigger.activate();
            }
            // Flagged for removal in both branches, after the switch fires or after the error is
            // shown.
            setRemove(true);
        }
    }

    public final boolean isTriggerMet() {


        // Mode 1: Wait until no children remain
        if (triggerMode == MODE_ZERO && childrenList.size() == 0) {
            return true;
        }

        // Mode 2: Wait until fewer children than at start
        // Example: Started with 2, now has 1 -> Opens.
        if (triggerMode == MODE_REDUCE && childrenList.size() < initialChildCount) {
            return true;
        }

        return false;
    }


    @Override
    public void updateFromParent(float px, float py, float parentRotation, float sin, float cos) {
        // No translation and no rotation from the parent means nothing to apply.
        if (parentRotation == 0 && py == 0 && px == 0) {
            return;
        }
        // Old values are saved first; then the parent's translation is applied, the result is
        // rotated about the parent's position with the given sin and cos, and the map and children
        // are updated.
        saveOldParameters();
        position.x += px;
        position.y += py;
        float x1 = Utility.getRotatedX(parent.position.x, parent.position.y, position.x, position.y, sin, cos);
        float y1 = Utility.getRotatedY(parent.position.x, parent.position.y, position.x, position.y, sin, cos);
        position.x += (x1 - position.x);
        position.y += (y1 - position.y);
        this.rotation += parentRotation;
        if (PolygonMap.getInstance() != null && gameObject != null) {
            PolygonMap.getInstance().updateObject(this);
        }
        updateChildren();
    }

    @Override
    public void _deallocateClass() {
        if (isDeallocating) return;
        // Guards against re-entry while the switch and superclass are being deallocated.
        isDeallocating = true;

        if (switchTrigger != null) switchTrigger._deallocateClass();
        switchTrigger = null;

        if (anchorPoint != null) {
            anchorPoint.deallocate();
        }
        anchorPoint = null;

        super._deallocateClass();
        isDeallocating = false;

    }

    // --- Boilerplate ---
    public void initialize() {
    }

    @Override
    public void paint(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch polygonSpriteBatch, Point point) {
    }

    @Override
    public void animationEvent(int trackIndex, float time, String eventName) {
    }

    @Override
    public void animationStateComplete(int animationIndex) {
    }

    @Override
    public void delayedUpdate() {
    }

    @Override
    public void resetGameObject() {
    }

    @Override
    public void deallocate() {
    }

}
