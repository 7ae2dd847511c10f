/*
 * Runs one slot of a cooking container. The slot holds the food placed in it and counts double
 * taps on it. It also drives a Spine panel that offers an unlock, deducts the price and shows the
 * required level, plus a second skeleton whose bone scale can drive the slot's bone. update() is
 * meant to run each frame: it expires taps, brings in or removes the unlock panel, moves and
 * advances the panel, spawns the tutorial once and syncs scales. Animation completions move the
 * panel through its states, and onTap starts an unlock or shows the level info. bone must be set
 * before update, onTap, paint or findLevelIndex run.
 */
package com.taltavik.newgameproject.cooking;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Slot;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.levels.LevelInfo;
import com.taltavik.localization.LocalizationManager;
import com.taltavik.newgameproject.AboveGUIEntitiy;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.SpriteVFX;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class ContainerSlot implements AnimationEventListener
{
    /**
     * World anchor for the panel, the tutorial and the unlock effect; its bone data name is also
     * matched against the level bone lists.
     */
    public Bone bone;
    public Bone detailBone;
    public CustomContainer container;
    public int slotIndex;
    public Slot spineSlot;

    /**
     * While true, onTap only counts taps instead of opening a panel.
     */
    public boolean tapping = false;
    public int tapCount = 0;
    /**
     * When update() sees this fire, the tap count drops to zero, so both taps of a double tap must
     * land within one timer window.
     */
    public Timer tapTimer = new Timer(0.5f);
    /**
     * Gates painting and advancing of panelSkeleton; only animation completions set it back to
     * false.
     */
    public boolean showing = false;
    public FoodItem food;

    public SpineSkeleton panelSkeleton;

    /**
     * Animation ids are computed once at class load; they are compared with completion track ids
     * and with panelSkeleton.currentAnimation.
     */
    public static int plusIdleAnim = PlatformService.stringToId("plusIdle");
    public static int plusExitAnim = PlatformService.stringToId("plusExit");
    public static int plusEntryAnim = PlatformService.stringToId("plusEntry");

    public static int panelIdleAnim = PlatformService.stringToId("panelIdle");
    public static int panelExitAnim = PlatformService.stringToId("panelExit");
    public static int panelEntryAnim = PlatformService.stringToId("panelEntry");

    public static int priceDeductAnim = PlatformService.stringToId("priceDeduct");

    /**
     * Decides whether a finished plusExit goes on to the price deduction and upgrade, or just
     * hides the panel.
     */
    public boolean unlocking = false;
    /**
     * When true, update() shows or removes the unlock panel as the player's level changes.
     */
    public boolean canUnlock;
    public Bone coinBone;

    /**
     * Index into unlockLevels for the level number that paint() shows.
     */
    public int levelIndex = 0;
    /**
     * tutorialShown keeps the tutorial to one showing per stretch of time the slot holds food;
     * both flags clear when food is null.
     */
    public boolean tutorialShown;
    public boolean tutorialPending;
    public DoubleTapTutorial tutorial;

    public SpineSkeleton skeleton;
    public Bone skeletonBone;
    /**
     * While true, update() copies skeletonBone's world scale onto bone; the finish animation's
     * completion clears it.
     */
    public boolean followingBone = false;

    /**
     * Both skeletons take this slot as their listener, so completions from either arrive in
     * animationStateCompleteOfSkeleton.
     */
    public ContainerSlot(CustomContainer container, int slotIndex) {
        this.container = container;
        this.slotIndex = slotIndex;
        panelSkeleton = new SpineSkeleton(this, BitmapCacher.containerUpgradeSkeleton);
        coinBone = panelSkeleton.skeleton.findBone("coinBone");
        initSkeleton();
    }

    private void initSkeleton() {
        skeleton = new SpineSkeleton(this, BitmapCacher.containerSlotSkeleton);
        skeletonBone = skeleton.skeleton.findBone("bone");

    }

    /**
     * Returns false with no food or an empty list; otherwise returns true at the first name that
     * containsIngredient finds.
     */
    public boolean hasAnyIngredient(ArrayList<String> ingredients) {
        if (!hasFood()) {
            return false;
        }
        for (int i = 0; i < ingredients.size(); i++) {
            String ingredient = ingredients.get(i);
            if (containsIngredient(ingredient)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void animationEventOfSkeleton(int trackId, float time, String eventName) {

    }

    @Override
    public void animationStateCompleteOfSkeleton(int trackId) {
        if (trackId == Constants.finishAnimation) {
            followingBone = false;
        }
        if (trackId == plusEntryAnim) {
            panelSkeleton.setAnimation(plusIdleAnim, true);
            if (Game.autoUnlockNewContainers){
                // With auto-unlock on, onTap runs as soon as the plus idles, so the unlock starts
                // without player input once the level allows it.
                onTap();
            }
        } else if (trackId == plusExitAnim) {
            if (unlocking) {
                panelSkeleton.setAnimation(priceDeductAnim, false);
                // The skeleton advances once straight away; showing stays true until priceDeduct
                // completes.
                panelSkeleton.update();
                container.upgrade();
            }else{
                showing = false;
            }
        } else if (trackId == priceDeductAnim) {
            showing = false;
        } else if (trackId == panelIdleAnim) {
            // panelIdle is set without looping, so the level text shows for a single idle cycle
            // before the panel exits.
            panelSkeleton.setAnimation(panelExitAnim, false);
        } else if (trackId == panelEntryAnim) {
            panelSkeleton.setAnimation(panelIdleAnim, false);
        } else if (trackId == panelExitAnim) {
            showing = false;
        }

    }

    @Override
    public void animationInterruptedOfSkeleton(int trackId, int nextTrackId) {

    }

    /**
     * food must not be null. The check covers the food's own ingredients and its direct FoodItem
     * children, not deeper descendants.
     */
    public boolean containsIngredient(String ingredient) {
        if (food.ingredients.contains(ingredient)) {
            return true;
        }
        if (food.childrenList != null) {
            Iterator<Entity> it = food.childrenList.iterator();
            while (it.hasNext()) {
                Entity foodChild = it.next();

                if (foodChild instanceof FoodItem) {
                    FoodItem foodItem = (FoodItem) foodChild;
                    if (foodItem.ingredients.contains(ingredient)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void updateLevelIndex(ContainerInfo info) {
        levelIndex = findLevelIndex(info);

    }

    public void reset() {
        tapCount = 0;

        if (spineSlot != null) {
            spineSlot.setToSetupPose();
        }

        food = null;

        if (tutorial != null) {
            tutorial.setRemove(true);
            tutorial = null;
        }

    }

    public CustomContainer getContainer() {
        return container;
    }

    /**
     * Each levelBones entry is a comma-separated list of bone names. The first level whose list
     * holds this bone's name wins, and 0 is the fallback. Example: {"a,b","c"} with bone "c" gives
     * 1.
     */
    public final int findLevelIndex(ContainerInfo info) {
        for (int i = 0; i < info.levelCount; i++) {
            String upLevel = info.levelBones[i];
            String[] bones = upLevel.split(",");
            for (int j = 0; j < bones.length; j++) {
                if (bones[j].equals(bone.getData().getName())) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * The level index is zero-based, so +1 gives the level number, which is compared with the
     * unlock level of the next upgrade. Example: index 4 is level 5, and
     * unlockLevels[upgradeLevel+1] = 5 gives true.
     */
    public boolean hasEnoughLevel() {
        ContainerInfo info = CookingJsonInfo.findContainer(container.itemID);

        return LevelInfo.getCurrentLevel().getIndex() + 1 >= info.unlockLevels[container.upgradeLevel + 1];
    }

    public boolean hasFood() {
        return food != null;
    }

    public void onTap() {
        if (!tapping) {
            showing = true;
            // A plus panel in entry or idle starts the unlock only when the level allows it;
            // otherwise nothing more happens, though showing is already true.
            if (panelSkeleton.currentAnimation == plusIdleAnim || panelSkeleton.currentAnimation == plusEntryAnim)

            {
                if (hasEnoughLevel()) {
                    SoundManager.playSoundWithLoop(153, false);
                    unlocking = true;
                    panelSkeleton.setAnimation(plusExitAnim, false);
                    SpriteVFX.createVFX( PlatformService.stringToId("unlock/unlock"), bone.getWorldX(),bone.getWorldY(),false,1,0,1,false, AboveGUIEntitiy.getInstance());
                }

            } else {
                // Any other panel state opens the level info panel.
                panelSkeleton.setAnimation(panelEntryAnim, false);
            }
        } else

        {
            // The tap is counted and the timer restarted, so the expiry window runs from the
            // latest tap.
            tapCount++;
            tapTimer.activate();
        }
    }

    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        if (showing) {
            SpineSkeleton.render(polygonSpriteBatch, panelSkeleton.skeleton, point);
            if (panelSkeleton.currentAnimation == panelIdleAnim) {
                ContainerInfo info = CookingJsonInfo.findContainer(container.itemID);
                // levelIndex picks the level number shown.
                int unlockLevel = info.unlockLevels[levelIndex];
                String levelText = LocalizationManager.getText("Level") + " " + unlockLevel;
                GameFont font = Game.upgradeFont;
                float scale = Game.adShowing ? 1.5f : 1.15f;
                // The text is centred on coinBone: half the scaled width and line height are
                // subtracted, then the camera offset point. Scale is 1.5 while an ad shows, else
                // 1.15.
                font.drawString(polygonSpriteBatch, levelText, coinBone.getWorldX() - (font.getStringWidth(levelText) / 2f) * scale - point.x, coinBone.getWorldY() - (font.getLineHeight() / 2f) * scale - point.y, scale);
            }

        }

    }

    public boolean isCompleted() {
        // Needs food in the slot and at least two taps inside the timer window.
        return food != null && tapCount >= 2;
    }

    public void resetTaps() {
        tapCount = 0;
        tapTimer.stop();
    }

    public void requestTutorial() {
        if (food != null) {
            tutorialPending = true;
        }

    }

    public void update() {
        if (tapTimer.update()) {
            tapCount = 0;
            tapTimer.stop();
        }
        if (canUnlock) {
            // The plus appears once the level is reached. If the level drops below it while the
            // plus idles, it exits with unlocking cleared, so the exit hides the panel instead of
            // upgrading.
            if (!showing) {
                if (hasEnoughLevel()) {
                    showing = true;
                    panelSkeleton.setAnimation(plusEntryAnim, false);
                }
            } else {
                if (!hasEnoughLevel() && panelSkeleton.currentAnimation == plusIdleAnim) {
                    unlocking = false;
                    panelSkeleton.setAnimation(plusExitAnim, false);
                }
            }

        }
        if (showing) {
            // The panel follows bone's world position and is advanced only while shown.
            panelSkeleton.skeleton.setX(bone.getWorldX());
            panelSkeleton.skeleton.setY(bone.getWorldY());
            panelSkeleton.update();

        }

        if (food != null) {
            if (!tutorialShown && tutorialPending) {
                tutorial = DoubleTapTutorial.showAt(new Point(bone.getWorldX(), bone.getWorldY()));
                tutorialShown = true;
            }
        } else {
            tutorialPending = false;
            tutorialShown = false;
        }
        // The slot skeleton's root mirrors bone's X scale before updating, so followingBone copies
        // back a scale that already includes it.
        skeleton.skeleton.getRootBone().setScaleX(bone.getWorldScaleX());
        skeleton.update();
        if (followingBone) {
            bone.setScale(skeletonBone.getWorldScaleX(), skeletonBone.getWorldScaleY());
        }
    }

    public void playFinishAnimation() {
        // Set before the animation starts, so the next update already follows the skeleton bone.
        followingBone = true;
        skeleton.setAnimation(Constants.finishAnimation, false);

    }
}
