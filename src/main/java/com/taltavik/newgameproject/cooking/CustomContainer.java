/*
 * Runs a kitchen container in the game world: it reads its settings from the map entity with a
 * shared CSV config as fallback, builds one ContainerSlot per bone listed in the container info,
 * and turns the stored upgrade level into active slots, bones, cooking times and an animation.
 * Clicks go through onClick, which in turn handles slot taps, discards finished food, moves food
 * to linked containers, creates food from a "create" action and serves food to customers. Slot
 * choice for new food (findSlot, findAnySlot, findRecipeSlot, findSlotForRecipe) asks OrderTracker
 * for matching orders and prefers slots whose food is nearest to completing one. linkedContainers
 * is only filled in onCreatedAllObjects, so the linked-container paths return early or do nothing
 * until every map object exists. Two skeletons work together: the main animation, and a shared
 * shake skeleton whose "bone" motion is copied onto the main root bone while busy is set.
 */
package com.taltavik.newgameproject.cooking;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Slot;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionAABB;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.AdditiveVFX;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.ConfigrationAttributes;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.Game;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.analytics.AnalyticsManager;

import java.util.Locale;

/**
 * Game object with type id 363; its public slot and action fields are shared state for the slot,
 * food and panel objects it hands itself or its slot list to.
 */
public class CustomContainer extends GameObject {
    /**
     * Shared by every container and loaded once on first construction; getAttribute falls back to
     * it for any key the map entity does not set.
     */
    public static ConfigrationAttributes config;
    /**
     * Shake skeleton built from the cached food-shake data; its "bone" is sampled each update to
     * wobble the main animation.
     */
    public SpineSkeleton skeleton;

    /**
     * Set by the "lock" switch; while true, both onClick and updateSlots return immediately.
     */
    public boolean locked;
    /**
     * Each action array comes from a "|"-separated attribute, where "---" gives an empty array;
     * for a "create" entry the text after the first comma is used as the food name.
     */
    public String[] touchActions;
    public String[] receiveActions;
    public String[] emptySlotActions;
    public ArrayList<ContainerSlot> slots; //has bones but actual state is stored in containerSlot class
    /**
     * Persisted under "upgradeLevel_" + itemID and used as an index into the container info's
     * per-level arrays.
     */
    public int upgradeLevel;
    /**
     * offsetX takes the level's cooking time and offsetY its burning time; both are passed to
     * startCookTimer when food is placed.
     */
    public float offsetX, offsetY;//duration
    public String itemID;
    /**
     * The "bone" bone of the shake skeleton, found once in createSkeleton.
     */
    public Bone bone;
    /**
     * Filled from the "belongsTo" attribute in onCreatedAllObjects and null when that attribute is
     * missing; it may include this container itself, which containsSelf detects.
     */
    public ArrayList linkedContainers; //linked stacking containers
    public CustomContainerUpgradePanelObj upgradePanel;

    /**
     * Set when a place or full animation starts on the shake skeleton and cleared when either
     * finishes or when a glow animation is swapped; while true, update copies the shake bone's
     * motion and scale.
     */
    public boolean busy;
    /**
     * When true, findSlot stacks food onto existing recipes instead of just taking the first empty
     * slot.
     */
    public boolean maintainIngredientOrder;
    /**
     * Id of the animation to play on the next click; 0 means there is none.
     */
    public int glowAnimation;

    /**
     * Steps run in a fixed order: config is loaded before attributes are read, the animation must
     * exist before the collision is chosen and before loadAttributes sets animations, and the
     * shake skeleton must exist before update uses it.
     */
    public CustomContainer(SkeletonResources res, EntityMapInfo eInfo) {
        super(363, eInfo);

        Debug.print("CREATING CONTAINR: " + this + " ");

        loadConstantsFromConfig();
        BitmapCacher.loadGameAssets();
        BitmapCacher.loadFoodShakeSkeleton();

        createAnimation(res);
        // With no animation (null resources or a failed load), a box collision built from the
        // object itself is used instead of the skeleton shape.
        if (animation != null) collision = new CollisionSpine(animation.spineSkeleton.skeleton);
        else collision = new CollisionAABB(this);

        createSkeleton();
        loadAttributes(eInfo.attributes);

        collision.setCollisionLayer("enemyLayer");
        applyScale(res, eInfo);

        // One update gives bones and collision real world positions before the first frame, and
        // slot positions depend on that.
        if (animation != null) animation.update();
        collision.update();

        // The panel receives this container's slot list and is registered with the map as a
        // separate entity, which is why _deallocateClass frees it by hand.
        upgradePanel = new CustomContainerUpgradePanelObj(slots);
        upgradePanel.drawOrder = 100;
        PolygonMap.getInstance().addEntity(upgradePanel);
    }

    private void loadAttributes(DictionaryKeyValue attributes) {
        isClickable = Boolean.parseBoolean(getAttribute("isClickable"));
        itemID = getAttribute("itemID");
        
        //orderMatters
        maintainIngredientOrder = Boolean.parseBoolean(getAttribute("maintainIngredientOrder"));
        // Any item id containing "plate" forces ordered stacking, whatever the attribute says.
        if (itemID.toLowerCase().contains("plate")) maintainIngredientOrder = true;
        // An item id of "---" means there is no container info, so the container has no slots and
        // plays the map's animToSet instead.
        if (itemID != null && !itemID.equals("---")) {
            ContainerInfo cInfo = CookingJsonInfo.findContainer(itemID);
            if (cInfo == null) Debug.print("");

            // One slot is made for every bone name, whatever the current level; applyUpgradeLevel
            // then decides which slots are active.
            int count = cInfo.boneNames.length;
            slots = new ArrayList<>(count);
            for (int j = 0; j < count; j++) {
                slots.add(new ContainerSlot(this, j + 1));
            }

            // The saved level defaults to "0" and is used directly as an index into animationIds
            // and the other per-level arrays.
            upgradeLevel = Integer.parseInt(Storage.get("upgradeLevel_" + itemID, "0"));
            applyUpgradeLevel(cInfo, upgradeLevel);
            int animId = cInfo.animationIds[upgradeLevel];
            animation.setAnimation(animId, false, -1);
            animation.update();
        } else {
            applyAnimToSet(entityMapInfo);
            slots = new ArrayList<>();
        }

        // Each action attribute resolves through getAttribute, so a value set on the map entity
        // overrides the CSV default.
        String actions = getAttribute("touchActions");
        if (!actions.equals("---")) {
            touchActions = Utility.splitString(actions, "|");
        } else {
            touchActions = new String[0];
        }

        actions = getAttribute("receiveActions");
        if (!actions.equals("---")) {
            receiveActions = Utility.splitString(actions, "|");
        } else {
            receiveActions = new String[0];
        }

        actions = getAttribute("emptySlotActions");
        if (!actions.equals("---")) {
            emptySlotActions = Utility.splitString(actions, "|");
        } else {
            emptySlotActions = new String[0];
        }
    }

    private String getAttribute(String id) {
        // The map entity's own value wins; otherwise the config value for the same key is
        // returned, which is null if the CSV lacks it too.
        return (String) entityMapInfo.attributes.getOrDefault(id, config.attributes.get(id));
    }


    // <editor-fold defaultstate="collapsed" desc=" Init Helpers ">
    public static void loadConstantsFromConfig() {
        // Loading happens once per process, because later constructors find config already set.
        if (config != null) return;
        config = new ConfigrationAttributes("Configs/GameObjects/CustomContainer.csv");
    }

    // </editor-fold>

    public final void startAnimation() {
        // Does nothing unless container wobble is enabled; animationStateComplete clears busy when
        // the place animation ends.
        if (!Game.wobbleContainers) return;
        busy = true;
        skeleton.setAnimation(Constants.CONTAINER_PLACE_ANIM, false);
    }

    /**
     * Scans every slot of every linked container, remembering the first slot whose food no order
     * needs and whether any food is needed. A tutorial is requested on that remembered slot only
     * when no linked food is ordered and the flag is true. Example: slots holding A and B, both
     * unordered, with the flag true, request it on A's slot; if B were ordered, nothing happens.
     * With no links, it returns at once.
     */
    public final void removeUnorderedFood(boolean unorderedFoodCreated) {
        boolean foundOrder = false;
        ContainerSlot unorderedItem = null;
        if (linkedContainers == null) return;
        for (int i = 0; i < linkedContainers.size(); i++) {
            CustomContainer container = (CustomContainer) linkedContainers.get(i);
            for (int j = 0; j < container.slots.size(); j++) {
                ContainerSlot cSlot = container.slots.get(j);
                FoodItem foodItem = cSlot.food;
                boolean itemIsOrdered = false;
                if (foodItem != null) {
                    itemIsOrdered = OrderTracker.isItemNeeded(foodItem);
                    if (!itemIsOrdered && unorderedItem == null) unorderedItem = cSlot;
                }
                foundOrder = foundOrder || itemIsOrdered;
            }
        }

        if (unorderedItem != null && !foundOrder && unorderedFoodCreated)
            unorderedItem.requestTutorial();
    }

    //slot update stuff
    public final void updateSlots() {
        // Every slot is updated each frame; an active (tapping) slot left empty triggers
        // createItemFromAction when empty-slot actions exist, so such containers refill on their
        // own.
        if (locked) return;
        Iterator iter = slots.iterator();

        ContainerSlot slot;
        while (iter.hasNext()) {
            slot = (ContainerSlot) iter.next();
            slot.update();
            if (!slot.tapping || slot.hasFood() || emptySlotActions.length < 1) continue;
            createItemFromAction(slot);
        }
    }

    /**
     * Consumes the click only when the nearest slot's tapping flag is false: onTap is called on it
     * and onClick stops there. Active slots, or no slots at all, return false.
     */
    public final boolean handleTapSlot(float x, float y) {
        ContainerSlot tappedSlot = getNearestSlot(x, y);

        if (tappedSlot == null || tappedSlot.tapping) return false;
        tappedSlot.onTap();
        return true;
    }

    /**
     * Each call counts one tap on the nearest slot with food; only once isCompleted reports true
     * is the food discarded, with smoke at the slot bone, the food flagged for removal, dropped
     * from OrderTracker and the slot reset. The tap count is reset first so the slot starts fresh.
     */
    public final void removeFoodAt(float x, float y) {
        ContainerSlot tappedSlot = getNearestSlot(x, y);

        if (tappedSlot == null || tappedSlot.food == null)
            return;

        tappedSlot.onTap();
        if (!tappedSlot.isCompleted())
            return;

        // The double-tap tutorial only closes when food that is not burned is discarded.
        if (DoubleTapTutorial.isActive() && !tappedSlot.food.isBurned())
            DoubleTapTutorial.removeInstance();

        tappedSlot.resetTaps();
        AdditiveVFX.createAdditiveVFX(AdditiveVFX.SMOKE, tappedSlot.bone.getWorldX(), tappedSlot.bone.getWorldY(), 1, this);
        tappedSlot.food.setRemove(true);

        OrderTracker.removeItem(tappedSlot.food, true);
        tappedSlot.reset();
    }

    /**
     * Bones named in the next level but not in this one are unlockable. Example: level 0 "a,b" and
     * level 1 "a,b,c" give ["c"], so the slot on "c" gets canUnlock while the slots on "a" and "b"
     * get showing and canUnlock set to false. At the last level the list is empty, so every slot
     * gets both flags set to false.
     */
    public final void updateSlotAcceptance(ContainerInfo cInfo, int upgradeLevel) {
        String currentItems[] = cInfo.levelBones[upgradeLevel].split(",");  //current level
        
        ArrayList unlockableItems;
        //next level items
        if (upgradeLevel + 1 < cInfo.levelCount) {
            unlockableItems = excludeItems(currentItems, cInfo.levelBones[upgradeLevel + 1].split(","));
        } else {
            unlockableItems = new ArrayList();
        }

        ContainerSlot cSlot;
        Bone bone;
        for (int i = 0; i < slots.size(); i++) {
            cSlot = slots.get(i);
            bone = cSlot.bone;
            String name = bone.getData().getName();
            if (unlockableItems.contains(name)) { //current level up items
                cSlot.canUnlock = true;
            } else { // all other previous and future level items
                cSlot.showing = false;
                cSlot.canUnlock = false;
            }
        }
    }

    public final ContainerSlot findSlot(String foodId) {
        // Without ordered stacking, food always goes to the first empty active slot.
        if (!maintainIngredientOrder) return getEmptySlot();
        FoodInfo foodInfo = CookingJsonInfo.findFood(foodId);
        // Food that needs a base may only join a slot already holding one of its prerequisite
        // foods; with no prerequisite path there is no valid slot.
        if (foodInfo.needsBase) {
            //find plate with current required base
            ArrayList basePath = Customer.getPrerequisiteFoods(foodId);
            if (basePath.size() == 0) {
                return null;
            } else {
                return findRecipeSlot(basePath, foodId, foodInfo.onlyBase);
            }
        } else {
            //find if there is an order for the final ingredient
            ArrayList preferredPlates = Customer.getOrdersWithFood(foodId);
            // If no stackable slot exists, an empty slot is used (or null if there is none).
            ContainerSlot slot = findSlotForRecipe(foodId, preferredPlates);
            if (slot == null) return getEmptySlot();
            // The stackable slot is kept when a checked order matches it or no empty slot is left;
            // an unchecked order match also keeps it; otherwise an empty slot is preferred so
            // unordered combinations are not built.
            if (OrderTracker.findOrderWithIngredientChecked(slot.food, foodId, false) != null || getEmptySlot() == null) {
                return slot;
            } else if (OrderTracker.findOrderWithIngredient(slot.food, foodId, false) != null || getEmptySlot() == null) {
                // needed for an order: keep this slot
            } else {
                return getEmptySlot();
            }

            return slot;
        }
    }

    /**
     * Two passes over the linked containers: the first returns a slot that already holds food, so
     * stacking wins over a fresh slot; the second takes any slot found. It returns null when there
     * are no links or no slot.
     */
    public final ContainerSlot findAnySlot(String foodId) {
        ContainerSlot slot;
        if (linkedContainers == null) return null;

        //linked containers: prefer slots that already hold food
        for (int i = 0; i < linkedContainers.size(); i++) {
            CustomContainer container = (CustomContainer) linkedContainers.get(i);

            slot = container.findSlot(foodId);
            if (slot != null && slot.hasFood()) return slot;
        }

        //linked containers: any slot
        for (int i = 0; i < linkedContainers.size(); i++) {
            CustomContainer container = (CustomContainer) linkedContainers.get(i);

            slot = container.findSlot(foodId);
            if (slot != null) return slot;
        }

        return null;
    }

    /**
     * Linear scan by distance to each slot bone. Slots farther than 99999 are never chosen, ties
     * keep the earlier slot, and an empty slot list gives null. Inactive slots are included.
     */
    public final ContainerSlot getNearestSlot(float x, float y) {
        float distance;
        float nearestDistance = 99999;
        ContainerSlot nearestSlot = null;

        Bone bone;
        for (int i = 0; i < slots.size(); i++) {
            ContainerSlot slot = slots.get(i);
            bone = slot.bone;
            distance = Utility.distance(x, y, bone.getWorldX(), bone.getWorldY());

            if (distance < nearestDistance) {
                nearestDistance = distance;
                nearestSlot = slot;
            }
        }

        return nearestSlot;
    }

    /**
     * Returns the first slot, in list order, that is active (tapping) and holds no food, or null.
     */
    public final ContainerSlot getEmptySlot() {
        ContainerSlot cSlot;
        for (int i = 0; i < slots.size(); i++) {
            cSlot = slots.get(i);
            if (!cSlot.tapping || cSlot.food != null) continue;
            return cSlot;
        }

        return null;
    }

    /**
     * Keeps the entries of allItems not found in usedItems, in their original order; duplicates in
     * allItems are kept.
     */
    public final ArrayList excludeItems(String[] usedItems, String[] allItems) {
        ArrayList unusedItems = new ArrayList();
        for (int i = 0; i < allItems.length; i++) {
            String name = allItems[i];
            if (Utility.arrayContains(usedItems, name)) continue;
            unusedItems.add(name);
        }
        return unusedItems;
    }

    /**
     * Scratch list shared by findRecipeSlot and findSlotForRecipe and cleared at the start of
     * each; its contents are replaced by the next call.
     */
    public ArrayList<ContainerSlot> candidateSlots = new ArrayList<>();

    /**
     * Candidates are active slots holding food that contains any ingredient of the prerequisite
     * list but not foodId yet; onlyBase further limits them to food with a single ingredient.
     */
    public final ContainerSlot findRecipeSlot(ArrayList list, String foodId, boolean onlyBase) {
        ContainerSlot slot;
        candidateSlots.clear();
        for (int i = 0; i < slots.size(); i++) {
            slot = slots.get(i);
            if (!slot.tapping) continue;
            if (slot.food == null) continue;
            if (onlyBase && slot.food.ingredients.size() > 1) continue; //skip recipes that have more than one ingredient currently
            if (!slot.hasAnyIngredient(list)) continue;
            if (slot.containsIngredient(foodId)) continue;
            candidateSlots.add(slot);
        }

        //you can check this slot and see if it meets any active orders criteria
        ArrayList<FoodOrder> orders = new ArrayList<>();
        ArrayList<ContainerSlot> shortListedSlots = new ArrayList<>();
        FoodOrder order;
        for (int i = 0; i < candidateSlots.size(); i++) {
            slot = candidateSlots.get(i);
            FoodItem food = slot.food; //has all base ingredients
            // Both the checked and the unchecked order lookup are tried, so with
            // pickMostEligibleSlot one slot can be shortlisted twice, each time paired with the
            // order that matched; without that flag the first match is returned at once.
            order = OrderTracker.findOrderWithIngredientChecked(food, foodId, false);
            if (order != null) { //the prepared slot item has an order already
                if (Game.pickMostEligibleSlot) {
                    shortListedSlots.add(slot);
                    orders.add(order);
                } else {
                    return slot;
                }
            }
            order = OrderTracker.findOrderWithIngredient(food, foodId, false);
            if (order != null) {
                if (Game.pickMostEligibleSlot) {
                    shortListedSlots.add(slot);
                    orders.add(order);
                } else {
                    return slot;
                }
            }
        }

        // Picks the pair whose order has the fewest remaining ingredients, and ties keep the
        // earlier pair. Example: remaining counts 3, 1, 1 select index 1. With no order match, the
        // first candidate is used, and null lets the caller try another container.
        if (shortListedSlots.size() > 0) {
            //find minimum remaining ingredients
            int minCount = Integer.MAX_VALUE;
            int actualSlotIndex = 0;
            for (int i = 0; i < shortListedSlots.size(); i++) {
                order = orders.get(i);
                FoodItem item = shortListedSlots.get(i).food;
                int rem = order.countRemaining(item);
                if (rem < minCount) {
                    minCount = rem;
                    actualSlotIndex = i;
                }
            }
            return shortListedSlots.get(actualSlotIndex);
        } else if (candidateSlots.size() > 0) {
            //no order, meaning not needed for orders yet
            return candidateSlots.get(0);
        } else {
            //no containers found check in another item stack container 
            return null;
        }
    }

    /**
     * A slot qualifies only if every ingredient name of its food appears in the given list.
     * Example: food [bun, patty] against [bun, patty, cheese] qualifies, but [bun, onion] does
     * not. Food with no ingredients always qualifies. Slots already containing foodId are skipped.
     */
    public final ContainerSlot findSlotForRecipe(String foodId, ArrayList recipe) {
        ContainerSlot slot;
        candidateSlots.clear();

        for (int i = 0; i < slots.size(); i++) {
            slot = slots.get(i);
            if (!slot.tapping) continue;
            if (!slot.hasFood()) continue;
            if (slot.containsIngredient(foodId)) continue;

            ArrayList<String> names = slot.food.ingredients;

            boolean iAccept = true;
            for (int j = 0; j < names.size(); j++) {
                if (!recipe.contains(names.get(j))) {
                    iAccept = false;
                    break;
                }
            }

            if (iAccept) {
                candidateSlots.add(slot);
            }
        }

        //you can check this slot and see if it meets any active orders criteria
        ArrayList<FoodOrder> orders = new ArrayList<>();
        ArrayList<ContainerSlot> shortListedSlots = new ArrayList<>();
        FoodOrder order;
        for (int i = 0; i < candidateSlots.size(); i++) {
            slot = candidateSlots.get(i);
            FoodItem food = slot.food; //has all base ingredients
            // The first round passes false to both order lookups; the same shortlist and selection
            // rules as findRecipeSlot apply.
            order = OrderTracker.findOrderWithIngredientChecked(food, foodId, false);
            if (order != null) { //the prepared slot item has an order already
                if (Game.pickMostEligibleSlot) {
                    orders.add(order);
                    shortListedSlots.add(slot);
                } else {
                    return slot;
                }
            }
            order = OrderTracker.findOrderWithIngredient(food, foodId, false);
            if (order != null) {
                if (Game.pickMostEligibleSlot) {
                    orders.add(order);
                    shortListedSlots.add(slot);
                } else {
                    return slot;
                }
            }
        }

        if (shortListedSlots.size() > 0) {
            //find minimum remaining ingredients
            int minCount = Integer.MAX_VALUE;
            int actualSlotIndex = 0;
            for (int i = 0; i < shortListedSlots.size(); i++) {
                order = orders.get(i);
                FoodItem item = shortListedSlots.get(i).food;
                int rem = order.countRemaining(item);
                if (rem < minCount) {
                    minCount = rem;
                    actualSlotIndex = i;
                }
            }
            return shortListedSlots.get(actualSlotIndex);
        }

        orders.clear();
        shortListedSlots.clear();

        // Only when the first round finds no order, and checkAllCustomersForOrderPlacement is set,
        // are the lookups repeated with true; the minimum-remaining choice is then repeated.
        if (Game.checkAllCustomersForOrderPlacement) {
            for (int i = 0; i < candidateSlots.size(); i++) {
                slot = candidateSlots.get(i);
                FoodItem food = slot.food; //has all base ingredients
                order = OrderTracker.findOrderWithIngredientChecked(food, foodId, true);
                if (order != null) { //the prepared slot item has an order already
                    if (Game.pickMostEligibleSlot) {
                        orders.add(order);
                        shortListedSlots.add(slot);
                    } else {
                        return slot;
                    }
                }
                order = OrderTracker.findOrderWithIngredient(food, foodId, true);
                if (order != null) {
                    if (Game.pickMostEligibleSlot) {
                        orders.add(order);
                        shortListedSlots.add(slot);
                    } else {
                        return slot;
                    }
                }

            }
        }

        if (shortListedSlots.size() > 0) {
            //find minimum remaining ingredients
            int minCount = Integer.MAX_VALUE;
            int actualSlotIndex = 0;
            for (int i = 0; i < shortListedSlots.size(); i++) {
                order = orders.get(i);
                FoodItem item = shortListedSlots.get(i).food;
                int rem = order.countRemaining(item);
                if (rem < minCount) {
                    minCount = rem;
                    actualSlotIndex = i;
                }
            }
            return shortListedSlots.get(actualSlotIndex);
        } else if (candidateSlots.size() > 0) {
            //no order, meaning not needed for orders yet
            return candidateSlots.get(0);
        } else {
            //no containers found check in another item stack container 
            return null;
        }
    }

    public final void applyScale(SkeletonResources res, EntityMapInfo eInfo) {
        // Negative map scale components become positive, so a flipped entity in map data is not
        // mirrored.
        float sX = Math.abs(eInfo.scale[0]);
        float sY = Math.abs(eInfo.scale[1]);
        this.setScale(sX, sY);

    }

    public final boolean containsSelf() {
        // True when this container's own UID is in its linked list; callers check linkedContainers
        // for null first, since the loop does not.
        for (int i = 0; i < linkedContainers.size(); i++) {
            if (((CustomContainer) linkedContainers.get(i)).UID == UID) return true;
        }
        return false;
    }

    public final void createSkeleton() {
        // The shake skeleton data is shared from BitmapCacher, so every container uses the same
        // shake rig with its own instance.
        skeleton = new SpineSkeleton(this, BitmapCacher.foodShakeSkeleton);
        bone = skeleton.skeleton.findBone("bone");
    }

    public void createAnimation(SkeletonResources res) {
        // Null resources or a load exception leave animation null; the exception is printed and
        // swallowed.
        if (res == null) return;
        try {
            animation = new SkeletonAnimation(this, new SpineSkeleton(this, res));
            animation.spineSkeleton.resourceInfo = res.resourceInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void createItemFromAction(ContainerSlot triggeringSlot) {
        // The container's own position is the spawn point. A self-linked container only fills the
        // slot that triggered this and skips it if the slot holds food; otherwise the linked
        // containers are searched by the food name.
        if (!Utility.arrayContains(emptySlotActions, "create")) return;

        int index = Utility.indexOf(emptySlotActions, "create");
        String action = emptySlotActions[index];
        String[] split = action.split(",");
        String name = split[1];

        ContainerSlot usableSlot;

        if (linkedContainers != null && containsSelf()) {
            usableSlot = triggeringSlot;
            if (usableSlot != null) {
                if (usableSlot.hasFood()) return;
            }
        } else {
            usableSlot = findAnySlot(name);
        }

        if (usableSlot == null) return;

        FoodItem item = FoodItem.createAndAdd(name, position.x, position.y);
        // Without links, the created food is not placed in any slot.
        if (linkedContainers != null) {
            CustomContainer customContainer = usableSlot.getContainer();
            customContainer.placeFoodInSlot(item, usableSlot);
        }
    }

    @Override
    public void _deallocateClass() {
        super._deallocateClass();

        // The panel was added to the map separately, so it has to be freed here along with the
        // container.
        if (upgradePanel != null) upgradePanel.deallocate();
        upgradePanel = null;
    }

    //link proper timer bones etc
    public final void placeFoodInSlot(FoodItem item, ContainerSlot usableSlot) {
        item.pauseTimers();

        FoodItem previousFood = usableSlot.food;
        if (usableSlot.food != null) {
            if (Game.wobbleContainers) usableSlot.food.playWobble();
            if (usableSlot.food.active) {
                //add food to that slot
                usableSlot.food.addIngredient(item, itemID);
                OrderTracker.refreshItem(usableSlot.food); //check for all orders
            } else {
                //remove that slot's inactive item and replace it
                OrderTracker.removeItem(usableSlot.food, true);
                usableSlot.reset();
                //add the current item to the empty slot
                usableSlot.food = item;
                item.containerSlot = usableSlot;
                item.addIngredient(previousFood, itemID);
                addChild(item);
                // Attaching to the spine slot makes the food draw at that slot's place in the
                // skeleton's draw order.
                com.esotericsoftware.spine.Slot sSlot = usableSlot.spineSlot;
                if (sSlot != null)
                    addSlotChild(sSlot, item);
                // Only stackable food follows the slot bone.
                if (item.canStack()) {
                    item.parentBone = usableSlot.bone;
                }
                OrderTracker.refreshItem(usableSlot.food); //check for all orders
            }
        } else {
            item.active = true;
            usableSlot.food = item;
            item.containerSlot = usableSlot;
            addChild(item);
            //draw before attachment
            if (!Game.disableSlotDrawOrder) {
                com.esotericsoftware.spine.Slot sSlot = usableSlot.spineSlot;
                if (sSlot != null)
                    addSlotChild(sSlot, item);
            }
            if (item.canStack()) {
                item.parentBone = usableSlot.bone;
            }
            OrderTracker.addItem(usableSlot.food); //check for all orders
        }
        // The animation name joins food and container. Example: food "egg" in container "pan"
        // plays "egg_pan", and its children play their own "<foodName>_pan".
        item.playAnim(item.animBaseName = item.info.foodName + "_" + itemID);
        // Draw order sits just above the container, e.g. container 5 with food draw order 3 gives
        // 5.3; children use the same rule.
        item.drawOrder = drawOrder + item.info.drawOrder / 10f;
        ArrayList<Entity> childrenList = item.childrenList;
        if (childrenList != null) {
            for (int i = 0; i < childrenList.size(); i++) {
                FoodItem f = (FoodItem) childrenList.get(i);
                f.drawOrder = drawOrder + f.info.drawOrder / 10f;
                f.playAnim(f.info.foodName + "_" + itemID);
            }
        }
        //starts cooking timer, only if this container has a cook receive action
        if (Utility.arrayContains(receiveActions, "cook")) {
            // The level's cooking and burning times are used along with the slot's timer bone.
            item.startCookTimer(this,  offsetX, offsetY, usableSlot.detailBone);
        }
    }

    @Override
    public void animationStateComplete(int animId) {
        // Only the shake skeleton's full and place animations end the busy state.
        if (animId == Constants.CONTAINER_FULL_ANIM || animId == Constants.CONTAINER_PLACE_ANIM) {
            busy = false;
        }
    }

    /**
     * Food in the nearest slot that is neither cooking nor burned moves to a slot found in the
     * linked containers by its food name. It is detached and placed there, and the source slot is
     * reset. Returns true only when a move happened.
     */
    public final boolean moveFoodToLinked(float x, float y) {
        ContainerSlot cSlot = getNearestSlot(x, y);
        if (cSlot != null) {
            FoodItem foodItem = cSlot.food;
            if (foodItem != null && !foodItem.isCooking() && !foodItem.isBurned()) {
                ContainerSlot tSlot = findAnySlot(cSlot.food.info.foodName);
                if (tSlot != null) {
                    foodItem.breakFromParent();
                    CustomContainer customContainer = tSlot.getContainer();
                    customContainer.placeFoodInSlot(foodItem, tSlot);
                    cSlot.reset();
                    return true;
                }
            }
        }

        return false;
    }

    public void drawLine(PolygonSpriteBatch polygonSpriteBatch, Point point, float x, float y) {
        // Green debug line, 2 wide, from this container to (x, y), both shifted by the camera
        // point.
        Bitmap.drawLine(polygonSpriteBatch, position.x - point.x, position.y - point.y, x - point.x, y - point.y, 2, 0, 255, 0, 255);
    }

    public void setParentBone(Bone bone) {
        parentBone = bone;
        if (parentBone == null) Debug.print("");
        // Position snaps to the bone now; update keeps following it each frame.
        this.position.x = parentBone.getWorldX();
        this.position.y = parentBone.getWorldY();
        updateObjectBounds();
    }


    // <editor-fold defaultstate="collapsed" desc=" Upgrade Helpers ">
    public final void applyUpgradeLevel(ContainerInfo cInfo, int upgradeLevel) {
        String[] bones = cInfo.levelBones[upgradeLevel].split(",");
        String[] timerBones = null;
        if (cInfo.levelTimerBones[upgradeLevel] != null) {
            timerBones = cInfo.levelTimerBones[upgradeLevel].split(",");
        }

        String[] drawOrderBones = null;
        if (cInfo.drawOrderSlots[upgradeLevel] != null) {
            drawOrderBones = cInfo.drawOrderSlots[upgradeLevel].split(",");
        }
        Bone bone;
        String boneName;
        for (int i = 0; i < slots.size(); i++) {
            ContainerSlot cSlot = slots.get(i);
            if (i < cInfo.slotCounts[upgradeLevel]) {
                bone = animation.spineSkeleton.skeleton.findBone(bones[i]);
                cSlot.bone = bone;
                cSlot.tapping = true;
                if (timerBones != null) {
                    bone = animation.spineSkeleton.skeleton.findBone(timerBones[i]);
                    cSlot.detailBone = bone;
                }

                if (drawOrderBones != null && !drawOrderBones[i].equals("---")) {
                    Slot slot = animation.spineSkeleton.skeleton.findSlot(drawOrderBones[i]);
                    cSlot.spineSlot = slot;
                }
            } else {
                boneName = cInfo.boneNames[i];
                bone = animation.spineSkeleton.skeleton.findBone(boneName);
                cSlot.bone = bone;
            }
            // The coffee machine's second slot always draws at the "mug2" spine slot, whatever the
            // level.
            if (name.equals("CustomContainer_cofeeMachine") && i == 1) {
                cSlot.spineSlot = animation.spineSkeleton.skeleton.findSlot("mug2");
            }
            cSlot.updateLevelIndex(cInfo);
        }

        if (cInfo.cookingTimes != null) {
            offsetX = cInfo.cookingTimes[upgradeLevel];
        }
        if (cInfo.burningTimes != null) {
            offsetY = cInfo.burningTimes[upgradeLevel];
        }

        // Acceptance flags are recomputed last, after every slot has its level bone.
        updateSlotAcceptance(cInfo, upgradeLevel);
    }

    public void applyAnimToSet(EntityMapInfo eInfo) {
        // The default "default" applies when the map gives no animToSet.
        String anim = (String) eInfo.attributes.getOrDefault("animToSet", "default");
        if (animation == null) return;

        // Example: "idleGlow" plays now and stores the id of "idle" for the next click; only the
        // exact text "Glow" is removed from the name.
        if (anim.toLowerCase(Locale.ENGLISH).contains("glow")) {
            // the animation played on the next click is the non-glowing one
            glowAnimation = PlatformService.stringToId(anim.replace("Glow", ""));
        }

        try {
            // An unknown name throws IllegalArgumentException, so "default" is tried; if that
            // fails too, the current animation stays.
            int id = PlatformService.stringToId(anim);
            animation.setAnimation(id, false, -1);
        } catch (IllegalArgumentException e1) {
            try {
                int id = PlatformService.stringToId("default");
                animation.setAnimation(id, false, 1);
            } catch (IllegalArgumentException e2) {
            }
        }
    }

    /** Plays the animation named by a switch, the same way the map's animToSet is applied. */
    public void parseAnimToSet(String anim) {
        // Stores the name back into the map attributes so later applyAnimToSet calls read the
        // switched value.
        entityMapInfo.attributes.put("animToSet", anim);
        applyAnimToSet(entityMapInfo);
    }

    /**
     * Level goes up by one but is clamped to the last level index. Example: with 3 levels, level 2
     * stays 2. Bones, the level animation and the saved value are then updated.
     */
    public void upgrade() {
        ContainerInfo cInfo = CookingJsonInfo.findContainer(itemID);

        upgradeLevel++;
        if (upgradeLevel >= cInfo.levelBones.length) {
            Debug.print("CRASH AVERTED: " + cInfo + ", upgrade: " + upgradeLevel + ",  bones: " + cInfo.levelBones.length);
            upgradeLevel = cInfo.levelBones.length - 1;
        }
        applyUpgradeLevel(cInfo, upgradeLevel);
        int animId = cInfo.animationIds[upgradeLevel];
        animation.setAnimation(animId, false, -1);
        animation.update();

        Storage.save("upgradeLevel_" + itemID, "" + upgradeLevel);
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc=" Delegates ">
    @Override
    public void animationEvent(int trackIndex, float percent, String eventName) {
    }

    @Override
    public void onClick(float mouseWorldX, float mouseWorldY) {
        if (locked) return;
        // The nearest slot is captured before any action runs, so later steps refer to this slot
        // even after it is reset.
        ContainerSlot tappedSlot = getNearestSlot(mouseWorldX, mouseWorldY);

        //if the slot is tapping, then handle the taps, otherwise continue
        if (handleTapSlot(mouseWorldX, mouseWorldY)) return;

        removeFoodAt(mouseWorldX, mouseWorldY);
        boolean orderFoodCreated = false;
        // Only containers linked to others (not themselves) push food onward; if nothing could
        // move, removeUnorderedFood may show the tutorial.
        if (linkedContainers != null && !containsSelf()) {
            orderFoodCreated = OrderTracker.hasOrderWithIngredient(itemID);
            if (!moveFoodToLinked(mouseWorldX, mouseWorldY)) {
                //can create multiple times between 2 containers if a player does not take food out or has no orders for the foods created.
                removeUnorderedFood(orderFoodCreated);
            }
        }

        if (Utility.arrayContains(touchActions, "create")) {
            int index = Utility.indexOf(touchActions, "create");
            String action = touchActions[index];
            String[] split = action.split(",");
            String name = split[1];

            ContainerSlot usableSlot;

            // A self-linked container creates food only in the tapped slot, and only if it is
            // empty.
            if (linkedContainers != null && containsSelf()) {
                if (tappedSlot == null || tappedSlot.hasFood())
                    usableSlot = null;
                else
                    usableSlot = tappedSlot;
            } else {
                usableSlot = findAnySlot(name);
            }

            if (usableSlot != null) {
                FoodItem item = FoodItem.createAndAdd(name, position.x, position.y);
                if (linkedContainers != null) {
                    CustomContainer container = usableSlot.getContainer();
                    container.placeFoodInSlot(item, usableSlot);
                    startAnimation();
                }
            }

            orderFoodCreated = OrderTracker.hasOrderWithIngredient(name);

            // With no place for the food, the full animation plays on the shake skeleton and busy
            // stays set until it completes.
            if (usableSlot == null) {
                removeUnorderedFood(orderFoodCreated);
                skeleton.setAnimation(Constants.CONTAINER_FULL_ANIM, false);
                busy = true;
            }
        }

        if (Utility.arrayContains(touchActions, "sendToCustomer")) {
            if (tappedSlot != null) {
                FoodItem foodItem = tappedSlot.food;
                if (foodItem != null && !foodItem.isCooking()) {
                    // The customer tracked for this item is asked first; otherwise a search is run
                    // for a customer who can take it.
                    Customer customer = OrderTracker.getCustomerForItem(tappedSlot.food);
                    if (customer == null) {
                        customer = Customer.findCustomerForItem(tappedSlot.food);
                    }
                    if (customer != null) {
                        //serve the food
                        try {
                            // The first successful serve marks the tutorial complete and logs it
                            // once; storage or analytics errors are printed and do not stop
                            // serving.
                            if (Storage.get("TUT_COMPLETE", "false").equals("false")) {
                                Storage.save("TUT_COMPLETE", "true");
                                try {
                                    AnalyticsManager.logEvent("TUTORIAL_COMPLETE", new com.taltavik.riextensions.utilities.DictionaryKeyValue(), false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        customer.serveItem(tappedSlot.food);
                        tappedSlot.food.breakFromParent();
                        tappedSlot.reset();
                        
                        if (Game.wobbleContainers) {
                            tappedSlot.playFinishAnimation();
                        }
                    }
                }
            }
        }
        // Any click that gets past tap handling swaps in the stored non-glow animation and clears
        // busy.
        if (glowAnimation != 0) {
            busy = false;
            animation.setAnimation(glowAnimation, false, -1);
            glowAnimation = 0;
        }
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraPoint) {
        // Hidden containers draw nothing, including the debug overlay.
        if (hide) return;
        SpineSkeleton.render(polygonSpriteBatch, animation.spineSkeleton.skeleton, cameraPoint);
        // Tint is set after rendering, so a change shows from the next frame.
        if (tintColor != null) {
            animation.spineSkeleton.skeleton.setColor(tintColor);
        }

        collision.paint(polygonSpriteBatch, cameraPoint);

        //debug draw
        if(Debug.debugMode) {
            // Debug mode marks each slot bone and draws lines to linked containers.
            for (int i = 0; i < slots.size(); i++) {
                ContainerSlot cSlot = slots.get(i);
                Bone bone = cSlot.bone;
                Bitmap.drawPoint(polygonSpriteBatch, bone.getWorldX(), bone.getWorldY(), cameraPoint);
            }
        }

        if (Debug.debugMode && linkedContainers != null) {
            for (int i = 0; i < linkedContainers.size(); i++) {
                Entity container = (Entity) linkedContainers.get(i);
                drawLine(polygonSpriteBatch, cameraPoint, container.position.x, container.position.y);
            }
        }
    }

    @Override
    public void onSwitchEvent(Switch_v2 sw, String name, String key) {
        if (name.equals("animToSet")) {
            parseAnimToSet(key);
        } else if (name.equals("lock")) {
            locked = Boolean.parseBoolean(key);
        }
    }

    @Override
    public boolean shouldUpdateObject(Rect rect) {
        // Containers attached to a bone always update, so they keep following it even outside the
        // given rect.
        if (parentBone != null) return true;
        return super.shouldUpdateObject(rect);
    }

    @Override
    public void update() {
        // Slots update first, so auto-created food is placed before the skeletons move.
        updateSlots();

        if (parentBone != null) {
            position.x = parentBone.getWorldX();
            position.y = parentBone.getWorldY();
        }

        // The shake skeleton follows the container and takes its horizontal scale.
        skeleton.skeleton.setX(position.x);
        skeleton.skeleton.setY(position.y);
        skeleton.skeleton.getRootBone().setScaleX(getScaleX());

        float bX = bone.getWorldX();
        float bY = bone.getWorldY();
        skeleton.update();

        // bX and bY are read before skeleton.update(), so the difference gives how far the shake
        // bone moved during this update. Only while busy is that movement, and the bone's getWorldScaleX()/getWorldScaleY()
        // values as scale, passed on to the main animation.
        if (busy) {
            animation.spineSkeleton.skeleton.getRootBone().setX(bone.getWorldX() - bX);
            animation.spineSkeleton.skeleton.getRootBone().setY(bone.getWorldY() - bY);

            setScale(bone.getWorldScaleX(), bone.getWorldScaleY());
        }

        // Root scale is taken from the object each frame, so while busy the main animation takes
        // on the shake bone's world scale.
        animation.spineSkeleton.skeleton.getRootBone().setScaleX(getScaleX());
        animation.spineSkeleton.skeleton.getRootBone().setScaleY(getScaleY());

        // The animation updates before the collision, so the collision matches this frame's pose.
        animation.update();
        collision.update();
    }

    @Override
    public void updateObjectBounds() {
        // Bounds add a 20-unit margin. Example: collision left 100 and right 200 give 80 and 220.
        // Without collision, half the animation size around the position is used.
        if (collision != null) {
            left = collision.getLeft() - 20f;
            right = collision.getRight() + 20f;
            top = collision.getTop() - 20f;
            bottom = collision.getBottom() + 20f;
        } else if (animation != null) {
            left = position.x - (animation.getWidth() / 2) - 20f;
            right = position.x + (animation.getWidth() / 2) + 20f;
            top = position.y - (animation.getHeight() / 2) - 20f;
            bottom = position.y + (animation.getHeight() / 2) + 20f;
        }
    }

    @Override
    public void delayedUpdate() {
    }

    @Override
    public void onCreatedAllObjects() {
        // Runs once every map entity exists, so the "belongsTo" ids can be resolved.
        super.onCreatedAllObjects();
        String linkedContainerIds = entityMapInfo.attributes.get("belongsTo");

        if (linkedContainerIds != null) {
            if (linkedContainers == null) linkedContainers = new ArrayList();
            // Comma-separated ids; ids that are missing or not containers are skipped, and this
            // container's own id may be listed.
            String[] ids = linkedContainerIds.split(","); //id's of containers that are attached
            String id;
            for (int i = 0; i < ids.length; i++) {
                id = ids[i];
                Entity e = (Entity) PolygonMap.entities.get(id);

                if (e instanceof CustomContainer) {
                    linkedContainers.add((CustomContainer) e);
                }
            }
        }
    }

    @Override
    public void resetGameObject() {
    }

    // </editor-fold>
}
