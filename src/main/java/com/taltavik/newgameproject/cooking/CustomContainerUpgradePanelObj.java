/*
 * A GameObject that only paints the upgrade panels of a shared list of ContainerSlots. Its update
 * and animation hooks are empty, so it never advances the slots itself. Bounds checks always
 * report it as inside the rect.
 */
package com.taltavik.newgameproject.cooking;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.platform.ArrayList;

public class CustomContainerUpgradePanelObj extends GameObject {
    public ArrayList slots;

    public CustomContainerUpgradePanelObj(ArrayList slots) {
        super(-1);
        this.slots = slots;
    }

    @Override
    public void _deallocateClass() {
        super._deallocateClass();
    }

    @Override
    public void deallocate() {
        super.deallocate();
        // Drops the reference to the slot list; the slots themselves are left untouched.
        slots = null;
    }

    @Override
    public boolean areObjectBoundsInsideRect(Rect rect) {
        return true;
    }

    @Override
    public void resetGameObject() {

    }

    @Override
    public void delayedUpdate() {

    }

    @Override
    public void animationEvent(int trackIndex, float time, String eventName) {

    }

    @Override
    public void animationStateComplete(int trackIndex) {

    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        // Each element is cast to ContainerSlot, whose paint draws only while its panel is
        // showing.
        for (int j = 0; j < slots.size(); j++) {
            ((ContainerSlot) slots.get(j)).paint(polygonSpriteBatch, point);

        }
    }

    @Override
    public void update() {

    }

}
