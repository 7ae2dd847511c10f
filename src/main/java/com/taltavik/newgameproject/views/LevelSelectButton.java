/*
 * Represents one numbered level button on the level select map, drawn through an animated GUI
 * object borrowed from a static pool of 100. updatePosition attaches a pooled object when the
 * button's position enters the visible band and returns it to the pool when the button leaves, so
 * only buttons near the screen hold one. A click either opens the level or shows a locked dialog,
 * depending on the unlocked level.
 */
package com.taltavik.newgameproject.views;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GUIObjectAnimated;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.levels.LevelInfo;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Game;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.GUIObjectEventListener;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class LevelSelectButton implements AnimationEventListener, GUIObjectEventListener {


    /**
     * Shared by all buttons: attach takes from the front and detach appends to the back.
     * releasePool sets it to null, so the next fillPool builds it again.
     */
    public static ArrayList pool;
    public GUIObjectAnimated animated;
    public int level = 0;
    public Point position;
    public boolean selected, hovered;



    public final static int idleAnim = PlatformService.stringToId("idle");
    public final static int clickedAnim = PlatformService.stringToId("clicked");
    public final static int currentLevelAnim = PlatformService.stringToId("idle_currentLevel");
    public final static int lockAnim = PlatformService.stringToId("idle_lock");

    /**
     * Every constructor fills the pool if needed, so the pool exists before any attach.
     */
    public LevelSelectButton(int level, Point position) {
        fillPool();
        this.level = level;
        this.position = position;
    }

    public static void releasePool() {
        try {
            for (int i = 0; i < pool.size(); i++) {
                GUIObjectAnimated button = (GUIObjectAnimated) pool.get(i);
                button.deallocate();
            }
            pool.clear();
        } catch (Exception e) {
        }
        pool = null;
    }

    public static void fillPool() {
        // pool is assigned before the loop, so the LevelSelectButton constructors called inside
        // see a non-null pool and do not fill it again. The pooled objects get ids 1 to 100.
        if (pool == null) {
            pool = new ArrayList();
            for (int i = 0; i < 100; i++) {
                pool.add(GUIObjectAnimated.create(i + 1, new SpineSkeleton(new LevelSelectButton(0, Point.ZERO), BitmapCacher.levelSelectSkeleton), GameManager.screenWidth / 2.0f, GameManager.screenHeight / 2.0f, new String[]{PlatformService.idToString(idleAnim),PlatformService.idToString(lockAnim),PlatformService.idToString(clickedAnim), PlatformService.idToString(currentLevelAnim)}, new LevelSelectButton(0, Point.ZERO)));
            }
        }
    }

    public void onPointer(int x, int y) {
        try {
            // The click result comes back through onGUIObjectClicked on this listener. Exceptions
            // are ignored, including the one raised when no object is attached.
            animated.isClicked(x, y);
        } catch (Exception e) {

        }
    }

    public final boolean isInside(Point position) {
        float y = position.y;
        // The visible band reaches 200 pixels past each screen edge. With screenOffsetY 0 and
        // screenHeight 1000, it accepts y strictly between -200 and 1200.
        return (y > GameManager.screenOffsetY - 200 && y < GameManager.screenHeight - GameManager.screenOffsetY + 200);
    }

    @Override
    public boolean onGUIObjectPressed(GUIObject button) {
        return false;
    }

    @Override
    public boolean onGUIObjectClicked(GUIObject button) {
        // Locking applies only when Game.lockLevels is on and the game is not in testing mode;
        // otherwise any level opens.
        if (level > LevelInfo.getUnlockedLevel() && Game.lockLevels && !Game.isTesting) {
            PlatformService.showDialog(1, "Level Locked", "Complete the Previous Level to Unlock !!", new String[]{"Ok"}, null, new boolean[]{true});
        } else {

            // Button levels count from 1 while LevelInfo is indexed from 0: button 5 selects index
            // 4.
            LevelInfo.setLevel(level - 1);
            Game.changeView(500);
        }

        return false;
    }

    public void deallocate() {
        try {
            if (animated != null) {
                animated.deallocate();
            }
            animated = null;
            position = null;
        } catch (Exception ignored) {

        }

    }

    public void draw(PolygonSpriteBatch spriteBatch) {
        if (animated == null) {
            return;
        }
        animated.paintWithOffset(spriteBatch, Game.viewOffset);
        animated.paintOverlay(spriteBatch, Game.viewOffset, LevelInfo.getUnlockedLevel());
        if (Debug.debugMode || Game.isTesting) {
            animated.drawText(spriteBatch, level + "", animated.rect.getX(), animated.rect.getY(), Game.viewOffset, 0.7f, 255, 255, 255);
            // The debug label shows the map path with the "maps/episode1/area01/mission" prefix
            // removed.
            animated.drawText(spriteBatch,LevelInfo.getLevel(level-1).getMapPath().replace("maps/episode1/area01/mission",""), animated.rect.getX(), animated.rect.getY()+30, Game.viewOffset, 0.7f, 255, 255, 255);
        }
    }

    @Override
    public void animationEventOfSkeleton(int animationIndex, float time, String eventName) {

    }

    @Override
    public void animationStateCompleteOfSkeleton(int animationIndex) {

    }
    @Override
    public void animationInterruptedOfSkeleton(int animationIndex, int loopCount) {

    }

    // takes a pooled animated object and binds it to this button
    public void attach() {
        selected = true;
        // Requires a non-empty pool; the borrowed object's id is set to this button's level.
        animated = (GUIObjectAnimated) pool.get(0);
        animated.id = level;
        pool.removeAt(0);
        layoutButton();
        animated.setEventListener(this);
    }

    public final void layoutButton()
    {
        try {
            // Resets bone transforms left by the button that used this pooled object before, such
            // as the 0.1 root scale of the current level.
            animated.spine.skeleton.setToSetupPose();
        } catch (Exception err) {
            err.printStackTrace();
        }

        // The current level plays its own animation at root scale 0.1, earlier levels play idle,
        // and later levels play the lock animation.
        if (level == LevelInfo.getUnlockedLevel()) {
            animated.spine.setAnimation(currentLevelAnim,true);
            animated.spine.skeleton.getRootBone().setScaleX(0.1f);
            animated.spine.skeleton.getRootBone().setScaleY(0.1f);
        }else if (level <  LevelInfo.getUnlockedLevel()) {
            animated.spine.setAnimation(idleAnim,true);
        } else {
            animated.spine.setAnimation(lockAnim,true);
        }
        animated.setPosition(position.x, position.y);
        animated.update();

    }

    public void detach() {
        selected = false;
        pool.add(animated);
        animated = null;

   }


    public void updatePosition() {
        if (isInside(position)) {
            if (!selected) {
                attach();
            }
            hovered =true;
            // On every visible update this offsets y by 100 from the stored position, replacing
            // the position layoutButton set.
            animated.setPosition(position.x, position.y+100);
            animated.update();
        } else {
            if (selected) {
                detach();
            }
            hovered=false;
        }

    }
}
