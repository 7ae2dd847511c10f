package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.customGuiOBjects.GuiViewAssetCacher;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.SkeletonBounds;
import com.taltavik.platform.GUIObjectEventListener;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

/**
 * A button drawn by a Spine skeleton placed at its position. Its hit area is the skeleton's
 * bounding boxes, and x, y, width, height and rect follow their outline after each update().
 * <p>
 * The four animation names are: shown at creation (looped), idle, click (played once when
 * clicked), current; callers switch between idle and current themselves.
 */
public class GUIObjectAnimated extends GUIObject {

    public static final int ANIM_START = 0, ANIM_IDLE = 1, ANIM_CLICK = 2, ANIM_CURRENT = 3;

    public SpineSkeleton spine;
    public Rect rect = new Rect(0, 0, 0, 0);
    /**
     * The skeleton's "text" bone, where callers draw a label, or null.
     */
    public Bone textBone;
    public int[] animations;

    private final SkeletonBounds bounds = new SkeletonBounds();
    private float posX, posY;

    public GUIObjectAnimated(int id) {
        super(id);
    }

    public static GUIObjectAnimated create(int id, SpineSkeleton spine, float x, float y, String[] animationNames, GUIObjectEventListener listener) {
        GUIObjectAnimated button = new GUIObjectAnimated(id);
        button.spine = spine;
        button.listener = listener;
        button.animations = new int[animationNames.length];
        for (int i = 0; i < animationNames.length; i++) {
            button.animations[i] = PlatformService.stringToId(animationNames[i]);
        }
        button.textBone = spine.skeleton.findBone("text");
        spine.setAnimation(button.animations[ANIM_START], true);
        button.setPosition(x, y);
        button.update();
        return button;
    }

    /**
     * Places the skeleton's root at (x, y); update() applies it.
     */
    @Override
    public void setPosition(float x, float y) {
        posX = x;
        posY = y;
    }

    /**
     * Advances the skeleton at its position and refreshes the hit area from it.
     */
    @Override
    public void update() {
        spine.skeleton.setPosition(posX, posY);
        spine.update();
        bounds.update(spine.skeleton, true);
        x = bounds.getMinX();
        y = bounds.getMinY();
        width = bounds.getWidth();
        height = bounds.getHeight();
        rect.setX(x);
        rect.setY(y);
        rect.setWidth(width);
        rect.setHeight(height);
    }

    public int getCenterY() {
        return (int) (y + height / 2);
    }

    /**
     * Inside one of the skeleton's bounding boxes.
     */
    @Override
    public boolean contains(int px, int py) {
        return bounds.aabbContainsPoint(px, py) && bounds.containsPoint(px, py) != null;
    }

    /**
     * Plays the click animation once and tells the listener.
     */
    @Override
    public void click() {
        spine.setAnimation(animations[ANIM_CLICK], false);
        super.click();
    }

    @Override
    public void paint(PolygonSpriteBatch batch) {
        SpineSkeleton.render(batch, spine.skeleton);
    }

    /**
     * Paints the skeleton moved down by offset (a scrolled list).
     */
    public void paintWithOffset(PolygonSpriteBatch batch, float offset) {
        spine.skeleton.setY(posY + offset);
        spine.skeleton.updateWorldTransform();
        SpineSkeleton.render(batch, spine.skeleton);
        spine.skeleton.setY(posY);
        spine.skeleton.updateWorldTransform();
    }

    /**
     * Draws the level number (this object's id) on the "text" bone, moved down by offset; levels
     * above currentLevel show no number.
     */
    public void paintOverlay(PolygonSpriteBatch batch, float offset, int currentLevel) {
        if (textBone != null && id <= currentLevel && GuiViewAssetCacher.font != null) {
            GuiViewAssetCacher.font.drawStringCentered(batch, "" + id, textBone.getWorldX(), textBone.getWorldY() + offset, textBone.getWorldScaleX());
        }
    }

    /**
     * Draws text at (x, y + offset) in the given colour.
     */
    public void drawText(PolygonSpriteBatch batch, String text, float x, float y, float offset, float scale, int r, int g, int b) {
        if (GuiViewAssetCacher.font != null) {
            GuiViewAssetCacher.font.drawString(text, batch, x, y + offset, r, g, b, 255, scale);
        }
    }

    @Override
    public void deallocate() {
        super.deallocate();
        if (spine != null) {
            spine.deallocate();
        }
        spine = null;
        textBone = null;
    }
}
