/*
 * Shows a dimmed full-screen dialogue built from the Spine skeleton and atlas named by
 * iapClient.product, with the product price drawn on a bone. show adds it to
 * GameManager.currentView.dialogs. After that, update advances the skeleton and its collision
 * shape each frame and paint draws them. A release inside the skeleton starts the click animation.
 * When that track completes, initiatePurchase(false) is called and the timer built with 0.5f is
 * activated. A release outside activates the timer directly. Once timer.update reports true, hide
 * frees the skeleton, sends result -111 to the current view and removes the dialogue.
 */
package com.taltavik.gamemanager.customGuiOBjects;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonBinary;

import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GuiSubGameView;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.dynamicConfig.DynamicIAPClient;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

import java.io.File;

/**
 * A full-screen dialogue drawn from a Spine skeleton described by iapClient.product. A tap on the
 * skeleton plays the click event, and a tap elsewhere goes to the close timer.
 */
public class InsufficientDynamicDialogue extends GuiSubGameView implements AnimationEventListener {
    /**
     * The same id serves as the animation set on release and as the track index matched in
     * animationStateCompleteOfSkeleton.
     */
    public static final int clickEvent = PlatformService.stringToId("click");
    public SpineSkeleton skeleton;
    public CollisionSpine collision;
    public DynamicIAPClient iapClient;
    public Bone priceBone;
    public Timer timer = new Timer(0.5f);
    public String[] eventArgs;

    public InsufficientDynamicDialogue(int e, String type, String tag, String[] eventArgs, String[] message, boolean[] dynamicPopUp,DynamicIAPClient iapClient)
    {
        TextureAtlas atlas = new TextureAtlas(new FileHandle(iapClient.product.atlasFile));
        SkeletonData skeletonData;
        File file =iapClient.product.binaryFile;
        // The binary skeleton is used when binaryFile exists. Otherwise the JSON file is read, and
        // a JSON failure leaves skeletonData null, which is still handed to SpineSkeleton.
        if (file != null && file.exists()) {
            SkeletonBinary skeletonBinary = new SkeletonBinary(atlas);
            skeletonBinary.setScale(iapClient.product.skeletonScale);
            skeletonData = skeletonBinary.readSkeletonData(new FileHandle(iapClient.product.binaryFile));
        } else {
            try {
                SkeletonJson skeletonJson = new SkeletonJson(atlas);
                skeletonJson.setScale(iapClient.product.skeletonScale);
                skeletonData = skeletonJson.readSkeletonData(new FileHandle(iapClient.product.jsonFile));
            } catch (Exception e1) {
                skeletonData = null;
                e1.printStackTrace();
            }
        }
        skeleton = new SpineSkeleton(this, atlas, skeletonData);
        skeleton.setAnimationByName(IDLE_ANIMATION, true);
        // The skeleton itself is centred on the screen, which is why paint renders it with a
        // Point.ZERO offset.
        skeleton.skeleton.setPosition(GameManager.screenWidth / 2, GameManager.screenHeight / 2);
        collision = new CollisionSpine(skeleton.skeleton);
        this.iapClient = iapClient;
        try {
            // Spine's findBone gives null for a missing bone, and the catch also leaves null.
            // Either way, paint then skips the price text.
            priceBone =skeleton.skeleton.findBone(BONE_PRICE);
        }catch (Exception e1){
            priceBone =null;
            e1.printStackTrace();
        }
    }

    @Override
    public void pause() {

    }

    @Override
    public void animationInterruptedOfSkeleton(int animation, int trackIndex) {

    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void animationEventOfSkeleton(int animation, float time, String event) {

    }

    @Override
    public void onDialogResult(int id, int value, String[] args) {

    }

    @Override
    public void onStringResult(int id, String value) {

    }

    @Override
    public boolean keyPressed(int id) {
        return false;
    }

    @Override
    public boolean keyReleased(int id) {
        return false;
    }

    @Override
    public void resume() {

    }

    @Override
    public boolean pointerPressed(int pointer, int gx, int gy) {
        return false;
    }

    @Override
    public void pointerDragged(int pointer, int x, int y) {

    }

    @Override
    public void onPointerCancel(int pointer, int x, int y) {

    }

    @Override
    public boolean pointerReleased(int pointer, int gx, int gy) {
        // collision.isInside tests the shape refreshed in update, so a release on the skeleton
        // plays the click animation instead of closing.
        if (collision.isInside(gx, gy)) {
            skeleton.setAnimation(clickEvent, 1);
        } else {
            timer.activate();
        }
        return false;
    }

    @Override
    public void onStop() {

    }

    @Override
    public void pointerMoved(int pointer, int gx, int gy) {

    }

    @Override
    public void deallocate() {

    }


    @Override
    public void paint(PolygonSpriteBatch g) {

        // The rectangle starts 20% of the screen before the origin and spans 140% of each
        // dimension. It covers the whole screen with a margin, and black at alpha 180 dims the
        // view behind the skeleton.
        Bitmap.fillRect(g, -GameManager.screenWidth * 0.2f, -GameManager.screenHeight * 0.2f, GameManager.screenWidth * 1.4f, GameManager.screenHeight * 1.4f, 0, 0, 0, 180);

        SpineSkeleton.render(g, skeleton.skeleton, Point.ZERO);

        if (priceBone!= null) {
            // Currency and price are joined with nothing between them, and the text is centred on
            // priceBone by drawText.
            drawText(g, iapClient.product.currency + iapClient.product.price, priceBone, Game.priceFont);
        }
    }


    public final void drawText(PolygonSpriteBatch g, String Text, Bone bone, GameFont font) {
        // Subtracting half of font.getStringWidth(Text) * scale and half of font.getLineHeight() centres the text on the
        // bone. Only the horizontal half is scaled.
        float scale = bone.getScaleX();
        font.drawString(Text, g, bone.getWorldX() - font.getStringWidth(Text) * scale / 2.0f, bone.getWorldY() - font.getLineHeight() / 2.0f, 255, 255, 255, 255, bone.getScaleX());
    }
    @Override
    public void animationStateCompleteOfSkeleton(int trackIndex) {
        // Only clickEvent continues. iapClient.product.initiatePurchase(false) runs before the close timer, once per
        // click event.
        if(clickEvent == trackIndex){
            iapClient.product.initiatePurchase(false);
            timer.activate();
        }
    }

    @Override
    public void update() {
        // Once timer.update() holds, the dialogue hides and skips the skeleton update for that frame.
        if(timer.update()){
            hide();
            return;
        }
        skeleton.update();
        collision.update();
    }
    public void show() {
        if (!isShowing() ) {

            // isShowing blocks a second add, so calling show again while the dialogue is listed
            // does nothing.
            GameManager.currentView.dialogs.add(this);
        }
    }

    public void hide() {
        // The skeleton is freed before the view is told. update returns right after calling hide,
        // so the freed skeleton is not updated in that frame. The view gets -111 together with
        // eventArgs, and the dialogue leaves dialogs last.
        skeleton.deallocate();
        GameManager.currentView.onDialogResult(id, -111, eventArgs);
        GameManager.currentView.dialogs.remove(this);
    }

    public boolean isShowing() {     //Check if view is already created and added to guiView

        // With no GameManager.currentView the view counts as showing, so show() adds nothing. Views are
        // matched by field id, not identity, so another view with the same id also blocks show().
        if(GameManager.currentView == null)
            return true;

        ArrayList<GuiSubGameView> current = GameManager.currentView.dialogs;

        for(int i = 0; i < current.size(); i++) {
            if(current.get(i).id == this.id) {
                return true;
            }
        }
        return false;
    }
    /**
     * IDLE_ANIMATION is started looping in the constructor. BONE_PRICE names the bone the price
     * text is centred on.
     */
    public static String IDLE_ANIMATION = "idle";
    private static String BONE_PRICE = "priceBone";
    @Override
    public void pointerEntered(int x, int y) {

    }

    @Override
    public void pointerExited(int x, int y) {

    }

    @Override
    public void keyRepeated(int keyCode, int platformCode) {

    }

    @Override
    public void paint(PolygonSpriteBatch g, float dt) {

    }

    @Override
    public void paint3D(ModelBatch touchEvent) {

    }
}
