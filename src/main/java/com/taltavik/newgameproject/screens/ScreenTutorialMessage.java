/*
 * Shows a tutorial popup built from a list of message units drawn at an anchor bone of an animated
 * skeleton. setMessages replaces the lists and highlights the related buttons on the active
 * player. It refuses a repeated message id and any change while the camera is moving. The popup
 * animation starts only when a messages list is given. update advances the units and the skeleton,
 * and paint draws either the alternate list in controller mode or the normal list otherwise.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.Deallocator;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.newgameproject.TutorialMessage;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.inputmapping.AG2Action;

public class ScreenTutorialMessage extends Screen {

    /**
     * Both lists hold TutorialMessage.ITutorialMessageUnit items, which are cast when painted or
     * updated.
     */
    public ArrayList messages;
    public ArrayList altMessages;

    public SpineSkeleton skeleton;
    /**
     * Neither the skeleton nor anchorBone is assigned in this class, but paint dereferences both
     * whenever a list is set.
     */
    public Bone anchorBone;

    /**
     * The id of the current message. It starts at 0, so a first request with id 0 is ignored as a
     * repeat.
     */
    public int messageId;

    /**
     * The position applied to the skeleton each time the popup is shown.
     */
    public float posX;
    public float posY;

    protected ScreenTutorialMessage() {
        super(0, null);
    }

    @Override
    public void paintBackground(PolygonSpriteBatch polygonSpriteBatch) {
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch) {
        // Drawn when either list is set; each mode draws its own list.
        if (messages != null || altMessages != null) {
            SpineSkeleton.render(polygonSpriteBatch, skeleton.skeleton);

            // The anchor is read on every paint, so the units follow the bone as the popup
            // animates.
            float x = anchorBone.getWorldX();
            float y = anchorBone.getWorldY();

            if (GameGDX.isControllerMode) {
                paintUnits(polygonSpriteBatch, x, y, altMessages);
            } else {
                paintUnits(polygonSpriteBatch, x, y, messages);
            }
        }
    }

    public final void paintUnits(PolygonSpriteBatch polygonSpriteBatch, float x, float y, ArrayList units) {
        if (units != null) {
            for (Iterator iterator = units.iterator(); iterator.hasNext(); ) {
                ((TutorialMessage.ITutorialMessageUnit) iterator.next()).paint(polygonSpriteBatch, x, y);
            }
        }
    }

    public void setMessages(ArrayList messages, ArrayList altMessages, int messageId, AG2Action[] buttons) {
        // A request with the same id, or one made while the camera is moving, is dropped rather
        // than queued, so the caller has to send it again later.
        if (messageId == this.messageId || CameraController.isMoving()) {
            return;
        }
        // Buttons are highlighted even when messages is null, so one call can both clear the text
        // and change the highlights.
        ViewGameplay.playerQuery.getActivePlayer().setHighlightedActions(buttons);

        this.messages = messages;
        this.altMessages = altMessages;
        this.messageId = messageId;
        // A null messages list shows no popup, and update stops advancing anything. paint still
        // draws the skeleton if altMessages is set.
        if (messages != null) {
            showPopUp();
        }
    }

    @Override
    public void pointerPressed(int pointerId, int x, int y) {
    }

    @Override
    public void pointerReleased(int pointerId, int x, int y) {
    }

    @Override
    public void pause() {
    }

    @Override
    public void update() {
        // Only the normal list is updated, even in controller mode where the alternate list is the
        // one drawn.
        if (messages != null) {
            activateUnits(messages);
            skeleton.update();
        }
    }

    @Override
    public void onStringResult(String message) {
    }

    @Override
    public void onDialogResult(int dialogId, int result, String[] values) {
    }

    @Override
    public void deallocate() {
        Deallocator.deallocate(this, null, false);
    }

    @Override
    public void activate() {

    }

    @Override
    public void deactivate() {
    }

    @Override
    public void onResize(int width, int height) {
    }

    @Override
    public void loadResources() {

    }

    @Override
    public void keyPressed(int keyCode) {
    }

    @Override
    public void keyReleased(int keyCode) {
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void pointerDragged(int pointerId, int x, int y) {
    }

    /**
     * Calls update on each unit in turn and assumes the list is not null.
     */
    public final void activateUnits(ArrayList units) {
        for (Iterator iterator = units.iterator(); iterator.hasNext(); ) {
            ((TutorialMessage.ITutorialMessageUnit) iterator.next()).update();
        }
    }

    private void showPopUp() {
        // The skeleton is repositioned, plays "popUp" once without looping, and is updated once so
        // it is posed before the next paint.
        skeleton.skeleton.setPosition(posX, posY);
        skeleton.setAnimationByName("popUp", false);
        skeleton.update();
    }
}
