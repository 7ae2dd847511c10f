/*
 * Builds a scrolling list of product panels, one per entry in
 * DynamicConfigClient.clientsByProductId, each time the view is shown, and stacks them vertically.
 * Each update eases the drag offset and shifts all panels by it while the first panel's top bone
 * and the last panel's bottom bone stay inside screen-relative limits. It then recentres the
 * panels horizontally by the slide offset and advances their skeletons and collision shapes. A
 * short tap plays the hit panel's click animation, and when that animation completes the panel
 * calls back into the view through handleSlabClick and onSlabSelected. Debug mode adds index
 * labels, product ids, bone markers and red limit lines.
 */
package com.taltavik.newgameproject.views.tabbedViews;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.dynamicConfig.DynamicConfigClient;
import com.taltavik.newgameproject.dynamicConfig.DynamicIAPClient;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class ViewShopDynamic extends GameView implements AnimationEventListener {

    /**
     * Shared by all slabs; the click id is also how a completed animation is recognised as a tap.
     */
    public static final int idleAnimationId = PlatformService.stringToId("idle");
    public static final int clickAnimationId = PlatformService.stringToId("click");

    /**
     * Null until init or show runs; update, paint and pointerReleased check for that.
     */
    public ArrayList productSlabs;
    public int touchId;
    public int lastTouchY;
    public int dragDistance;
    public float scrollOffset;
    /**
     * Top bone of the first slab and bottom bone of the last, set by layoutSlabs; scrolling stops
     * when either one reaches its limit.
     */
    public Bone firstSlabBone;
    public Bone lastSlabBone;
    public float scrollStep = 0.1f;
    /**
     * Recomputed on each updateScroll and kept in fields so debug painting can draw the limit
     * lines.
     */
    public float topLimit;
    public float bottomLimit;
    public Bitmap backgroundCutBitmap;
    public Bitmap backgroundBitmap;


    public ViewShopDynamic() {
    }

    @Override
    public void init() {
        backgroundCutBitmap = new Bitmap("Images/GUI/TabbedView/bgCut.png");
        backgroundBitmap = new Bitmap("Images/GUI/TabbedView/bg.png");
        productSlabs = new ArrayList();

    }

    @Override
    public void update() {
        if (productSlabs == null) {
            return;
        }
        // Scroll runs first, so the X placement and the skeleton update below see this frame's Y
        // shift.
        updateScroll();
        for (int i = 0; i < productSlabs.size(); i++) {
            DynamicProductSlab slab = (DynamicProductSlab) productSlabs.get(i);
            // Every slab gets the same X, which is the screen centre plus the slide shift.
            float centreOffsetX = slideOffset * GameManager.screenWidth;
            slab.setX(GameManager.screenWidth / 2 + centreOffsetX);
        }
        for (int i = 0; i < productSlabs.size(); i++) {
            DynamicProductSlab slab = (DynamicProductSlab) productSlabs.get(i);
            slab.update();
        }

    }

    /**
     * Eases scrollOffset, then clamps it against the edge bones and shifts all slabs by what is
     * left.
     */
    private void updateScroll() {

        // Unlike ViewShop, the decay happens before the limit checks, so a blocked offset is
        // dropped rather than kept.
        scrollOffset = Utility.lerp(scrollOffset, 0.0f, scrollStep);
        if (firstSlabBone == null || lastSlabBone == null) {
            return;
        }

        float firstY = firstSlabBone.getWorldY();
        float lastY = lastSlabBone.getWorldY();
        // With a 1000-pixel screen and no vertical offset, the limits are 220 and 850.
        topLimit = (float) (GameManager.screenHeight * 0.22 + GameManager.screenOffsetY);
        bottomLimit = (float) (GameManager.screenHeight * 0.85 - GameManager.screenOffsetY);
        // For example, a first-slab top at 200 and an offset of 30 give 230, which reaches the 220
        // limit, so the offset is zeroed and nothing moves.
        if ((scrollOffset >= 0 && firstY + scrollOffset >= topLimit)) {
            this.scrollOffset = 0;
            return;
        }
        if ((scrollOffset <= 0 && lastY + scrollOffset <= bottomLimit)) {
            this.scrollOffset = 0;
            return;
        }
        // Reached with a zero offset only when both edges are clear of their limits, where
        // shifting would change nothing.
        if (scrollOffset == 0) {
            return;
        }


        shiftSlabs(scrollOffset);


    }

    @Override
    public void paintLayer(PolygonSpriteBatch polygonSpriteBatch, float value) {

    }

    @Override
    public void paint3D(ModelBatch modelBatch) {

    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, float deltaTime) {
        drawBackground(polygonSpriteBatch);
        if (productSlabs == null) {
            return;
        }
        for (int i = 0; i < productSlabs.size(); i++) {
            DynamicProductSlab slab = (DynamicProductSlab) productSlabs.get(i);
            slab.draw(polygonSpriteBatch);
            if (Debug.enabled) {
                // Labels are 1-based and drawn at each slab's stored position.
                Bitmap.drawText(polygonSpriteBatch, i + 1 + "", DynamicProductSlab.getPosition(slab).x, DynamicProductSlab.getPosition(slab).y);
            }


        }
        // Drawn after the slabs so the cut overlay covers them.
        Bitmap.drawBitmap(polygonSpriteBatch, backgroundCutBitmap, GameManager.screenWidth / 2 - backgroundCutBitmap.getWidth() / 2 + slideOffset * GameManager.screenWidth, GameManager.screenHeight / 2 - backgroundCutBitmap.getHeight() / 2 + GameManager.screenOffsetY);
        if (Debug.enabled && firstSlabBone != null && lastSlabBone != null) {
            Bitmap.drawPoint(polygonSpriteBatch, firstSlabBone.getWorldX(), firstSlabBone.getWorldY());
            Bitmap.drawPoint(polygonSpriteBatch, lastSlabBone.getWorldX(), lastSlabBone.getWorldY());
            Bitmap.fillRect(polygonSpriteBatch, 0 + slideOffset * GameManager.screenWidth, topLimit, GameManager.screenWidth, 2f, 255, 0, 0, 255);
            Bitmap.fillRect(polygonSpriteBatch, 0 + slideOffset * GameManager.screenWidth, bottomLimit, GameManager.screenWidth, 2f, 255, 0, 0, 255);
        }

    }

    public void drawBackground(PolygonSpriteBatch polygonSpriteBatch) {
        float centreOffsetX = slideOffset * GameManager.screenWidth;
        Bitmap.drawBitmap(polygonSpriteBatch, backgroundBitmap, GameManager.screenWidth / 2 - backgroundBitmap.getWidth() / 2 + centreOffsetX, GameManager.screenHeight / 2 - backgroundBitmap.getHeight() / 2 + GameManager.screenOffsetY);

    }

    @Override
    public void onExit() {

    }

    @Override
    public void pointerDragged(int pointerId, int x, int y) {
        // Drags from pointers other than the pressed one are ignored.
        if (touchId == pointerId) {
            // Half of the new step is blended in.
            scrollOffset = Utility.lerp(scrollOffset, y - lastTouchY, 0.5f);
            lastTouchY = y;
            dragDistance += (int) Math.abs(scrollOffset);
        }
    }

    @Override
    public void pointerPressed(int pointerId, int x, int y) {
        this.touchId = pointerId;
        this.lastTouchY = y;
        dragDistance = 0;
        // Clearing the offset on press stops any glide left from the previous drag at once.
        scrollOffset = 0;
    }

    @Override
    public void pointerReleased(int pointerId, int x, int y) {
        // A release by an untracked pointer skips the drag check and still hit-tests.
        if (touchId == pointerId) {
            touchId = -999;
            // a release after a drag is not a tap
            if (dragDistance > 10) {
                return;
            }
        }
        if (productSlabs == null) {
            return;
        }
        // Slabs are tested in list order, and only the first hit plays its click animation;
        // selection waits until that animation finishes.
        for (int n = 0; n < productSlabs.size(); n++) {
            DynamicProductSlab slab = (DynamicProductSlab) productSlabs.get(n);
            if (!slab.hitTest(x, y)) {
                continue;
            }
            slab.playClickAnimation();
            return;
        }

    }

    @Override
    public void keyPressed(int id, int value) {

    }

    @Override
    public void keyReleased(int id, int value) {

    }

    @Override
    public void pause() {

    }

    @Override
    public void show() {
        // The list is rebuilt on every show, with slabs in the key iteration order of the map in
        // clientsByProductId; null entries are skipped.
        productSlabs = new ArrayList();
        if (DynamicConfigClient.clientsByProductId != null && DynamicConfigClient.clientsByProductId.size() > 0) {
            for (Object o : DynamicConfigClient.clientsByProductId.map.keySet()) {

                DynamicIAPClient config = (DynamicIAPClient) DynamicConfigClient.clientsByProductId.get(o);
                if (config != null) {
                    productSlabs.add(new DynamicProductSlab(config));
                }
            }
        }
        // Layout runs after all slabs exist because each slab is placed relative to the one before
        // it.
        prepareLayout();
        layoutSlabs();
        // Clears any pointer still tracked from before the view was shown.
        touchId = -999;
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

    }

    private void prepareLayout() {
    }

    // stacks the slabs vertically, 50 units apart, starting at 35% of the screen height
    private void layoutSlabs() {
        float startY = GameManager.screenHeight * 0.35f;
        for (int i = 0; i < productSlabs.size(); i++) {
            DynamicProductSlab slab = (DynamicProductSlab) productSlabs.get(i);
            // A slab's height is bottomBone.getWorldY() minus topBone.getWorldY().
            float height = slab.bottomBone.getWorldY() - slab.topBone.getWorldY();
            if (i == 0) {
                slab.setY(startY);
                // Updating the skeleton right after setY refreshes its bone world positions, which
                // the next iteration reads through previousSlab.bottomBone.
                slab.skeleton.update();
            } else {

                DynamicProductSlab previousSlab = (DynamicProductSlab) productSlabs.get(i - 1);
                // For example, a previous bottom bone at 500 and a height of 200 give 500 + 50 +
                // 100 = 650.
                slab.setY(previousSlab.bottomBone.getWorldY() + 50 + height / 2);
                slab.skeleton.update();
            }

            // On an empty list the loop never runs and both bones stay as they were; on the first
            // show that is null, which makes updateScroll skip clamping and shifting.
            if (i == 0) {
                firstSlabBone = slab.topBone;
            }
            if (i == productSlabs.size() - 1) {
                lastSlabBone = slab.bottomBone;
            }

        }
    }

    /**
     * Moves every slab by offset from its stored position, which setY keeps equal to the
     * skeleton's Y.
     */
    private void shiftSlabs(float offset) {
        for (int i = 0; i < productSlabs.size(); i++) {
            DynamicProductSlab slab = (DynamicProductSlab) productSlabs.get(i);
            slab.setY(DynamicProductSlab.getPosition(slab).y + offset);

        }
    }

    /**
     * Called from the inner slab class once its click animation completes.
     */
    public static void handleSlabClick(ViewShopDynamic viewShopDynamic, DynamicProductSlab dynamicProductSlab) {
        viewShopDynamic.onSlabSelected(dynamicProductSlab);

    }

    /**
     * Has an empty body, so a completed click only returns the slab to its idle animation.
     */
    public final void onSlabSelected(DynamicProductSlab slab) {
	}

    /**
     * Inner class, so each slab reaches its owning view through ViewShopDynamic.this.
     */
    public class DynamicProductSlab implements AnimationEventListener {
        public DynamicIAPClient product;
        public SpineSkeleton skeleton;
        public CollisionSpine collision;
        public Bone topBone;
        public Bone bottomBone;
        public Point position;

        public DynamicProductSlab(DynamicIAPClient product) {
            this.product = product;
            // The slab is its own skeleton's listener, which is how click completion reaches
            // animationStateCompleteOfSkeleton.
            skeleton = new SpineSkeleton(this, new SkeletonResources("shopPanelDebug", 0.7f));
            skeleton.setAnimation(idleAnimationId, true);
            collision = new CollisionSpine(skeleton.skeleton);
            topBone = skeleton.skeleton.findBone("top");
            bottomBone = skeleton.skeleton.findBone("bottom");
            // One update after the bones are found gives them world positions before layoutSlabs
            // measures the height.
            skeleton.update();
            position = new Point();
        }

        @Override
        public void animationEventOfSkeleton(int eventId, float time, String data) {

        }

        @Override
        public void animationStateCompleteOfSkeleton(int animationId) {
            // Only the non-looping click animation triggers selection; afterwards the looping idle
            // animation resumes.
            if (animationId == clickAnimationId) {
                handleSlabClick(ViewShopDynamic.this, this);
                skeleton.setAnimation(idleAnimationId, true);
            }
        }

        @Override
        public void animationInterruptedOfSkeleton(int animationId, int nextAnimationId) {

        }

        public boolean hitTest(float x, float y) {
            String hitType = collision.getCollisionTag(x, y);
            // Only the tag "boundingbox" counts as a hit; any other tag returns false.
            if (hitType.equals("boundingbox")) {
                return true;
            }
            return false;
        }

        public void playClickAnimation() {
            skeleton.setAnimation(clickAnimationId, false);
        }

        public void draw(PolygonSpriteBatch polygonSpriteBatch) {
            // Point.ZERO adds no extra offset, so the skeleton draws at the position set through
            // setX and setY.
            SpineSkeleton.render(polygonSpriteBatch, skeleton.skeleton, Point.ZERO);
            collision.paint(polygonSpriteBatch, Point.ZERO);
            if (Debug.enabled) {
                if (product.product != null) {
                    String text = "id: " + product.product.id;
                    Bitmap.drawText(polygonSpriteBatch, text, position.x - 300, position.y - 100);

                }
            }


        }

        /**
         * setX and setY keep position and the skeleton root in step, because shiftSlabs and the
         * debug labels read position.
         */
        public void setX(float x) {
            position.x = x;
            skeleton.skeleton.setX(x);
        }

        public void setY(float y) {
            position.y = y;
            skeleton.skeleton.setY(y);
        }

        public void update() {

            skeleton.update();
            collision.update();
        }

        public static Point getPosition(ViewShopDynamic.DynamicProductSlab slab) {
            return slab.position;
        }
    }

}
