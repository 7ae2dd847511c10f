/*
 * Models one customer in the cooking gameplay. The customer is built from level map data with a
 * list of food orders, walks in with an entry animation, waits on a timer while items are served,
 * and then leaves happy or angry. Control runs from the constructor to onCreatedAllObjects, which
 * builds the order item visuals, and then to an enter method that starts the entry animation.
 * Animation callbacks chain entry, idle loops, happy and exit, and the exit ends in setRemove.
 * Completed orders arrive through onExternalEvent, which calls finish once none remain. Static
 * lists, the config and a booster spawn timer are shared by all customers; loadConstantsFromConfig
 * creates them and _deallocateStatic clears them.
 */
package com.taltavik.newgameproject.cooking;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Bone;
import com.taltavik.RIRecorder.RIGamePlayRecorder;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.NumberPool;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.collisions.Collision;
import com.taltavik.gamemanager.collisions.CollisionAABB;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.gamemanager.levels.LevelInfo;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.CoinStack;
import com.taltavik.newgameproject.ComboManager;
import com.taltavik.newgameproject.ConfigrationAttributes;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.SpecialItem;
import com.taltavik.newgameproject.Wave;
import com.taltavik.newgameproject.WaveManagerSpawnPoint;
import com.taltavik.newgameproject.dynamicConfig.LiveEventManager;
import com.taltavik.newgameproject.jsonLevels.JSONLevelMap;
import com.taltavik.newgameproject.jsonLevels.ManifestReader;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class Customer extends GameObject {
    /**
     * Orders still waiting to be filled; onExternalEvent moves each filled order from here into
     * servedOrders.
     */
    public ArrayList orders;
    public ArrayList servedOrders;
    public Timer waitTimer;
    /**
     * Set once the shared spawn timer fires; the next customer whose onAwake finds a booster
     * available consumes it by setting it back to false.
     */
    public static boolean boosterReady;
    /**
     * Shared booster spawn timer. It is null until startSpawnTimer runs, so checkSpawnTimer and
     * finish must not touch it before then.
     */
    public static Timer spawnTimer;
    /**
     * Running sum of the total price of every order built in onCreatedAllObjects, across all
     * customers.
     */
    public static int totalOrderPoints;
    public static ConfigrationAttributes config;
    /**
     * Customers whose entry animation has fired its event and who have not yet finished; they are
     * added in animationEvent and removed in finish.
     */
    public static ArrayList servingCustomers;
    /**
     * Every customer constructed since the static lists were created, including those that have
     * already left.
     */
    public static ArrayList allCustomers;
    public WaveManagerSpawnPoint spawnPoint;
    /**
     * Counts down by one per filled order; zero triggers finish(true).
     */
    public int remainingOrders;

    public int entryAnimId;
    public int exitAnimId;
    public int happyAnimId;

    public int angryAnimId;
    /**
     * Percentage of the wait time, on a 0 to 100 scale, after which updateAngerState switches to
     * the angry animation.
     */
    public float angryThreshold;

    public int initialOrderCount;
    public WatchADBooster watchAdBooster;
    /**
     * Sum of price plus combo bonus for each item served to this customer, paid out as bonus
     * points when all orders are filled.
     */
    public int comboScore;
    public NumberPool idleAnimPool;
    public Integer[] idleAnimIds;
    public Bone coinBone;
    /**
     * Set by markSpecialCustomers; a special customer spawns a SpecialItem when its orders are all
     * filled.
     */
    public boolean isSpecial;
    /**
     * Set in onAwake when a booster was picked but watch-ad boosters are hidden, so finish can
     * still send the activation analytics.
     */
    public boolean boosterPending;

    /**
     * Level map that placed this customer at a bone; kept so the bone can be released on
     * completion or destroy.
     */
    public JSONLevelMap levelMap;

    public FoodOrderPanel orderPanel;

    public Customer(SkeletonResources skeletonResources, EntityMapInfo mapInfo) {
        super(365, mapInfo);

        // Must run before allCustomers.add below, because on the first customer it creates the
        // static lists.
        loadConstantsFromConfig();

        BitmapCacher.loadCustomerSkeletons();
        // The animation has to exist before initOrdersFromInfo, since loadIdleAnimations and the
        // coin bone lookup read its skeleton. If initAnimation caught an exception, animation
        // stays null and the bounding-box collision is used instead.
        initAnimation(skeletonResources);
        if (animation != null){
            collision = new CollisionSpine(animation.spineSkeleton.skeleton);
        }
        else {
            collision = new CollisionAABB(this);
        }

        DictionaryKeyValue mapData = mapInfo.attributes;

        initOrdersFromInfo(mapData);

        collision.setCollisionLayer(Collision.IGNORE_COLLISIONS);

        setScaleFromInfo(skeletonResources, mapInfo);

        // One animation and collision update here gives the skeleton and collision shape a posed
        // state before the first frame.
        animation.update();
        collision.update();

        orderPanel = new FoodOrderPanel();

        SoundManager.loadSound(1143, "audio/surrounding/orderComplete.ogg");

        allCustomers.add(this);

        ScoreManager.incrementCoins();
    }
    /**
     * Flags a share of all customers as special while a live event is active. For example, 10
     * customers with a percent of 0.25 gives ceil(2.5) = 3 customers drawn from
     * pickRandomCustomers. A percent of 0 leaves every customer unflagged.
     */
    public static void markSpecialCustomers() {
        if (!LiveEventManager.isCurrentActive() || LiveEventManager.current == null) return;

        float goalPercent = LiveEventManager.current.info.specialCustomerPercent;
        if (goalPercent == 0) return;
        int totalNeeded = (int) (Math.ceil(allCustomers.size() * goalPercent));

        ArrayList chosenCustomers = pickRandomCustomers(totalNeeded,allCustomers);
        for (int c = 0; c < chosenCustomers.size(); c++) {
            Customer custom = (Customer) chosenCustomers.get(c);
            custom.isSpecial = true;
        }
    }
    /**
     * For each order item list containing foodName at some index k greater than 0, the name at k -
     * 1 is collected. For example, a list of bun, patty, burger yields bun for patty. A match at
     * index 0 only prints a debug line. The result can hold duplicates, one per occurrence across
     * customers.
     */
    public static ArrayList getPrerequisiteFoods(String foodName) {
        ArrayList prerequisiteNames = new ArrayList();

        for (int i = 0; i < allCustomers.size(); i++) {
            Customer customer = (Customer) allCustomers.get(i);
            for (int j = 0; j < customer.orders.size(); j++) {
                FoodOrder order = (FoodOrder) customer.orders.get(j);
                // Pending orders are scanned when the food name is valid or the order is still
                // active; served orders below are scanned only for valid names.
                if (FoodOrder.isValid(foodName) || order.active) {
                    ArrayList itemNames = order.itemNames;

                    for (int k = 0; k < itemNames.size(); k++) {
                        if (foodName.equals((String) itemNames.get(k))) {
                            if (k == 0) {
                                Debug.print("NO BASE FOOD FOUND FOR" + foodName);
                            } else {
                                prerequisiteNames.add((String) itemNames.get(k - 1));
                            }
                        }
                    }
                }
            }

            if (FoodOrder.isValid(foodName)) {
                for (int j = 0; j < customer.servedOrders.size(); j++) {
                    FoodOrder order = (FoodOrder) customer.servedOrders.get(j);
                    ArrayList itemNames = order.itemNames;

                    for (int k = 0; k < itemNames.size(); k++) {
                        if (foodName.equals((String) itemNames.get(k))) {
                            if (k == 0) {
                                Debug.print("NO BASE FOOD FOUND FOR" + foodName);
                            } else {
                                prerequisiteNames.add((String) itemNames.get(k - 1));
                            }
                        }
                    }
                }
            }
        }

        return prerequisiteNames;
    }

    /**
     * Returns the serving customers sorted by ascending remaining wait time. The times are sorted,
     * and then each sorted time is matched back to a customer through the map. This relies on
     * getAllValues and getAllKeys returning entries at matching indices.
     */
    public static ArrayList getCustomersByWaitTime() {
        DictionaryKeyValue waitTimesMap = new DictionaryKeyValue();
        ArrayList sortedCustomers = new ArrayList();

        Array sortedWaitTimes = new Array();

        for (int i = 0; i < servingCustomers.size(); i++) {
            final Customer cust = (Customer) servingCustomers.get(i);
            final float waitTime = cust.getRemainingWaitTime();
            waitTimesMap.put(cust, waitTime);
            sortedWaitTimes.add(waitTime);
        }

        sortedWaitTimes.sort();

        for (int i = 0; i < sortedWaitTimes.size; i++) {
            // The arrays are fetched again on every pass because the matched customer is removed
            // from the map. With times 5, 2 and 5, sorted to 2, 5, 5, the two 5s therefore resolve
            // to two different customers rather than the same one twice.
            Object[] waitTimes = waitTimesMap.getAllValues();
            Object[] customers = waitTimesMap.getAllKeys();
            Float currentWaitTime = (Float) sortedWaitTimes.get(i);
            for (int x = 0; x < waitTimes.length; x++) {
                if (((Float) waitTimes[x]).equals(currentWaitTime)) {
                    Customer customer = (Customer) customers[x];
                    waitTimesMap.remove(customer);
                    sortedCustomers.add(customer);
                    break;
                }
            }
        }

        return sortedCustomers;
    }
    /**
     * Returns the first serving customer with an order that exactly matches the item, or null when
     * none does.
     */
    public static Customer findCustomerForItem(FoodItem item) {
        for (int i = 0; i < Customer.servingCustomers.size(); i++) {
            final Customer cust = (Customer) Customer.servingCustomers.get(i);
            final FoodOrder order = cust.findOrderForItem(item);
            if (order != null) {
                return cust;
            }
        }
        return null;
    }
    /**
     * Copies the list into a Customer array for a NumberPool and draws count entries from that
     * pool with getNext.
     */
    public static ArrayList pickRandomCustomers(int count, ArrayList fullList) {
        ArrayList selected = new ArrayList();
        int customerCount = fullList.size();
        Customer[] customers = new Customer[customerCount];
        for (int i = 0; i < customerCount; i++) {
            customers[i] = (Customer) fullList.get(i);
        }
        NumberPool pool = new NumberPool(customers);

        for (int i = 0; i < count; i++) {
            selected.add(pool.getNext());
        }

        return selected;
    }
    /**
     * Remaining seconds are the duration minus the elapsed time; the elapsed time advances only
     * after waitTimer.activate in animationStateComplete.
     */
    private float getRemainingWaitTime() {
        return waitTimer.getDuration() - waitTimer.getElapsedTime();
    }
    /**
     * Fraction of all customers whose pending order list is empty; for example, 2 empty out of 8
     * gives 0.25.
     */
    public static float getEmptyOrderRatio() {
        int emptyCount = 0;
        for (int i = 0; i < Customer.allCustomers.size(); i++) {
            final Customer c = (Customer) Customer.allCustomers.get(i);
            if (c.orders.size() == 0) {
                emptyCount++;
            }
        }

        return emptyCount / (Customer.allCustomers.size() * 1.0f);
    }

    public static ArrayList getOrdersWithFood(String foodName) {
        ArrayList ordersWithFood = new ArrayList();
        for (int i = 0; i < allCustomers.size(); i++) {
            ordersWithFood.addAll(((Customer) allCustomers.get(i)).getOrdersContaining(foodName));
        }

        return ordersWithFood;
    }

    /**
     * True when some other customer, not flagged for removal, has bounds inside the camera
     * rectangle and still has unfilled orders.
     */
    public static boolean isOtherCustomerInBounds(Customer customer){
        for (int i = 0; i < Customer.allCustomers.size(); i++) {
            Customer cus = (Customer) Customer.allCustomers.get(i);
            if(cus.equals(customer)) continue;
            if(cus.shouldRemove()) continue;
            if(cus.areObjectBoundsInsideRect(PolygonMap.cameraRect)){
                if(cus.remainingOrders != 0) return true;
            }
        }
        return false;
    }
    /**
     * The first booster wait is the base first-customer spawn time plus a per-level addition.
     * boosterReady stays false until checkSpawnTimer sees this timer fire.
     */
    public static void startSpawnTimer() {
        float timerResetValue = WatchAdBoosterJsonInfo.firstCustomerSpawnTimer + LevelDifficultyInfo.getAdditionalBoosterSpawnTimer(LevelInfo.getCurrentLevel());
        spawnTimer = new Timer(timerResetValue);
        boosterReady = false;
        spawnTimer.activate();
    }
    private void setScaleFromInfo(SkeletonResources skeletonResources, EntityMapInfo mapInfo) {
        // Absolute values drop any mirroring sign from the map scale, so the customer is never
        // flipped by its map entry.
        setScale(Math.abs(mapInfo.scale[0]), Math.abs(mapInfo.scale[1]));
    }

    /**
     * A per-entity map attribute overrides the default from the Customer config CSV; the string is
     * parsed as a float, and a non-numeric value throws.
     */
    private float getFloatAttribute(String key) {
        return Float.parseFloat((String) entityMapInfo.attributes.getOrDefault(key, config.attributes.get(key)));
    }

    /**
     * Each call advances the shared timer; when it fires, the booster becomes ready and the timer
     * stops until finish re-arms it.
     */
    public static void checkSpawnTimer() {
        if (Customer.spawnTimer.update()) {
            boosterReady = true;
            Customer.spawnTimer.stop();
        }
    }

    /**
     * The config doubles as an initialized flag: the CSV and both static lists are created only
     * when config is null, which is again the case after _deallocateStatic.
     */
    public static void loadConstantsFromConfig(){
        if (config != null) {
            return;
        }

        config = new ConfigrationAttributes("Configs/GameObjects/Customer.csv");

        servingCustomers = new ArrayList();
        allCustomers = new ArrayList();
    }
    private void initOrdersFromInfo(DictionaryKeyValue mapData) {
        // The foodOrder attribute is a comma-separated list of food names, each looked up in
        // foodsByName to give that order's chain of item names.
        String[] foodOrderStrings = Utility.splitString((String) mapData.get("foodOrder"), ",");

        orders = new ArrayList(foodOrderStrings.length);
        servedOrders = new ArrayList();
        for (int j = 0; j < foodOrderStrings.length; j++) {
            final FoodOrder order = new FoodOrder(this);
            order.active = true;
            order.itemNames = (ArrayList) CookingJsonInfo.foodsByName.get(foodOrderStrings[j]);
            orders.add(order);
        }

        // Both counts start at the number of orders; only remainingOrders is decremented as orders
        // are filled.
        this.remainingOrders = orders.size();
        initialOrderCount = orders.size();
        // The base waitTime attribute is scaled by the current level's difficulty multiplier; for
        // example, 20 times 1.5 gives a 30 second timer.
        float totalWaitTimer = getFloatAttribute("waitTime") * LevelDifficultyInfo.getCustomerWaitTimeMultiplier(LevelInfo.getCurrentLevel());
        waitTimer = new Timer(totalWaitTimer);

        angryThreshold = getFloatAttribute("angryPercentThreshold");

        loadIdleAnimations();

        // Coins and the special item spawn at this bone, so a skeleton without it shows an error
        // message at construction.
        coinBone = animation.spineSkeleton.skeleton.findBone("coinBone");
        if (coinBone == null) {
            PlatformService.showMessage("ERROR", "COIN BONE NOT FOUND IN: " + animation.spineSkeleton.skeleton.getData().toString().toUpperCase().replace("GAMEDATA", "GAMEDATA ") );
        }
    }

    public final void onOrderSetup(FoodOrder order){

    }

    /**
     * Reports the departure to the gameplay view only on time-based levels. If the level timer is
     * running, the report is made at once. Otherwise it is scheduled with the remaining time plus
     * one as the scheduled time. On other levels no callback is made.
     */
    public final void notifyLeave() {
        //check if the level is a timed one, if it does, only send a callback when the timer is running.
        if (LevelInfo.getCurrentLevel().isTimeBased()) {
            if (ScoreManager.isTimerRunning()) {
                //if timer is running, notify immediately
                ViewGameplay.getInstance().onCustomerLeft(this);
            } else {
                //if the timer is not run yet, wait until it is run.
                final float scheduledTime = ScoreManager.getRemainingTime() + 1;
                final Customer srcCustomer = this;
                Runnable leaveAction = new Runnable() {
                    @Override
                    public void run() {
                        ViewGameplay.getInstance().onCustomerLeft(srcCustomer);
                    }
                };

                ViewGameplay.getInstance().scheduleAction(scheduledTime, leaveAction);
            }
        }
    }
    /**
     * Places the item at the coin bone's x and 40 percent of the camera height below its top,
     * drawn 100 layers above the customer.
     */
    public final void drawSpecialItem() {
        if(isSpecial) {
            float y = CameraController.getTop() + (CameraController.getHeight() * 0.4f);
            SpecialItem item = SpecialItem.createSpecialItem(coinBone.getWorldX(), y);
            item.drawOrder = drawOrder+100;
        }
    }
    /**
     * While the double-wait-time booster is active, 0.5 instead of 1 is passed as the timer speed
     * multiplier. When the timer fires, the customer leaves unserved through finish(false), and
     * the timer is stopped so it fires only once.
     */
    public final void updateWaitTimer() {
        float timerSpeedMultiplier = 1;
        if (BoosterManager.isBoosterActive(BoosterManager.doubleWaitTimeId)) {
            timerSpeedMultiplier = 0.5f;
        }

        if (waitTimer.updateBy(timerSpeedMultiplier)) {
            finish(false);
            waitTimer.stop();
        }
    }

    public final void updateAngerState() {
        //check if time has passed stage x % of the time (e.g. 70%)
        float totalTime = this.waitTimer.getDuration();
        // The percentage is truncated to a whole number before the comparison. For example, 14.9 s
        // elapsed of 20 s gives 74.5, which becomes 74, exceeding a threshold of 70. Happy and
        // exit animations are never replaced by the angry one.
        float percentSpent = (int) (100 * this.waitTimer.getElapsedTime() / totalTime);

        if (percentSpent > this.angryThreshold && this.animation.currentAnimation != this.happyAnimId && this.animation.currentAnimation != this.exitAnimId) {
            this.animation.setAnimation(angryAnimId, false, -1);
        }
    }


    //region animation



    public final void loadIdleAnimations() {
        // Every skeleton animation whose name contains "idle" becomes an id in the pool that
        // animationStateComplete cycles through.
        ArrayList animationNames = Utility.getAnimationNamesContaining("idle", animation.spineSkeleton);

        Integer[] animIds = new Integer[animationNames.size()];
        for (int i = 0; i < animIds.length; i++) {
            animIds[i] = PlatformService.stringToId((String) animationNames.get(i));
        }

        this.idleAnimIds = animIds;
        this.idleAnimPool = new NumberPool(this.idleAnimIds);
    }


    /**
     * Frees the spawn slot and wave, starts the exit animation, removes the customer from the
     * gameplay level map and reports the departure. The exit animation's completion then marks the
     * customer for removal.
     */
    public final void playExitAnimation() {
        releaseParentWave();
        this.animation.setAnimation(exitAnimId, false, 1);
        if (ViewGameplay.getInstance().levelMap != null){
            ViewGameplay.getInstance().levelMap.removeCustomer(this);
        }
        notifyLeave();
    }

    /**
     * Does nothing without a parent wave; otherwise it reopens the spawn point, tells the wave a
     * member was released so it can continue, and drops the reference so this runs only once.
     */
    public final void releaseParentWave() {
        if (this.parentWave == null) {
            return;
        }
        spawnPoint.isAvailable = true;
        //notify parent wave to continue
        this.parentWave.onExternalEvent(Wave.MEMBER_RELEASED, this.parentWave);
        this.parentWave = null;
    }

    public final FoodOrder findOrderForItem(FoodItem foodItem) {
        for (int i = 0; i < this.orders.size(); i++) {
            FoodOrder order = (FoodOrder) this.orders.get(i);

            if (order.isExactMatch(foodItem)) {
                return order;
            }
        }

        return null;
    }

    /**
     * Returns the item names, not the orders, of every order containing foodName, concatenated.
     * Served orders are included only when checkAllCustomersForOrderPlacement is set.
     */
    public final ArrayList getOrdersContaining(String foodName) {
        ArrayList ordersWithFood = new ArrayList();
        if (Game.checkAllCustomersForOrderPlacement) {
            for (int i = 0; i < this.orders.size(); i++) {
                final FoodOrder order = (FoodOrder) this.orders.get(i);
                if (order.itemNames.contains(foodName)) {
                    ordersWithFood.addAll(order.itemNames);
                }
            }
            for (int i = 0; i < this.servedOrders.size(); i++) {
                final FoodOrder order = (FoodOrder) this.servedOrders.get(i);
                if (order.itemNames.contains(foodName)) {
                    ordersWithFood.addAll(order.itemNames);
                }
            }
        } else {
            for (int i = 0; i < this.orders.size(); i++) {
                final FoodOrder order = (FoodOrder) this.orders.get(i);
                if (order.itemNames.contains(foodName)) {
                    ordersWithFood.addAll(order.itemNames);
                }
            }
        }

        return ordersWithFood;
    }

    public boolean isIdleAnimation(int animId) {
        for (int i = 0; i < this.idleAnimIds.length; i++) {
            if (animId == this.idleAnimIds[i]) {
                return true;
            }
        }

        return false;
    }

    /**
     * Outside manifest levels, customers whose name does not contain customer_boss take a skin
     * from the shared customer pool, unless a live event keeps original skins. A failure while
     * building the skeleton is printed and leaves animation null.
     */
    public void initAnimation(SkeletonResources skeletonResources) {
        boolean keepOriginalSkin = LiveEventManager.isCurrentActive() ? LiveEventManager.current.info.keepOriginalSkins : false;
        //outside manifest levels, regular customers get a random skin
        if (!ManifestReader.hasLevelFolder(LevelInfo.getCurrentLevel().getIndex()) && !name.toLowerCase().contains("customer_boss") && !keepOriginalSkin) {
            skeletonResources = BitmapCacher.customerPool.getNext();
        }
        try {
            animation = new SkeletonAnimation(this, new SpineSkeleton(this, skeletonResources));
            animation.spineSkeleton.resourceInfo = skeletonResources.resourceInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A booster is attached when one is available and pickRandomBooster does not return -1.
     * boosterReady is cleared whenever the booster was available, so one timer firing equips at
     * most one customer.
     */
    @Override
    public void onAwake() {
        super.onAwake();

        if (isBoosterAvailable()) {
            int boosterType = WatchAdBoosterJsonInfo.pickRandomBooster();
            if (boosterType != -1) {
                if (WatchAdBoosterJsonInfo.showWatchAdBoosters)
                    watchAdBooster = new WatchADBooster(boosterType);
                else
                    boosterPending = true;

            }
            boosterReady = false;
        }
    }

    /**
     * An event from the entry animation makes the orders live: they join the order tracker, the
     * customer joins servingCustomers, and the panel starts its entry.
     */
    @Override
    public void animationEvent(int i, float v, String s) {
        if (i == this.entryAnimId) {
            OrderTracker.addOrders(this.orders);
            servingCustomers.add(this);
            orderPanel.startEntry();
        }
    }

    /**
     * Drives the animation chain. Entry completion starts the wait timer and the first idle, each
     * idle is followed by another from the pool, happy leads into the exit, and exit completion
     * marks the customer for removal.
     */
    @Override
    public void animationStateComplete(int i) {
        if (i == this.entryAnimId) {
            //entry animation complete, start the wait countdown
            waitTimer.activate();
            this.animation.setAnimation((Integer) this.idleAnimPool.getNext(), false, 1);
            return;
        }

        if (isIdleAnimation(i)) {
            this.animation.setAnimation((Integer) this.idleAnimPool.getNext(), false, 1);
            return;
        }

        if (i == this.happyAnimId) {
            playExitAnimation();
            return;
        }

        if (i == this.exitAnimId) {
            setRemove(true);
            return;
        }
    }

    /**
     * Spreads the orders evenly between the panel's top and bottom bones and creates each order's
     * item visuals. The offset is stored in the order's elapsed field, and update adds it to the
     * top bone's y each frame. For example, a range of 300 with 3 orders gives a step of 150 and
     * offsets 0, 150 and 300; a single order sits at 150.
     */
    @Override
    public void onCreatedAllObjects() {
        super.onCreatedAllObjects();

        float totalRange = orderPanel.bottomBone.getWorldY() - orderPanel.topBone.getWorldY();

        float posY = 0;
        float stepY = 0;

        if (orders.size() == 1) {
            stepY = 0;
            posY = posY + (totalRange / 2.0f);
        } else {
            stepY = totalRange / (orders.size() - 1);
        }



        for (int i = 0; i < orders.size(); i++) {
            FoodOrder foodOrder = (FoodOrder) orders.get(i);

            foodOrder.elapsed = posY;

            foodOrder.items = new ArrayList();
            FoodItem bestSlot = null;
            for (int j = 0; j < foodOrder.itemNames.size(); j++) {
                String itemName = foodOrder.itemNames.get(j);
                FoodItem f = FoodItem.create(itemName, this.position.x, this.position.y);
                f.playAnim(itemName + "_order");
                foodOrder.items.add(f);

                //try to find which item has slot bones, chain other items to that one
                if (f.slot != null) {
                    // When several items have a slot, the last one found hosts the others as slot
                    // children.
                    bestSlot = f;
                }
            }

            onOrderSetup(foodOrder);

            // Added once per order, so totalOrderPoints grows with every customer set up.
            totalOrderPoints = totalOrderPoints + foodOrder.totalPrice();

            if (bestSlot != null) {
                for (int j = 0; j < foodOrder.items.size(); j++) {
                    FoodItem f = (FoodItem) foodOrder.items.get(j);

                    if (f == bestSlot) {
                        continue;
                    }

                    bestSlot.addSlotChild(bestSlot.slot, f);
                }
            }

            posY = posY + stepY;
        }

    }

    @Override
    public boolean shouldUpdateObject(Rect rect) {
        return true;
    }

    @Override
    public void onClick(float v, float v1) {

    }

    //endregion

    @Override
    public void updateObjectBounds() {
        //collision is null before SkeletonCollision is init-ed
        if (this.collision != null) {
            // Bounds are padded by 220 on every side, either from the collision shape or, without
            // one, from the animation size around the position. For example, a collision left edge
            // of 100 gives a bound of -120.
            left = this.collision.getLeft() - 220;
            right = this.collision.getRight() + 220;
            top = this.collision.getTop() - 220;
            bottom = this.collision.getBottom() + 220;
        } else if (this.animation != null) {
            left = position.x - animation.getWidth() / 2 - 220;
            right = position.x + animation.getWidth() / 2 + 220;
            top = position.y - animation.getHeight() / 2 - 220;
            bottom = position.y + animation.getHeight() / 2 + 220;
        }
    }

    @Override
    public void deallocate() {
        super.deallocate();
        //animations
        if (this.animation != null) {
            this.animation.deallocate();
        }
        this.animation = null;

        if (this.orders != null) {
            for (int i = 0; i < this.orders.size(); i++) {
                FoodOrder order = (FoodOrder) this.orders.get(i);
                order.deallocate();
            }

            this.orders = null;
        }

        if (servedOrders != null) {
            for (int i = 0; i < servedOrders.size(); i++) {
                FoodOrder order = (FoodOrder) servedOrders.get(i);
                order.deallocate();
            }

            servedOrders = null;
        }

        this.spawnPoint = null;

        if(this.orderPanel != null) {
            this.orderPanel.deallocate();
            orderPanel = null;
        }

        watchAdBooster = null;
        idleAnimPool = null;
        targetBoneChaserBullet = null;

        coinBone = null;
        parentBone = null;
        levelMap = null;
    }

    @Override
    public void onDestroy() {
        // Frees the level map bone this customer occupied before the base destroy runs.
        if (this.levelMap != null){
            this.levelMap.releaseCustomerBone(this);
        }

        super.onDestroy();
    }

    @Override
    public void onExternalEvent(int eventType, Entity entityParam) {
        // Event 606 is passed straight on to the parent wave.
        if (eventType == 606) {
            this.parentWave.onExternalEvent(606, this.parentWave);
            return;
        }

        //order filled
        if (eventType == 621) {
            // A filled order moves from orders to servedOrders and bumps the combo. When it was
            // the last order, the customer finishes happy and spawns coins at the coin bone,
            // doubled when the double-coins booster is active. It also spawns any special item,
            // pays comboScore as bonus points, updates the live event goal and frees its level map
            // slots.
            this.remainingOrders--;
            ScoreManager.incrementCombo();
            this.orders.remove((FoodOrder) entityParam);
            servedOrders.add((FoodOrder) entityParam);

            //all orders are filled
            if (this.remainingOrders == 0) {
                finish(true);
                CoinStack coins = CoinStack.spawnStack(coinBone.getWorldX(), coinBone.getWorldY(), BoosterManager.isBoosterActive(BoosterManager.doubleCoinsId));
                coins.drawOrder = drawOrder + 1;

                drawSpecialItem();
                ScoreManager.addBonusPoints(comboScore);


                if (BoosterManager.isBoosterActive(BoosterManager.doubleCoinsId)) {
                    //add another time to get 2x coins
                    ScoreManager.addBonusPoints(comboScore);
                }

                if (LiveEventManager.isCurrentActive()) {
                    LiveEventManager.current.onGameEvent("customerServed");

                    if (LiveEventManager.current.isCountGoalReached()) {
                        ViewGameplay.getPlayer().onGoalReached(true);
                    }
                }

                if (ViewGameplay.getInstance().levelMap != null){
                    ViewGameplay.getInstance().levelMap.removeCustomer(this);
                }

                if (this.levelMap != null){
                    this.levelMap.releaseCustomerBone(this);
                }

            }

            return;
        }
    }





    /**
     * Finish the customer's appearance. Starts finish animation, exits the view by walking, then gets removed
     *
     * @param ordersServed used to determine which animation to play (happy if all orders are fulfilled)
     */
    public final void finish(boolean ordersServed) {
        // Lowered by two so the leaving customer draws behind its previous layer; the panel exits
        // and the customer stops being a serving target.
        this.drawOrder -= 2;

        orderPanel.startExit();
        servingCustomers.remove(this);

        OrderTracker.removeOrders(orders, true);

        // A served customer counts as a kill and plays happy, whose completion leads to the exit.
        // An unserved one exits at once. In both cases an attached watch-ad booster re-arms the
        // shared spawn timer with the regular spawn interval.
        if (ordersServed) {
            ScoreManager.incrementKills();

            this.animation.setAnimation(happyAnimId, false, 1);
            if (watchAdBooster != null) {
                watchAdBooster.clearBone();
                watchAdBooster.placeAtCustomer(this);
                spawnTimer.setDuration(WatchAdBoosterJsonInfo.spawnTimer);
                spawnTimer.activate();

                if(Game.activationEventActive){
                    WatchADBooster.sendActivateAnalytics();
                }
            }
            if(boosterPending){
                boosterPending = false;
                if(Game.activationEventActive){
                    WatchADBooster.sendActivateAnalytics();
                }
            }
            watchAdBooster = null;
        } else {
            playExitAnimation();
            if(watchAdBooster != null){
                watchAdBooster = null;
                spawnTimer.setDuration(WatchAdBoosterJsonInfo.spawnTimer);
                spawnTimer.activate();
            }
        }
    }


    /**
     * Places the customer at the bone's world position, recomputes its bounds there and keeps the
     * level map so the bone can be released later.
     */
    public void setupAtBone(JSONLevelMap levelMap, Bone bone) {
        parentBone = bone;
        position.x = parentBone.getWorldX();
        position.y = parentBone.getWorldY();

        updateObjectBounds();

        this.levelMap = levelMap;
    }

    /**
     * Claims the spawn point until releaseParentWave reopens it. A point right of the camera
     * center picks the right-side entry and exit animations, and any other point picks the
     * left-side ones. The entry animation is then started and updated twice.
     */
    public void enterFromSpawnPoint(GameObject spawnObject) {
        spawnPoint = (WaveManagerSpawnPoint) spawnObject;
        spawnPoint.isAvailable = false;
        if (spawnObject.position.x > CameraController.getCenterX()) {
            entryAnimId = PlatformService.stringToId("entryRight");
            exitAnimId = PlatformService.stringToId("exitRight");
            happyAnimId = PlatformService.stringToId("happy");
            angryAnimId = PlatformService.stringToId("angry");
        } else {
            entryAnimId = PlatformService.stringToId("entryLeft");
            exitAnimId = PlatformService.stringToId("exitLeft");
            happyAnimId = PlatformService.stringToId("happy");
            angryAnimId = PlatformService.stringToId("angry");
        }
        animation.setAnimation(entryAnimId, false, 1);
        animation.update();
        animation.update();
    }

    /**
     * Same side choice as enterFromSpawnPoint, but from a plain point, without claiming a spawn
     * point.
     */
    public void enterFromPoint(Point entryPoint) {
        if (entryPoint.x > CameraController.getCenterX()) {
            entryAnimId = PlatformService.stringToId("entryRight");
            exitAnimId = PlatformService.stringToId("exitRight");
            happyAnimId = PlatformService.stringToId("happy");
            angryAnimId = PlatformService.stringToId("angry");
        } else {
            entryAnimId = PlatformService.stringToId("entryLeft");
            exitAnimId = PlatformService.stringToId("exitLeft");
            happyAnimId = PlatformService.stringToId("happy");
            angryAnimId = PlatformService.stringToId("angry");
        }
        animation.setAnimation(entryAnimId, false, 1);
        animation.update();
        animation.update();
    }

    @Override
    public void update() {
        // Order of steps: wait timer and anger state first, then the panel is placed 500 units
        // lower in y than the customer. Each order is positioned from the panel's top bone plus
        // its stored offset, the skeleton root is scaled before the animation updates, and the
        // booster follows the panel's booster bone.
        updateWaitTimer();
        //check for angry points

        updateAngerState();

        //update panel
        orderPanel.position.x = position.x;
        orderPanel.position.y = position.y - 500;
        orderPanel.update();

        //update food orders positions
        //update animations/skeleton
        for (int i = 0; i < orders.size(); i++) {
            ((FoodOrder) orders.get(i)).setPosition(position.x, orderPanel.topBone.getWorldY() + ((FoodOrder) orders.get(i)).elapsed);
        }

        animation.spineSkeleton.skeleton.getRootBone().setScaleX(getScaleX());
        animation.spineSkeleton.skeleton.getRootBone().setScaleY(getScaleY());
        animation.update();
        collision.update();

        if(watchAdBooster != null) {
            watchAdBooster.setBone(orderPanel.boosterBone);
            watchAdBooster.update();
        }
    }

    @Override
    public void delayedUpdate() {

    }

    @Override
    public void resetGameObject() {

    }

    @Override
    public void paint(PolygonSpriteBatch spriteBatch, Point offset) {
        if (this.hide) {
            return;
        }

        // Order bubbles, the booster and the order items are drawn only while the panel is idle,
        // not while it is entering or exiting.
        SpineSkeleton.render(spriteBatch, animation.spineSkeleton.skeleton, offset);

        if(this.tintColor != null){
            animation.spineSkeleton.skeleton.setColor(tintColor);
        }


        collision.paint(spriteBatch, offset);

        orderPanel.paint(spriteBatch,offset);

        if(Debug.debugMode) {
            String animName = PlatformService.idToString(animation.currentAnimation);
            drawString(spriteBatch,animName,0,offset);
        }

        if ( orderPanel.isIdle() ) {
            paintBubbles(spriteBatch, offset);

            if (watchAdBooster != null) {
                watchAdBooster.paint(spriteBatch, offset);
            }
            for (int index = 0; index < orders.size(); index++) {
                ((FoodOrder) orders.get(index)).paint(spriteBatch, offset);
            }
        }
    }

    /**
     * Draws the timer background and a green fill whose height is the remaining fraction of the
     * wait. timeLeft holds the elapsed time, so percent is one minus elapsed over duration; for
     * example, 5 s elapsed of 20 s fills 0.75. The fill is rotated 180 degrees, and each draw is
     * also passed to the gameplay recorder.
     */
    public final void paintBubbles(final PolygonSpriteBatch spriteBatch, Point offset) {

        float panelCenterX = orderPanel.barBone.getWorldX()- offset.x;
        float panelCenterY = orderPanel.barBone.getWorldY() - offset.y;
        float degrees = rotation;
        float scaleX = orderPanel.barBone.getWorldScaleX();
        float scaleY = orderPanel.barBone.getWorldScaleY();

        float timeLeft = waitTimer.getElapsedTime();
        float totalTime = waitTimer.getDuration();

        float percent =  (1-(timeLeft / totalTime));

        Bitmap.drawRegion(spriteBatch, BitmapCacher.customerTimerBg, panelCenterX-BitmapCacher.customerTimerBg.getWidth()/2, panelCenterY - BitmapCacher.customerTimerBg.getHeight()/2, -1, -1, -1, -1, 255, 255, 255, 255, BitmapCacher.customerTimerBg.getWidth() / 2, BitmapCacher.customerTimerBg.getHeight() / 2, degrees, scaleX, scaleY);
        RIGamePlayRecorder.recordBitmapDraw(BitmapCacher.customerTimerBg,(panelCenterX + offset.x - BitmapCacher.customerTimerBg.getWidth()/2),(panelCenterY - BitmapCacher.customerTimerBg.getHeight()/2 + offset.y),scaleX,scaleY,0,BitmapCacher.customerTimerBg.getWidth()/2,BitmapCacher.customerTimerBg.getHeight()/2);
        Bitmap.drawRegion(spriteBatch, BitmapCacher.customerTimerFill, panelCenterX-BitmapCacher.customerTimerFill.getWidth()/2, panelCenterY - BitmapCacher.customerTimerFill.getHeight()/2, 0, 0, BitmapCacher.customerTimerFill.getWidth(), BitmapCacher.customerTimerFill.getHeight() * percent, 81, 218, 10, 255, BitmapCacher.customerTimerFill.getWidth() / 2, BitmapCacher.customerTimerFill.getHeight() / 2, degrees + 180, scaleX, scaleY);
        RIGamePlayRecorder.recordBitmapDraw(BitmapCacher.customerTimerFill,(panelCenterX + offset.x - BitmapCacher.customerTimerFill.getWidth()/2),(panelCenterY - BitmapCacher.customerTimerFill.getHeight()*percent/2 + offset.y),scaleX,scaleY*percent,degrees+180,BitmapCacher.customerTimerFill.getWidth()/2,BitmapCacher.customerTimerFill.getHeight()/2);

    }

    @Override
    public void onSwitchEvent(Switch_v2 s, String eventName, String animToSet) {
        if (eventName.equals("animToSet")) {
            parseAnimToSet(animToSet);
        }
    }



    /** Plays the animation named by a switch once. */
    public void parseAnimToSet(String anim) {
        animation.setAnimation(PlatformService.stringToId(anim), false, 1);
    }

    /** Share of this level's customers served so far. */
    public static float getServedRatio() {
        // Kill count over all customers; for example, 3 served of 8 gives 0.375. Null or empty
        // lists give 0.
        return allCustomers == null || allCustomers.size() == 0 ? 0 : ScoreManager.getKillCount() / (float) allCustomers.size();
    }

    /**
     * Requires the item to exactly match one of this customer's orders, for example a customer
     * found with findCustomerForItem, since the order is used without a null check. The combo
     * bonus is the combo count minus one, so price 10 at combo 3 adds 12 to comboScore. The order
     * switches to its serving state with the item pending, and both leave the order tracker.
     */
    public void serveItem(FoodItem item) {
        //increment combo count first
        //then find the order and notify the order to start unpacking / serving
        ComboManager.onCustomerServed(this);
        int comboScale = ComboManager.getComboCount() - 1;
        comboScore += (int) item.price + comboScale;

        SoundManager.playSound(1143, 1, false);
        FoodOrder order = findOrderForItem(item);

        item.refreshOrderAnim();
        order.comboCount = ComboManager.getComboCount();

        order.active = false;
        order.state = FoodOrder.stateServing;
        order.pendingItem = item;
        item.order = order;

        OrderTracker.removeOrder(order, false);
        OrderTracker.removeItem(item, false);
    }


    /**
     * In a live event a booster needs showInLiveEvent; outside one, the next level index must be
     * in the spawn range. Beyond that, it depends on boosterReady.
     */
    public static boolean isBoosterAvailable(){
        if (LiveEventManager.isCurrentActive() && !WatchAdBoosterJsonInfo.showInLiveEvent) {
            return false;
        }
        if (!LiveEventManager.isCurrentActive() && !WatchAdBoosterJsonInfo.isLevelInSpawnRange(LevelInfo.getCurrentLevel().getIndex() + 1)){
            return false;
        }
        return boosterReady;
    }

    /**
     * Resets the shared state so the next constructed customer reloads the config and starts with
     * fresh lists.
     */
    public static void _deallocateStatic() {
        config = null;

        servingCustomers = null;
        allCustomers =null;


    }
}
