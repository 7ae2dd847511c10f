package com.taltavik.newgameproject.cooking;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.Slot;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.levels.LevelInfo;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

/**
 * A food on a container slot or in an order bubble, drawn with the level's food skeleton. Its
 * ingredients list names every food it is made of; added ingredients hang under it as children.
 * On a cooking container it cooks for the container's cooking time, then burns after the burning
 * time unless burning is off or the noBurn booster is active. A burned food matches no order.
 */
public class FoodItem extends GameObject {
    /** Set by the loader; the food skeleton of the next level is the one to use. */
    public static boolean reloadRequired;
    /** A level switch can turn burning off. */
    public static boolean burnEnabled = true;
    private static final Color BURNED_COLOR = new Color(0.25f, 0.2f, 0.2f, 1f);

    public ArrayList<String> ingredients = new ArrayList<>();
    public boolean appendIngredients = true;
    public boolean active;
    public ContainerSlot containerSlot;
    public String animBaseName;
    public FoodInfo info;
    public float price;
    public FoodOrder order;
    /** The food skeleton's slot named "<food>_stack", where the other items of an order are stacked. */
    public Slot slot;

    public Timer cookTimer;
    public Timer burnTimer;
    private Timer discardTimer;
    public Bone timerBone;
    private boolean cooking;
    private boolean burned;
    private float wobble;

    public FoodItem() {
        super(364);
    }

    public static FoodItem create(String name, float x, float y) {
        FoodItem item = new FoodItem();
        item.name = name;
        item.info = CookingJsonInfo.findFood(name);
        item.ingredients.add(name);
        item.price = item.info == null ? 0 : item.info.price;
        item.position.set(x, y);
        reloadRequired = false;
        item.animation = new SkeletonAnimation(item, new SpineSkeleton(item, ViewGameplay.getInstance().levelMap.getFoodSkeleton()));
        Skeleton skeleton = item.animation.spineSkeleton.skeleton;
        // The food skeleton holds one slot per food; only this food's own slot stays visible.
        for (int i = 0; i < CookingJsonInfo.foods.size(); i++) {
            String other = ((FoodInfo) CookingJsonInfo.foods.get(i)).foodName;
            Slot s = skeleton.findSlot(other);
            if (s != null && !other.equals(name)) s.setAttachment(null);
        }
        item.slot = skeleton.findSlot(name + "_stack");
        item.updatePose();
        return item;
    }

    public static FoodItem createAndAdd(String name, float x, float y) {
        FoodItem item = create(name, x, y);
        PolygonMap.getInstance().addGameObject(item);
        return item;
    }

    public boolean isBurned() {
        return burned;
    }

    public boolean isCooking() {
        return cooking;
    }

    public boolean canStack() {
        return info == null || info.canStack;
    }

    /** Plays the named animation when the food skeleton has it. */
    public void playAnim(String animName) {
        if (animation == null || animation.spineSkeleton.skeleton.getData().findAnimation(animName) == null) return;
        animation.setAnimation(PlatformService.stringToId(animName), true, -1);
    }

    public void playWobble() {
        wobble = 1f;
    }

    /** Takes the other food in as an ingredient: its names join this list and it hangs under this food. */
    public void addIngredient(FoodItem other, String containerId) {
        if (appendIngredients) {
            ingredients.addAll(other.ingredients);
        } else {
            for (int i = other.ingredients.size() - 1; i >= 0; i--) ingredients.insert(0, other.ingredients.get(i));
        }
        price += other.price;
        other.active = false;
        other.pauseTimers();
        other.containerSlot = null;
        addChild(other);
        if (slot != null) other.parentBone = slot.getBone();
        else other.parentBone = parentBone;
    }

    /**
     * Starts cooking on the container: cookTime (0 with instantCook) scaled by the level
     * difficulty, then burnTime before the food burns. The progress bar is drawn at timerBone.
     */
    public void startCookTimer(CustomContainer container, float cookTime, float burnTime, Bone timerBone) {
        this.timerBone = timerBone;
        if (BoosterManager.isBoosterActive(BoosterManager.instantCookId)) cookTime = 0;
        cookTime *= LevelDifficultyInfo.getCookingTimeMultiplier(LevelInfo.getCurrentLevel());
        burnTime *= LevelDifficultyInfo.getBurningTimeMultiplier(LevelInfo.getCurrentLevel());
        cookTimer = new Timer(Math.max(cookTime, 0.01f));
        cookTimer.activate();
        burnTimer = burnTime > 0 ? new Timer(burnTime) : null;
        cooking = true;
    }

    public void pauseTimers() {
        cooking = false;
        if (cookTimer != null) cookTimer.stop();
        if (burnTimer != null) burnTimer.stop();
    }

    /** The look of an item on its way into an order bubble. */
    public void refreshOrderAnim() {
        pauseTimers();
        playAnim(ingredients.get(0) + "_order");
    }

    @Override
    public void update() {
        if (cooking && cookTimer.update()) {
            cooking = false;
            playAnim(animBaseName + "_cooked");
            if (burnTimer != null) burnTimer.activate();
        } else if (!cooking && burnTimer != null && burnTimer.isRunning()
                && (!burnEnabled || BoosterManager.isBoosterActive(BoosterManager.noBurnId) || burnProtectionActive)) {
            burnTimer.stop();
        } else if (!cooking && burnTimer != null && burnTimer.update()) {
            burnTimer.stop();
            burned = true;
            animation.spineSkeleton.skeleton.setColor(BURNED_COLOR);
            OrderTracker.removeItem(this, true);
            if (Game.autoDiscardBurntFoodTimer > 0) {
                discardTimer = new Timer(Game.autoDiscardBurntFoodTimer);
                discardTimer.activate();
            }
        } else if (discardTimer != null && discardTimer.update() && containerSlot != null) {
            // Burnt food goes on its own through the player's double tap, and the slot cooks again.
            discardTimer.stop();
            for (int tap = 0; tap < 2; tap++)
                containerSlot.container.removeFoodAt(containerSlot.bone.getWorldX(), containerSlot.bone.getWorldY());
        }
        if (wobble > 0) wobble = Math.max(0, wobble - 4 * deltaTime);
        updatePose();
    }

    private void updatePose() {
        if (animation == null) return;
        float s = 1 + 0.15f * (float) Math.sin(wobble * Math.PI * 3) * wobble;
        Skeleton skeleton = animation.spineSkeleton.skeleton;
        skeleton.setPosition(position.x, position.y);
        skeleton.getRootBone().setScale(getScaleX() * s, getScaleY() * s);
        animation.update();
    }

    @Override
    public void updateFromParent(float x, float y, float rotation, float scaleX, float scaleY) {
        super.updateFromParent(x, y, rotation, scaleX, scaleY);
        updatePose();
    }

    @Override
    public void paint(PolygonSpriteBatch batch, Point offset) {
        if (hide || animation == null) return;
        SpineSkeleton.render(batch, animation.spineSkeleton.skeleton, offset);
        if (cooking && timerBone != null) {
            float ratio = cookTimer.getElapsedTime() / cookTimer.getDuration();
            Bitmap bar = BitmapCacher.customerTimerFill;
            if (bar != null) {
                Bitmap.drawRegion(batch, bar, timerBone.getWorldX() - offset.x - bar.getWidth() / 2, timerBone.getWorldY() - offset.y - bar.getHeight() / 2,
                        0, 0, bar.getWidth() * ratio, bar.getHeight(), 255, 200, 0, 255, 0, 0, 0, 1, 1);
            }
        }
    }

    @Override
    public void updateObjectBounds() {
        left = position.x - 40;
        right = position.x + 40;
        top = position.y - 40;
        bottom = position.y + 40;
    }

    @Override
    public void onDestroy() {
        removeChildrenOnSelfRemove();
        super.onDestroy();
    }

    @Override
    public void delayedUpdate() {
    }

    @Override
    public void resetGameObject() {
    }

    @Override
    public void animationEvent(int animationId, float time, String eventName) {
    }

    @Override
    public void animationStateComplete(int animationId) {
    }
}
