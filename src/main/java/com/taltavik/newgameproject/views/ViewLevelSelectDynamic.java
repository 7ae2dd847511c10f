/*
 * Builds a scrolling level path without a skeleton: one point per level, 150 apart downward from
 * scrollAnchor and zigzagged by levelOffsets, with an end cap 300 below the last level, all over
 * repeated background tiles. Each update moves the anchor by a damped velocity, which is refused
 * at either end, and then rebuilds the points; dragging near the bar at the right edge instead
 * sets the anchor from the bar's position. A release after a drag of 10 or less sends the tap to
 * hovered level buttons, whose click opens view 500 or reports a locked level. A static
 * currentScreen, when set, takes input, update and paint in place of the list. At construction the
 * list is scrolled to the unlocked level, and the remaining assets load in a runnable posted to
 * the render thread.
 */
package com.taltavik.newgameproject.views;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.DeallocateStatic;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.levels.LevelInfo;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.dynamicShop.DynamicPackScreen;
import com.taltavik.newgameproject.views.tabbedViews.TabbedViewBase;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GUIObjectEventListener;
import com.taltavik.platform.PlatformService;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.iap.IAP;

/**
 * Level-select view laid out from computed points rather than a skeleton. Assets load on the
 * render thread after the constructor (textures need the GL thread), and until assetsLoaded is
 * true all input is ignored and paint shows only tiles and "Please Wait".
 */
public class ViewLevelSelectDynamic extends GameView implements AnimationEventListener, GUIObjectEventListener {

    /**
     * When set, this takes input, update and paint, and the level list is not drawn at all.
     */
    public static Screen currentScreen;
    public DynamicPackScreen packScreen;

    public boolean active;
    public TabbedViewBase tabbedParent;
    
    /**
     * Y of level 1; every level point and the end cap are recomputed from it in updateScroll.
     */
    public Point scrollAnchor;
    /**
     * The scroll bar's x is fixed at 95% of the screen width; barY is its centre, kept between 150
     * and screenHeight-150.
     */
    public float barX = GameManager.screenWidth * 0.95F;

    public float barY;
    /**
     * Per-frame scroll delta, damped toward zero by scrollDamping in updateScroll.
     */
    public float scrollVelocity;
    public float scrollDamping;

    public Bitmap backgroundTile; 
    public Bitmap endCap;
    public Point endPoint;
    /**
     * Absolute y of the end point at construction, not a length; its magnitude is the span the
     * scroll bar maps onto.
     */
    public float scrollRange;
    /**
     * Number of background tiles, below the first one, needed to cover scrollRange.
     */
    public int tileCount;

    public Point[] levelPoints;
    public static int levelCount = 100;
    public LevelSelectButton[] levelButtons;

    /**
     * Pointer that owns the scroll, or -999 when none does.
     */
    public int activeTouchId;

    /**
     * Horizontal offsets cycled per level to zigzag the path; level index i uses levelOffsets[i %
     * 11].
     */
    public float[] levelOffsets;

    public static final int IDLE_ANIM = PlatformService.stringToId("idle");
    public static final int CLICKED_ANIM = PlatformService.stringToId("clicked");

    public static final int CURRENT_LEVEL_ANIM = PlatformService.stringToId("idle_currentLevel");
    public static final int LOCK_ANIM = PlatformService.stringToId("idle_lock");

    public GUIObject creditsButton;
    /**
     * Set only at the end of the loader runnable; paint, input and button updates check it.
     */
    public boolean assetsLoaded;
    public int lastTouchY;
    /**
     * Total absolute scroll since the press, used to tell a tap (10 or less) from a drag.
     */
    public int scrollOffset;

    /**
     * Latched true when a drag touches the bar and cleared on release; while it is true the bar,
     * not velocity, sets scrollAnchor.
     */
    public boolean barDragging;
    /**
     * Set by an accepted press, so a release whose press was ignored is dropped.
     */
    public boolean touchActive;

    public int headerButtonId = -299;

    public int footerButtonId = -300;

    public int closeButtonId = -301;

    public static final int IDLE_SLIDER_ANIM = PlatformService.stringToId("idle");
    public static final int BAR_CLICK_ANIM = PlatformService.stringToId("barClick");


    public ViewLevelSelectDynamic(GameView gameViewTemp) {
        super("ViewLevelSelectDynamic");
        activeTouchId = -999;
        scrollVelocity = 0f;
        scrollDamping = 0.1f;
        assetsLoaded = false;
        levelOffsets= new float[]{10, -90,-150, -70,0,60,0,-50,30,10,-20};
        // The real level count replaces the static default; it must be at least one, because
        // endPoint copies the last point.
        levelCount = LevelInfo.levels.size();

        BitmapCacher.resetAll();
        this.viewId = 505;

        packScreen = new DynamicPackScreen(this);
        currentScreen = null;

        backgroundTile = new Bitmap("Images/GUI/viewLevelSelect/bg.png");

        // A null parent means the view stands alone and starts active; otherwise it belongs to a
        // tab container and waits for message 623.
        if (gameViewTemp == null) {
            active = true;
        } else {
            active = false;
            tabbedParent = (TabbedViewBase) gameViewTemp;
        }

        // Initialize scroll and points
        scrollAnchor = new Point(GameManager.screenWidth / 2.0f, GameManager.screenHeight -150);
        barY = GameManager.screenHeight-150;
        levelPoints = new Point[levelCount];
        for (int i = 0; i < levelPoints.length; i++) {
            // Levels are 150 apart downward from the anchor. Example: level index 12 sits at x =
            // centre + levelOffsets[1] = centre - 90 and y = anchor - 1800.
            levelPoints[i] = new Point(levelOffsets[i % levelOffsets.length] + GameManager.screenWidth / 2.0f, scrollAnchor.y - i * 150);
        }
        endPoint = new Point(levelPoints[levelPoints.length - 1]);
        endPoint.x = GameManager.screenWidth / 2.0f;
        // The end cap sits 300 below the last level.
        endPoint.y -= 300;
        scrollRange = (endPoint.y);
        float tileHeight = backgroundTile.getHeight();
        // Example: screen height 1920 and 100 levels give an anchor of 1770, a last level at
        // -13080 and an end at -13380; with 1000-high tiles, tileCount is 14.
        tileCount = (int) Math.ceil(Math.abs(scrollRange / tileHeight));


        // Runs before the assets load, so the list already starts at the unlocked level.
        scrollToCurrentLevel();

        // Loads sound, images, buttons and IAP after the constructor returns. Everything is assigned
        // before assetsLoaded is set, because paint and input read endCap, levelButtons and
        // creditsButton once that flag is true.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                SoundManager.loadSounds(); //Load Sound

                BitmapCacher.loadLevelSelectAssets(); //Load Images

                setEndCap(ViewLevelSelectDynamic.this, new Bitmap("Images/GUI/viewLevelSelect/comingSoon.png"));
                initLevelButtons(ViewLevelSelectDynamic.this);

                IAP.initialize();

                Bitmap[] bitmaps = new Bitmap[]{
                        new Bitmap("Images/GUI/Credits/credits.png"),
                        new Bitmap("Images/GUI/Credits/creditsPressed.png")
                };
                setCreditsButton(ViewLevelSelectDynamic.this, GUIObject.createButton(viewId, 79, 85, bitmaps, 0.55f));

                // Menu music starts only if nothing is already playing, so returning to this view
                // does not restart it.
                if (!MusicManager.isPlaying()) {
                    MusicManager.playMusic(1.0F, MusicManager.MENU_MUSIC, -1);

                }

                // A failure to cache the ad is printed and loading continues, so assetsLoaded is
                // still set.
                try {
                    AdManager.cacheAd("start");
                }catch (Exception e){
                    e.printStackTrace();
                }
                setAssetsLoaded(ViewLevelSelectDynamic.this, true);

                // One more update is queued for a later frame, so button positions are refreshed
                // right after loading.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        update();
                    }
                });
            }
        });
        // The Thread is never started; it is handed to postRunnable as a plain Runnable, so run
        // executes on the render thread during a later frame.
        Gdx.app.postRunnable(thread);
    }

    public static void initLevelButtons(ViewLevelSelectDynamic view) {
        view.createLevelButtons();
    }

    @Override
    public void onMessage(int messageId, Object o) {
        super.onMessage(messageId, o);
        if (messageId == 623) {
            active = true;
        }
    }

    @Override
    public void deactivate() {
        this.active = false;
        if (tabbedParent != null) tabbedParent.onMessage(622, this);
    }

    @Override
    public void paintBackground(PolygonSpriteBatch spriteBatch, float gameTime) {
    }

    @Override
    public void paint3D(ModelBatch modelBatch) {
    }

    @Override
    public void paint(PolygonSpriteBatch spriteBatch, float deltaTime) {
        // Until loading finishes, only the tiles and Please Wait are drawn; a tile is skipped when
        // its bottom edge is below -200 or when it starts above 1.5 screen heights.
        if (!assetsLoaded) {
            Bitmap bitmap = backgroundTile;
            Bitmap.drawBitmap(spriteBatch, bitmap, GameManager.screenWidth / 2.0f - bitmap.getWidth() / 2.0f, scrollAnchor.y);
            for(int i = 0; i < tileCount+1; i++){
                float y = scrollAnchor.y - i * backgroundTile.getHeight() - backgroundTile.getHeight();
                if (y + backgroundTile.getHeight() < -200.0F || y > (float) GameManager.screenHeight * 1.5F) continue;
                bitmap = backgroundTile;
                Bitmap.drawBitmap(spriteBatch, bitmap, GameManager.screenWidth / 2.0f - bitmap.getWidth() / 2.0f, scrollAnchor.y - i * backgroundTile.getHeight() - backgroundTile.getHeight() - 1);
            }
            Game.fontDefault.drawStringCentered(spriteBatch, "Please Wait", GameManager.screenWidth/2, GameManager.screenHeight/2, 1.2f);
            return;
        }
        // An open overlay replaces the list rather than drawing over it.
        if (currentScreen != null) {
            currentScreen.paint(spriteBatch);
        } else {
            renderLevels(spriteBatch);
        }
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override

    public void pointerDragged(int pointer, int x, int y) {
        if(!active) return;
        if (!assetsLoaded) return;
        if (currentScreen != null) {
            currentScreen.pointerDragged(pointer,x, y);
            return;
        }

        if (activeTouchId == pointer) {
            onDrag(x, y);
        }
    }

    private void onDrag(int x, int y) {
        // A drag that passes within 25 horizontally and 50 vertically of the bar centre switches
        // to bar mode until release.
        if(isNearBar(x, y)){
            barDragging = true;
        }
        // Bar drags use factor 1.0 instead of blending at 0.5.
        scrollVelocity = Utility.lerp(scrollVelocity, y - lastTouchY, barDragging?1.0f:0.5f);
        // The bar follows the finger, and updateBarPosition then derives scrollAnchor from the
        // bar.
        if (barDragging) updateBarPosition();
        lastTouchY = y;
        scrollOffset += (int) Math.abs(scrollVelocity);
    }

    @Override
    public void pointerPressed(int pointer,int x, int y) {
        if(!active) return;
        if (!assetsLoaded) return;
        // Set before the overlay check, so presses on the overlay also arm the release.
        touchActive = true;
        
        if(currentScreen != null) {
            currentScreen.pointerPressed(pointer, x, y);
            return;
        }

        //Scroll
        if (activeTouchId == -999) {
            activeTouchId = pointer;
            lastTouchY = y;
            scrollOffset = 0;
        }

        // The credits button is tested on every press, even one that begins a scroll.
        if (creditsButton.isClicked(x, y)) {
            creditsButton.click();
            Game.changeView(502);
            SoundManager.playSoundWithLoop(157, false);
        }
    }

    @Override
    public void pointerReleased(int pointer,int x, int y) {
        if(!active) return;
        if (!assetsLoaded) return;
        // Drops a release whose press was ignored, for example one made before loading finished.
        if (!touchActive) return;

        touchActive = false;

        if(currentScreen != null){
            currentScreen.pointerReleased(pointer, x, y);
            return;
        }
        // Any release ends bar mode.
        barDragging = false;

        if (activeTouchId == pointer) {
            activeTouchId = -999;
            // A drag of more than 10 pixels in total is a scroll, so no level is tapped.
            if (scrollOffset > 10) return;
        }

        for (int i = 0; i < levelButtons.length; i++) {
            // Only hovered buttons receive the tap position.
            if(levelButtons[i].hovered && levelButtons[i] != null){
                levelButtons[i].onPointer(x, y);
            }
        }

        // A tap stops any remaining momentum.
        scrollVelocity = 0;
    }

    @Override
    public void changeScreen(Screen screen) {
        // Hides the old overlay before showing the new one; unlike ViewLevelSelect.setScreen, this
        // does not call initialize.
        super.changeScreen(screen);
        if (currentScreen != null) {
            currentScreen.onHide();
        }
        currentScreen = screen;
        if (screen != null) {
            screen.onShow();
        }
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public boolean isInactive() {
        return !active;
    }

    @Override

    public void keyPressed(int x, int y) {
    }

    @Override
    public void keyReleased(int x, int y) {
    }

    @Override
    public void keyRepeated(int x, int y) {
    }

    @Override
    public void onBackPressed() {
        // Back does nothing while loading or when no overlay is open; an open overlay handles it.
        if (!assetsLoaded) return;

        if (currentScreen != null) {
            currentScreen.onBackPressed();
            return;
        }
    }

    @Override
    public int getTabIndex() {
        return 1;
    }

    @Override
    public int getSlideDirection() {
        if(!active) return -1;
        else return 1;
    }

    @Override
    public void update() {
        
        // Scrolling runs before the loading check, so the placeholder tiles also track
        // scrollAnchor.
        updateScroll();

        if (!assetsLoaded) return;

        // While an overlay is open, the buttons are not repositioned.
        if (currentScreen != null) {
            currentScreen.update();
            return;
        }
        for(int i = 0; i < levelButtons.length; i++){
            if(levelButtons[i] != null)
                levelButtons[i].updatePosition();
        }
    }
    @Override
    public void onPurchaseSuccess(int requestId, String itemID) {

        if(currentScreen != null)
            currentScreen.onPurchaseSuccess(itemID);
    }

    @Override
    public void onDialogResult(int dialogId, int status, String[] responses) {

    }

    public final boolean isNearBar(float x, float y) {
        // Hit box 50 wide by 100 tall around the bar centre.
        return Math.abs(x - barX) < 25f && Math.abs(y - barY) < 50;
    }

    @Override
    public boolean onGUIObjectPressed(GUIObject object) {
        return false;
    }

    @Override
    public boolean onGUIObjectClicked(GUIObject button) {

        // A level is locked when its id is past the unlocked level in production builds; here an
        // OK dialog is shown and no auto-scroll starts.
        if(button.getId() > LevelInfo.getUnlockedLevel() && Game.isProduction){
            PlatformService.showDialog(1, "Level Locked", "Complete the Previous Level to Unlock !!", new String[]{ "Ok"}, null, new boolean[]{ true });
        }else {
            // Ids are one-based: button 9 sets level 8, then view 500 opens.
            LevelInfo.setLevel(button.getId() - 1);
            Game.changeView(500);
        }

        return false;

    }

    @Override
    public void animationEventOfSkeleton(int animationId, float time, String name) {

    }

    @Override
    public void animationStateCompleteOfSkeleton(int animationId) {

    }

    @Override
    public void animationInterruptedOfSkeleton(int animationId, int index) {

    }

    @Override
    public void deallocate() {
        // Clearing the static overlay keeps a later instance from inheriting it.
        currentScreen = null;

        DeallocateStatic.deallocateAll();
        BitmapCacher.deallocate();
        BitmapCacher.disposeAll();

        // The pool is released first, then each button; this needs createLevelButtons to have run.
        LevelSelectButton.releasePool();

        for (int i = 0; i < levelButtons.length; i++) {
            levelButtons[i].deallocate();
        }

        // Disposed and then nulled, so a second call skips them.
        if (backgroundTile != null) backgroundTile.dispose();
        backgroundTile = null;
        if (endCap != null) endCap.dispose();
        endCap = null;
    }

    public void renderLevels(PolygonSpriteBatch spriteBatch){
        Bitmap bitmap = backgroundTile;
        Bitmap.drawBitmap(spriteBatch, bitmap, GameManager.screenWidth / 2.0f - bitmap.getWidth() / 2.0f, scrollAnchor.y);
        if(!assetsLoaded) return;
            for(int i = 0; i < tileCount+1; i++){
                float y = scrollAnchor.y - i * backgroundTile.getHeight() - backgroundTile.getHeight();
                if (y + backgroundTile.getHeight() < -200.0F || y > (float) GameManager.screenHeight * 1.5F) continue;
                bitmap = backgroundTile;
                Bitmap.drawBitmap(spriteBatch, bitmap, GameManager.screenWidth / 2.0f - bitmap.getWidth() / 2.0f, scrollAnchor.y - i * backgroundTile.getHeight() - backgroundTile.getHeight());
        }
        // The end cap is centred on endPoint.
        Bitmap.drawBitmap(spriteBatch, endCap, endPoint.x - endCap.getWidth() / 2.0f, endPoint.y - endCap.getHeight() / 2.0f);

        // RENDER Level NUMBERS
        for (int i = 0; i < levelCount; i++) {
            // Only hovered buttons are drawn.
            if(levelButtons[i] != null && levelButtons[i].hovered){
                levelButtons[i].draw(spriteBatch);
            }
        }

        if(barDragging){
            float maxY = GameManager.screenHeight-150, minY = 150;
            // Maps the bar to a level: the fraction is 0 at the top and 1 at the bottom, truncated
            // and at least 1. Example: height 1920, barY 960 and 100 levels give 100 * 810/1620 =
            // 50.
            int level = (int) (Math.max(1,levelCount*((maxY - barY)/(maxY-minY))));
            Game.fontDefault.drawString(level + "", spriteBatch, (barX - Game.fontDefault.getStringWidth(level + "") + 10) , barY -2 * Game.fontDefault.getLineHeight() - 50);
        }
        // The bar is a 10 by 50 yellow rectangle centred on barY, opaque while dragged and at
        // alpha 100 otherwise.
        Bitmap.fillRect(spriteBatch, barX, barY - 25f, 10f, 50f, 255,255,0,barDragging?255:100);

        creditsButton.paint(spriteBatch);
    }

    /**
     * Buttons take one-based ids and their level point; a null point leaves its slot null.
     */
    public final void createLevelButtons(){
        levelButtons = new LevelSelectButton[levelCount];
        for (int i = 0; i < levelCount; i++) {
            if(levelPoints[i]!=null) {
                levelButtons[i] = new LevelSelectButton(i + 1, levelPoints[i]);
                levelButtons[i].updatePosition();
            }
        }
    }

    /**
     * In normal scrolling, velocity is refused at either end: negative velocity once level 1 is
     * below 0.9 of the screen height, positive once the end cap is above 200. These returns skip
     * the recompute and the damping. In bar mode the anchor is already set, so only the recompute
     * and the damping run.
     */
    public final void updateScroll() {
        if(barDragging == false) {
            if (scrollVelocity < 0 && levelPoints[0].y < GameManager.screenHeight * 0.9f - 0)
                return;
            if (scrollVelocity > 0 && endPoint.y > 200)
                return;
            scrollAnchor.set(scrollAnchor.x, scrollAnchor.y + scrollVelocity);
        }

        for (int i = 0; i < levelPoints.length; i++) {
            // x keeps the zigzag set at construction; only y follows the anchor.
            levelPoints[i].y = scrollAnchor.y - i * 150;
        }
        endPoint.y = levelPoints[levelPoints.length - 1].y - 300;

        // Damps velocity toward zero by 0.1 on each call.
        scrollVelocity = Utility.lerp(scrollVelocity, 0, scrollDamping);
    }

    /**
     * Moves the bar by the velocity, clamps it to 150..screenHeight-150, and sets the anchor from
     * the bar's fraction of that range times |scrollRange|. Example: height 1920, scrollRange
     * -13380 and barY 960 give a fraction of 0.5 and an anchor of 1770 + 6690 = 8460.
     */
    public final void updateBarPosition() {
        float maxY = GameManager.screenHeight-150, minY = 150;
        barY += scrollVelocity;
        if(barY >= maxY) barY = maxY;
        if(barY < minY) barY = minY;
        scrollAnchor.y = (GameManager.screenHeight - 150) + ((maxY - barY)/(maxY-minY)) * Math.abs(scrollRange);
    }

    /**
     * The first updateScroll syncs the points with the anchor; the shift by scrollDiff then brings
     * the unlocked level to where level 1 was. Example: unlocked level 5 gives index 4 and a diff
     * of 600. The unlocked level must be at least 1.
     */
    public final void scrollToCurrentLevel() {
        updateScroll();

        //Scroll position calculation
        int currentLevel = LevelInfo.getUnlockedLevel();
        float scrollDiff = scrollAnchor.y - levelPoints[Math.min(currentLevel - 1, levelPoints.length - 1)].y;
        scrollAnchor.y += scrollDiff;

        updateScroll();
        // If the end cap would then sit above 10% of the screen height, the anchor moves down by
        // the excess, truncated to an int.
        if(endPoint.y > 0.1f * GameManager.screenHeight){
            scrollAnchor.y -= (int)(endPoint.y - 0.1f * GameManager.screenHeight);
        }

        float maxY = GameManager.screenHeight - 150, minY = 150;
        // Places the bar at the unlocked level's share of the list: height 1920 and level 50 of
        // 100 give 1770 - 1620 * 0.5 = 960, which is then clamped.
        barY = maxY - (maxY-minY) * ((currentLevel*1.0f)/levelPoints.length);
        if(barY >= maxY) barY = maxY;
        if(barY < minY) barY = minY;
    }

    /**
     * Static setters used by the loader runnable; each stores the value on the given view and
     * returns it.
     */
    public static Bitmap setEndCap(ViewLevelSelectDynamic view, Bitmap endCap) {
        view.endCap = endCap;
        return endCap;
    }

    public static boolean setAssetsLoaded(ViewLevelSelectDynamic view, boolean assetsLoaded) {
        view.assetsLoaded = assetsLoaded;
        return assetsLoaded;
    }

    public static GUIObject setCreditsButton(ViewLevelSelectDynamic view, GUIObject creditsButton) {
        view.creditsButton = creditsButton;
        return creditsButton;
    }
}
