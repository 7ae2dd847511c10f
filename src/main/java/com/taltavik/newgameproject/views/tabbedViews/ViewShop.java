/*
 * Renders a vertically scrolling shop page made of a background spine skeleton whose named bones
 * carry five animated shop cards, with a background bitmap underneath and a cut bitmap on top.
 * Each update places the skeleton at the screen centre shifted by the view's slideOffset. It then
 * moves the main bone by the current scroll offset, within limits set by the top and bottom bones,
 * and advances the skeleton and every card. Dragging feeds the scroll offset, and a release with
 * little drag is passed to every card as a press.
 */
package com.taltavik.newgameproject.views.tabbedViews;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

/**
 * Also registered as the animation listener of both skeletons, and all three listener callbacks
 * have empty bodies.
 */
public class ViewShop extends GameView implements AnimationEventListener {
    public SpineSkeleton mainSkeleton;
    public SpineSkeleton cardSkeleton;

    public Bone topBone, bottomBone, mainBone;

    /**
     * Pixels per update that the main bone moves, with a positive value lowering its Y; updateDrag
     * sets it and applyScroll eases it back toward zero.
     */
    public float scrollOffset = 0;
    public float scrollStep = 0.1f;
    /**
     * touchId is -999 when no pointer is tracked; dragDistance sums the absolute scroll steps
     * since the last press and decides whether a release counts as a tap.
     */
    public int touchId = -999, dragDistance, lastTouchY;

    public GUIShopObjectAnimated removeAdsButton;
    public GUIShopObjectAnimated beginnerPackButton;
    public GUIShopObjectAnimated rookiePackButton;
    public GUIShopObjectAnimated expertPackButton;
    public GUIShopObjectAnimated godlikePackButton;
    /**
     * Recomputed in update and reused by paint so the bitmaps line up with the skeleton.
     */
    public float centerOffsetX;

    public ArrayList shopObjects = new ArrayList();

    public ViewShop() {
        SkeletonResources background = new SkeletonResources("Images/GUI/shop/bonePlacement_skeleton/", 1);
        SkeletonResources cardResources = new SkeletonResources("Images/GUI/shop/shopCard_skeleton/", 0.7f);

        mainSkeleton = new SpineSkeleton(this, background);
        cardSkeleton = new SpineSkeleton(this, cardResources);

        topBone = mainSkeleton.skeleton.findBone("top");
        bottomBone = mainSkeleton.skeleton.findBone("bottom");
        mainBone = mainSkeleton.skeleton.findBone("main");

        mainSkeleton.setAnimation(PlatformService.stringToId("idle"), true);

        removeAdsButton = GUIShopObjectAnimated.create(0, cardResources, mainSkeleton.skeleton.findBone("noAds_bundle"), "removeAds");
        beginnerPackButton = GUIShopObjectAnimated.create(0, cardResources, mainSkeleton.skeleton.findBone("coinBeginner"), "beginnerPack");
        rookiePackButton = GUIShopObjectAnimated.create(0, cardResources, mainSkeleton.skeleton.findBone("coinRookie"), "rookiePack");
        expertPackButton = GUIShopObjectAnimated.create(0, cardResources, mainSkeleton.skeleton.findBone("coinExpert"), "expertPack");
        godlikePackButton = GUIShopObjectAnimated.create(0, cardResources, mainSkeleton.skeleton.findBone("coinGodlike"), "godlikePack");

        expertPackButton.enablePopular();
    
        godlikePackButton.enableBestValue();

        // List order is the order in which cards are updated, painted, deallocated and offered a
        // tap; the rookie card comes last although it was created third.
        shopObjects.add(removeAdsButton);
        shopObjects.add(beginnerPackButton);
        shopObjects.add(expertPackButton);
        shopObjects.add(godlikePackButton);
        shopObjects.add(rookiePackButton);

        // Initial centring only; update repositions the skeleton every frame, adding the slide and
        // vertical screen offsets.
        mainSkeleton.skeleton.setPosition(GameManager.screenWidth / 2f, GameManager.screenHeight / 2f);
        backgroundCutBitmap= new Bitmap("Images/GUI/TabbedView/bgCut.png");
        backgroundBitmap = new Bitmap("Images/GUI/TabbedView/bg.png");

    }

    /**
     * Moves mainBone by scrollOffset unless an edge bone is already past its limit, then decays
     * the offset. A positive offset is blocked once topBone's world Y exceeds 100. The early
     * returns also skip the decay, so a blocked offset keeps its value until the next drag changes
     * it.
     */
    private void applyScroll() {
        // A negative offset is blocked once bottomBone.getWorldY() is below 90% of the screen height minus
        // the bottom inset. For example, a height of 1000 and an inset of 40 give a threshold of
        // 860.
        if (scrollOffset < 0 && bottomBone.getWorldY() < GameManager.screenHeight * 0.9f - GameGDX.bottomInset) {
            return;
        }
        if (scrollOffset > 0 && topBone.getWorldY() > 100) {
            return;
        }

        mainBone.setY(mainBone.getY() - scrollOffset);
        // With scrollStep 0.1, an offset of 20 becomes 18 here, so after a release the content
        // keeps gliding and slows over the following updates.
        scrollOffset = Utility.lerp(scrollOffset, 0, scrollStep);
    }

    public Bitmap backgroundCutBitmap;
    public Bitmap backgroundBitmap;


    @Override
    public void animationEventOfSkeleton(int eventId, float time, String data) {

    }

    @Override
    public void animationStateCompleteOfSkeleton(int animationId) {

    }

    @Override
    public void animationInterruptedOfSkeleton(int animationId, int nextAnimationId) {

    }


    @Override
    public void deallocate() {
        // The null checks let deallocate run twice without failing; a second pass finds both
        // skeletons null and an empty list.
        if (mainSkeleton != null) {
            mainSkeleton.deallocate();
        }
        mainSkeleton = null;

        if (cardSkeleton != null) {
            cardSkeleton.deallocate();
        }
        cardSkeleton = null;

        for (int i = 0; i < shopObjects.size(); i++) {
            ((GUIShopObjectAnimated) shopObjects.get(i)).deallocate();
        }
        shopObjects.clear();

    }

    @Override
    public void update() {
        // slideOffset is scaled by the screen width, so 0.5 on a 1080-wide screen shifts the page
        // 540 pixels right.
        centerOffsetX = this.slideOffset * GameManager.screenWidth;
        mainSkeleton.skeleton.setPosition(GameManager.screenWidth / 2f + centerOffsetX, GameManager.screenHeight / 2f + GameManager.screenOffsetY);
        // Horizontal bone position is pinned to 0 every frame so only the vertical scroll moves
        // it.
        mainBone.setX(0);

        // Scroll is applied before mainSkeleton.update so the new bone Y is reflected in this
        // frame's world positions; applyScroll itself reads the world Y left by the previous
        // update.
        applyScroll();
        mainSkeleton.update();

        for (int i = 0; i < shopObjects.size(); i++) {
            ((GUIShopObjectAnimated) shopObjects.get(i)).update();
        }
    }

    @Override
    public void paintLayer(PolygonSpriteBatch polygonSpriteBatch, float value) {

    }

    @Override
    public void paint3D(ModelBatch modelBatch) {

    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, float deltaTime) {

        // The background goes first and the cut bitmap last, so the skeleton and cards sit between
        // the two layers.
        Bitmap.drawBitmap(polygonSpriteBatch, backgroundBitmap, GameManager.screenWidth / 2 - backgroundBitmap.getWidth() / 2 + centerOffsetX, GameManager.screenHeight / 2 - backgroundBitmap.getHeight() / 2 + GameManager.screenOffsetY);


        SpineSkeleton.render(polygonSpriteBatch, mainSkeleton.skeleton);

        for (int i = 0; i < shopObjects.size(); i++) {
            ((GUIShopObjectAnimated) shopObjects.get(i)).paint(polygonSpriteBatch);
        }

        Bitmap.drawBitmap(polygonSpriteBatch, backgroundCutBitmap, GameManager.screenWidth / 2 - backgroundBitmap.getWidth() / 2 + centerOffsetX, GameManager.screenHeight / 2 - backgroundBitmap.getHeight() / 2 + GameManager.screenOffsetY);

    }

    @Override
    public void onExit() {

    }

    @Override
    public void pointerDragged(int pointerId, int x, int y) {
        // Only the pointer recorded by the last press scrolls; other fingers are ignored.
        if (touchId != pointerId) {
            return;
        }

        updateDrag(x, y);
    }

    @Override
    public void pointerPressed(int pointerId, int x, int y) {
        // Any new press takes over tracking, replacing an earlier pointer.
        touchId = pointerId;
        lastTouchY = y;
        dragDistance = 0;
    }

    @Override
    public void pointerReleased(int pointerId, int x, int y) {
        // A release from a pointer other than the tracked one skips the drag check and is always
        // offered to the cards.
        if (touchId == pointerId) {
            touchId = -999;
            // a release after a drag is not a tap
            if (dragDistance > 10) {
                return;
            }
        }

        // Every card gets the release position through its pointerPressed, not just the card under
        // the finger.
        for (int n = 0; n < shopObjects.size(); n++) {
            ((GUIShopObjectAnimated) shopObjects.get(n)).pointerPressed(x, y);
        }

    }


    @Override
    public void pause() {

    }


    @Override
    public void show() {

    }

    @Override
    public void keyPressed(int id, int value) {

    }

    @Override
    public void keyReleased(int id, int value) {

    }

    @Override
    public void keyRepeated(int id, int value) {

    }

    @Override
    public void resume() {

    }


    @Override
    public void onMessage(int id, Object message) {

    }

    @Override
    public void onDialogResult(int dialogId, int buttonIndex, String[] strings) {

    }

    /**
     * Blends the finger's Y movement since the last event into scrollOffset at weight 0.5. For
     * example, an offset of 0 and a 20-pixel move give 10.
     */
    public void updateDrag(int x, int y) {
        scrollOffset = Utility.lerp(scrollOffset, y - lastTouchY, 0.5f);
        lastTouchY = y;

        // Every smoothed step, including one above 100, is added to dragDistance.
        dragDistance += (int) Math.abs(scrollOffset);
    }

}
