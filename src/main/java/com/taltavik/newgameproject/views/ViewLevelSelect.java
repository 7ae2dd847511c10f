/*
 * Shows the level list as a Spine skeleton whose levelsBone is moved up and down to scroll, and
 * pins one animated button to each level bone on every update. A press claims the scroll pointer,
 * drags feed a blended velocity that clampScroll applies and damps, and a release either ends a
 * scroll or tests the buttons. A tapped button either opens view 500 for that level or, when the
 * level is locked, shows a message and starts an auto-scroll toward the current level. A static
 * currentScreen overlays the list and takes update and pointer release while it is open. Back
 * opens a quit dialog, and confirming it makes the next update free the views and exit.
 */
package com.taltavik.newgameproject.views;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.DeallocateStatic;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GUIObjectAnimated;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.ListsToDisposeLists;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.levels.LevelInfo;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.screens.ScreenPurchaseBooster;
import com.taltavik.newgameproject.shop.PendingItemListener;
import com.taltavik.newgameproject.views.tabbedViews.TabbedViewBase;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GUIObjectEventListener;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class ViewLevelSelect extends GameView implements AnimationEventListener, GUIObjectEventListener, PendingItemListener {

    /**
     * While non-null, update and pointer release go to it instead of the list, and paint draws it
     * over the list; being static, it is shared by all instances.
     */
    public static Screen currentScreen;

    public static ViewLevelSelect instance;
    public static int levelCount = 500;
    public boolean active;
    public TabbedViewBase tabbedView;
    /** Booster purchase panel the level popup shows through setScreen for a booster the player has none of. */
    public ScreenPurchaseBooster boosterShopScreen;
    /**
     * Y of the previous press or drag event, so onDrag can take the movement of each event.
     */
    public int lastDragY;
    /**
     * Sum of absolute velocities since the press; above 10 the release counts as a scroll and no
     * button is clicked.
     */
    public int dragDistance;
    /**
     * Pointer id that owns the scroll; pointerReleased sets it to -999 so no later drag matches
     * it.
     */
    public int activePointer;
    public float velocity; // Speed of scrolling
    public float friction; // Damping effect
    public SpineSkeleton skeletonView;

    public Bone levelsBone;
    /**
     * buttons[i] is placed at levelBones[i] on each update, so buttonCount must not exceed this
     * array's length.
     */
    public Bone[] levelBones;

    public GUIObjectAnimated buttons[];
    public int buttonCount;

    public GameFont font;

    /**
     * Animation ids derived from the state names by PlatformService.stringToId.
     */
    public static final int IDLE_ANIM = PlatformService.stringToId("idle");
    public static final int CLICKED_ANIM = PlatformService.stringToId("clicked");
    public static final int IDLE_CURRENT_LEVEL_ANIM = PlatformService.stringToId("idle_currentLevel");
    public static final int IDLE_LOCK_ANIM = PlatformService.stringToId("idle_lock");
    /**
     * Set by the quit dialog; the next update frees the views and exits.
     */
    public boolean pendingReload;

    /**
     * Drives the per-frame auto-scroll in update; set when a locked level is tapped, and cleared
     * by a new press or on reaching the stop threshold.
     */
    public boolean scrollingToCurrentLevel;

    public static ViewLevelSelect getInstance() {
        return instance;
    }

    /**
     * Hides the outgoing screen before the new one gets onShow and then initialize; currentScreen
     * is assigned last, so a null argument just closes the overlay.
     */
    public static void setScreen(Screen screen) {
        if (currentScreen != null) {
            currentScreen.onHide();
        }
        if (screen != null) {
            screen.onShow();
            screen.initialize();
        }
        currentScreen = screen;
    }

    @Override
    public void changeScreen(Screen screen) {
        // previousScreen must be recorded before setScreen replaces currentScreen.
        previousScreen = currentScreen;
        setScreen(screen);
    }

    /** Opens the level list again, as tapping the tab bar's level select box does. */
    public void returnToLevelSelect() {
        tabbedView.levelSelectOpen = true;
        // 623 is the message onMessage treats as activation, so this also sets active.
        onMessage(623, this);
    }

    @Override
    public boolean isInactive() {
        return !active;
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public void onMessage(int messageId, Object o)
    {
        super.onMessage(messageId,o);
        if(messageId==623)
        {
            active=true;
        }
    }

    @Override
    public void deactivate() {
        active = false;
        // Notifies the tab container with message 622; tabbedView must be set, since there is no
        // null check here.
        tabbedView.onMessage(622, this);
    }


    @Override
    public void keyReleased(int x, int y) {
    }

    @Override
    public void keyPressed(int b, int pointer) {

    }

    @Override
    public void keyRepeated(int b, int pointer) {

    }

    @Override
    public void onBackPressed() {
        // Dialog id 123 is matched in onDialogResult, where status 0 schedules the exit.
        PlatformService.showDialog(123, "Exit", "Are you sure you want to quit?", new String[]{"YES", "NO"}, null, new boolean[]{false, true});
    }

    @Override
    public void pointerDragged(int fingerPressed,int x, int y) {
        if(!active) return;
        if (activePointer == fingerPressed) {
            onDrag(x, y);
        }
    }

    @Override
    public void pointerPressed(int fingerPressed,int x, int y) {
        if(!active) return;
        // A new touch cancels any auto-scroll toward the current level.
        if (scrollingToCurrentLevel) {scrollingToCurrentLevel = false;}
        // Any press takes over the scroll, even if another pointer already holds it.
        activePointer= fingerPressed;
        lastDragY = y;
        dragDistance = 0;
    }

    @Override
    public void pointerReleased(int fingerPressed,int x, int y) {
        if(!active) return;
        if(currentScreen != null) {
            currentScreen.pointerReleased(fingerPressed, x, y);
        }else {
            // Only the scrolling pointer's release can end a drag; releases from other pointers
            // fall through and test the buttons.
            if(activePointer==fingerPressed)
            {
                activePointer=-999;
                // Example: a swipe with dragDistance 25 returns here and keeps its velocity as
                // momentum for clampScroll, while a tap of 4 goes on to the buttons.
                if(dragDistance>10) return;
            }
            for (int i = 0; i < buttonCount; i++) {
                buttons[i].isClicked(x, y);
            }
            // A tap stops any remaining momentum.
            velocity=0;
        }

    }

    public void onDrag(int x, int y) {
        // Blends the previous velocity with this event's movement at factor 0.5, which smooths a
        // single jumpy event.
        velocity = Utility.lerp(velocity, y - lastDragY, 0.5f);

        lastDragY = y;
        dragDistance += (int) Math.abs(velocity);
    }

    @Override
    public void paint3D(ModelBatch modelBatch) {

    }

    @Override
    public void paintBackground(PolygonSpriteBatch spriteBatch, float gameTime) {
    }

    @Override
    public void paint(PolygonSpriteBatch spriteBatch, float deltaTime) {
        // Draw order is skeleton, then visible buttons, then the overlay screen over everything.
        SpineSkeleton.render(spriteBatch, skeletonView.skeleton);
        for (int i = 0; i < buttonCount; i++) {
            // Only buttons whose centre lies between screenMargin and screenHeight minus
            // screenMargin are drawn; the same band limits button updates.
            if(buttons[i].getCenterY() > GameManager.screenMargin && buttons[i].getCenterY() < GameManager.screenHeight-GameManager.screenMargin){
                buttons[i].paint(spriteBatch);
                buttons[i].paintOverlay(spriteBatch, 0, LevelInfo.getLevel());
                if (Debug.enabled || Game.isAdPlaying )Bitmap.debugFont.drawString(buttons[i].getId()+ "",spriteBatch,buttons[i].getX(), buttons[i].getY());
            }
        }
        if(currentScreen != null)
            currentScreen.paint(spriteBatch);
    }


    @Override
    public void resume() {

    }

    @Override
    public void pause() {
    }

    @Override
    public int getSlideDirection() {
        if(active) return -1;
        else return 1;
    }

    @Override
    public int getTabIndex() {
        return 0;
    }

    @Override
    public boolean onGUIObjectClicked(GUIObject button) {
        // The lock applies only in production and when no ad is playing; otherwise every level
        // opens. Example: with unlocked level 7, tapping button 9 shows the message and starts
        // scrolling.
        if(button.getId() > LevelInfo.getUnlockedLevel() && Game.isProduction && !Game.isAdPlaying) {
			PlatformService.showMessage(1, "Level Locked", "Complete the Previous Level to Unlock !!");
            scrollingToCurrentLevel = true;
        }else {
			// Button ids are one-based and the level is set one lower: button 9 sets level 8
			// before view 500 opens.
			LevelInfo.setLevel(button.getId() - 1);
            Game.changeView(500);
        }
        return false;
    }

    @Override
    public boolean onGUIObjectPressed(GUIObject object) {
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
    public void onPurchaseSuccess(int requestId, String itemID) {

    }

    @Override
    public void onDialogResult(int dialogId, int status, String[] responses) {
        
        // Status 0 on dialog 123, the quit prompt from onBackPressed, defers the exit to update.
        if (status == 0 && dialogId == 123)
            pendingReload=true;
    }

    @Override
    public void onPendingItemPurchased(String itemID) {

    }

    @Override
    public void onPendingItemFailed(String itemID) {
    }

    @Override
    public void update() {
        // Centres the skeleton horizontally, shifted by slideOffset screen widths; for example,
        // 0.5 puts the centre at one full screen width.
        skeletonView.skeleton.setX(GameManager.screenWidth * 0.5f + this.slideOffset * GameManager.screenWidth);
        if (pendingReload){
            try {
                // The previous view is detached from GameManager before disposal and is
                // deallocated after the dispose lists are emptied, and isDisposing is then reset;
                // any exception is printed and the exit still happens.
                GameView gameViewTemp = GameManager.previousView;
                GameManager.previousView = null;
                ListsToDisposeLists.disposeAll();
                if (gameViewTemp != null)
                    gameViewTemp.deallocate();
                ListsToDisposeLists.isDisposing = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
            PlatformService.exitGame();
        }

        // While an overlay is open only the overlay updates; the list neither scrolls nor
        // repositions its buttons.
        if (currentScreen != null) {
            currentScreen.update();
            return;
        }

        if (scrollingToCurrentLevel == true) {
            // The target bone is named level plus the current level number; cur is how far below
            // the vertical screen centre it sits.
            Bone currentLevelMark = skeletonView.skeleton.findBone("level" + LevelInfo.getLevel());
            float cur = GameManager.screenHeight / 2.0f - currentLevelMark.getWorldY();
            // Above level 8 the list moves 25 per frame while cur is under 0.0005 of the screen
            // height and stops from 0.005; with height 1920 that means moving below 0.96 and
            // stopping from 9.6.
            if(LevelInfo.getLevel() > 8) {
                if (GameManager.screenHeight * 0.0005f > cur)
                    levelsBone.setY(levelsBone.getY() + 25);
                if (GameManager.screenHeight * 0.005f <= cur)
                    scrollingToCurrentLevel = false;
            }else {
                // For levels up to 8 the test uses cur + 500: with height 1920, the list moves
                // while cur is below about -499.8 and stops once cur is above it.
                if (GameManager.screenHeight * 0.0001f > cur + 500)
                    levelsBone.setY(levelsBone.getY() + 25);
                if (GameManager.screenHeight * 0.0001 < cur + 500)
                    scrollingToCurrentLevel = false;
            }
        }

        clampScroll();

        // Buttons are positioned after this update, so they read the bone world positions as of
        // this update.
        skeletonView.update();

        for(int i = 0; i < buttonCount; i++) {
            buttons[i].setPosition(levelBones[i].getWorldX(), levelBones[i].getWorldY());
            if(buttons[i].getCenterY() > GameManager.screenMargin && buttons[i].getCenterY() < GameManager.screenHeight-GameManager.screenMargin){
                buttons[i].update();
            }
        }
    }

    /**
     * Applies velocity to levelsBone unless the list is at an end. Negative velocity stops once
     * the first level bone is below 0.9 of the screen height minus the margin, and positive
     * velocity stops once the last bone is above 200 plus the margin. Those returns leave velocity
     * unchanged; otherwise the bone moves by -velocity and velocity is damped toward zero by
     * friction.
     */
    public final void clampScroll() {
        if(velocity < 0 && levelBones[0].getWorldY() < GameManager.screenHeight * 0.9f - GameManager.screenMargin)
            return;
        if(velocity > 0 && levelBones[levelBones.length-1].getWorldY() > 200 + GameManager.screenMargin)
            return;
        levelsBone.setY(levelsBone.getY() - velocity);
        velocity = Utility.lerp(velocity, 0, friction);
    }

    @Override
    public void deallocate() {
        // Frees bitmaps, this view's assets, registered statics and the bitmap cache, in that
        // order.
        Bitmap.disposeAll();
        disposeAssets();
        DeallocateStatic.deallocateAll();
        BitmapCacher.deallocate();
        BitmapCacher.disposeAll();
    }

}
