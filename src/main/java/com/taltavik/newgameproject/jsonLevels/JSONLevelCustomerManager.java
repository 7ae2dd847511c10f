/*
 * Builds the whole queue of customers for a level from its JSON config and releases them one at a
 * time on a timer. The constructor parses the order pool, the optional forced orders and the wait
 * and interval ranges. It loads up to maxCustomers skeletons for the theme and gives each customer
 * a shuffled order size from orderProbability. Every Customer is created up front in
 * waitingCustomers. update moves the head of that queue into servingCustomers, at a bone popped
 * from levelMap, each time the spawn timer fires. It plays the timed sound once, when the timer
 * has stopped and nobody is being served. deallocate disposes the skeletons and every customer.
 */
package com.taltavik.newgameproject.jsonLevels;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.JsonValue;
import com.taltavik.debug.Debug;
import com.taltavik.ext_gamemanager.assetbundles.AssetsBundleManager;
import com.taltavik.gamemanager.NumberPool;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.cooking.Customer;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;

import java.util.Arrays;
import java.util.Collections;
import java.util.Random;

public class JSONLevelCustomerManager {
   public Customer currentCustomer;
   public int maxCustomers;
   public JSONLevelMap levelMap;
   public NumberPool orderPool;
   public ArrayList forcedOrderPool;
   public float[] waitTimeRange;
   public float[] intervalRange;
   public Timer spawnTimer;
   public ArrayList servingCustomers;
   public ArrayList waitingCustomers;
   public ArrayList customerResources;
   public boolean endTriggered;
   public int[] orderSizes;

   public JSONLevelCustomerManager(JSONLevelMap levelMap, JsonValue config) {
      JsonValue jsonArray = config.get("orderPool");
      String[] values = new String[jsonArray.size];

      int index;
      for(index = 0; index < jsonArray.size; ++index) {
         values[index] = jsonArray.getString(index);
      }

      this.orderPool = new NumberPool(values);
      this.forcedOrderPool = new ArrayList();
      if (config.has("forcedOrderPool")) {
         jsonArray = config.get("forcedOrderPool");

         for(index = 0; index < jsonArray.size; ++index) {
            this.forcedOrderPool.add(jsonArray.getString(index));
         }
      }

      // Expects a "min-max" string. For example, "8-12" gives waitTimeRange {8, 12}. A value with
      // no "-" throws when index 1 is read.
      values = config.getString("waitTime").split("-");
      this.waitTimeRange = new float[2];
      this.waitTimeRange[0] = Float.parseFloat(values[0]);
      this.waitTimeRange[1] = Float.parseFloat(values[1]);
      values = config.getString("intervalBetweenCustomers").split("-");
      this.intervalRange = new float[2];
      this.intervalRange[0] = Float.parseFloat(values[0]);
      this.intervalRange[1] = Float.parseFloat(values[1]);
      this.maxCustomers = config.getInt("maxCustomers");
      String themeName = levelMap.theme;
      // theme specific customers first, the shared ones otherwise
      FileHandle[] customerFolders = AssetsBundleManager.getFileHandle(JSONLevelMap.levelFolder + "/themes/" + themeName + "/customers").list();
      if (customerFolders.length == 0) {
         customerFolders = AssetsBundleManager.getFileHandle(JSONLevelMap.levelFolder + "/customers").list();
      }

      this.customerResources = new ArrayList();

      // At most maxCustomers skeletons are loaded. When there are fewer folders, customers reuse
      // them cyclically.
      for(int folderIndex = 0; folderIndex < customerFolders.length && folderIndex < this.maxCustomers; ++folderIndex) {
         // Every occurrence of AssetsBundleManager.EXTRACTED is removed from the folder path
         // before it is handed to SkeletonResources.
         SkeletonResources resources = new SkeletonResources(customerFolders[folderIndex].path().replace(AssetsBundleManager.EXTRACTED, ""), 1.0F);
         this.customerResources.add(resources);
      }

      // Shuffled so that the skeleton each customer gets varies between plays.
      Collections.shuffle(this.customerResources.list);
      this.orderSizes = new int[this.maxCustomers];
      // Slots not filled from orderProbability keep an order size of one item.
      Arrays.fill(this.orderSizes, 1);
      JsonValue orderProbability = config.get("orderProbability");
      int slot = 0;

      for(int entry = 0; entry < orderProbability.size; ++entry) {
         int orderSize = Integer.parseInt(orderProbability.get(entry).name);
         int percentage = orderProbability.getInt(entry);
         // The count is truncated. For example, with maxCustomers 7 and {"2": 50}, (int)(7 * 0.5)
         // = 3 slots get size 2 and the other 4 stay at 1.
         int count = (int)((float)this.maxCustomers * ((float)percentage / 100.0F));

         for(int fill = 0; fill < count; ++fill) {
            // If the percentages add up to more than 100, the extra slots are dropped here.
            if (slot >= this.orderSizes.length) {
               break;
            }

            this.orderSizes[slot] = orderSize;
            ++slot;
         }
      }

      // Shuffled so that larger orders are spread among customers instead of sitting at the front
      // of the queue.
      shuffleArray(this.orderSizes);
      this.servingCustomers = new ArrayList();
      this.waitingCustomers = new ArrayList();

      for(int customerIndex = 0; customerIndex < this.maxCustomers; ++customerIndex) {
         EntityMapInfo info = new EntityMapInfo();
         info.init();
         info.scale = new float[]{0.5F, 0.5F, 0.5F};
         info.attributes = new DictionaryKeyValue();
         // Each customer draws its own wait time from waitTimeRange.
         info.attributes.put("waitTime", "" + this.nextWaitTime());
         int orderSize = this.orderSizes[customerIndex];
         String foodOrder;
         // Forced orders are used one per customer, from the front of the list, before any random
         // order is built. They ignore the customer's orderSize.
         if (this.forcedOrderPool.size() > 0) {
            foodOrder = (String)this.forcedOrderPool.get(0);
            this.forcedOrderPool.remove(foodOrder);
            info.attributes.put("foodOrder", foodOrder);
         } else {
            StringBuilder builder = new StringBuilder();

            // Joins orderSize items from orderPool with commas. For example, size 3 gives "a,b,c".
            for(int item = 0; item < orderSize; ++item) {
               builder.append(this.nextOrderItem());
               if (orderSize > 1 && item < orderSize - 1) {
                  builder.append(",");
               }
            }

            foodOrder = builder.toString();
            info.attributes.put("foodOrder", foodOrder);
         }

         // The modulo reuses skeletons cyclically. An empty customerResources list makes it throw
         // ArithmeticException.
         Customer customer = new Customer((SkeletonResources)this.customerResources.get(customerIndex % this.customerResources.size()), info);
         this.waitingCustomers.add(customer);
      }

      // The first customer comes after 1 second. Later gaps are set from intervalRange each time
      // the timer fires.
      this.spawnTimer = new Timer(1.0F);
      this.spawnTimer.activate();
      this.levelMap = levelMap;
      Debug.print("");
   }

   /**
    * Fisher–Yates shuffle done in place, using a new Random on each call.
    */
   public static void shuffleArray(int[] nums) {
      Random rand = new Random();

      for(int i = nums.length - 1; i > 0; --i) {
         int j = rand.nextInt(i + 1);
         int temp = nums[j];
         nums[j] = nums[i];
         nums[i] = temp;
      }

   }

   public final String nextOrderItem() {
      return (String)this.orderPool.getNext();
   }

   public final float nextIntervalTime() {
      return PlatformService.randomFloatBetween(this.intervalRange[0], this.intervalRange[1]);
   }

   public final float nextWaitTime() {
      return PlatformService.randomFloatBetween(this.waitTimeRange[0], this.waitTimeRange[1]);
   }

   /**
    * Returns true if any serving customer is not equal to the argument. With null, under the
    * equals contract, this is true whenever servingCustomers is non-empty.
    */
   public boolean hasOtherActiveCustomer(Customer customer) {
      for(int index = 0; index < this.servingCustomers.size(); ++index) {
         if (!((Customer)this.servingCustomers.get(index)).equals(customer)) {
            return true;
         }
      }

      return false;
   }

   /**
    * Disposes the skeletons and deallocates both customer lists, then nulls every field. The null
    * checks let a second call pass without work.
    */
   public void deallocate() {
      int index;
      if (this.customerResources != null) {
         for(index = 0; index < this.customerResources.size(); ++index) {
            ((SkeletonResources)this.customerResources.get(index)).dispose();
         }

         this.customerResources.clear();
      }

      this.customerResources = null;
      this.orderPool = null;
      this.forcedOrderPool = null;
      this.waitTimeRange = null;
      this.intervalRange = null;
      this.spawnTimer = null;
      if (this.waitingCustomers != null) {
         for(index = 0; index < this.waitingCustomers.size(); ++index) {
            ((Customer)this.waitingCustomers.get(index)).deallocate();
         }

         this.waitingCustomers.clear();
      }

      this.waitingCustomers = null;
      if (this.servingCustomers != null) {
         for(index = 0; index < this.servingCustomers.size(); ++index) {
            ((Customer)this.servingCustomers.get(index)).deallocate();
         }

         this.servingCustomers.clear();
      }

      this.servingCustomers = null;
      this.levelMap = null;
      this.currentCustomer = null;
      this.orderSizes = null;
   }

   public void removeActiveCustomer(Customer customer) {
      this.servingCustomers.remove(customer);
   }

   /**
    * Takes the head of the queue, so customers arrive in creation order.
    */
   public final Customer dequeueWaitingCustomer() {
      Customer customer = (Customer)this.waitingCustomers.get(0);
      this.waitingCustomers.removeAt(0);
      return customer;
   }

   public void update() {
      // When the timer fires, the next gap is set first, then the head customer is placed at a
      // bone popped from levelMap and added to PolygonMap.
      if (this.spawnTimer.update()) {
         this.spawnTimer.setDuration(this.nextIntervalTime());
         Customer customer = this.dequeueWaitingCustomer();
         this.servingCustomers.add(customer);
         customer.setupAtBone(this.levelMap, this.levelMap.popCustomerBone());
         // The customer starts at its bone's world position and enters from that same point.
         customer.position.set(customer.parentBone.getWorldX(), customer.parentBone.getWorldY());
         customer.enterFromPoint(customer.position);
         customer.onCreatedAllObjects();
         // Gives the customer draw order -1, below the layout object's 0.
         customer.drawOrder = -1.0F;
         PolygonMap.getInstance().addGameObject(customer);
         this.currentCustomer = customer;
      }

      // While the timer runs, it stops for good once ScoreManager's timer is running. Otherwise it
      // pauses or resumes to follow the level map's active state.
      if (this.spawnTimer.isRunning()) {
         if (ScoreManager.isTimerRunning()) {
            this.spawnTimer.stop();
         } else if (!this.levelMap.isActive()) {
            this.spawnTimer.pause();
         } else if (this.levelMap.isActive()) {
            this.spawnTimer.resume();
         }
      }

      // Stopping once the queue is empty keeps update from dequeuing from an empty list.
      if (this.waitingCustomers.size() == 0) {
         this.spawnTimer.stop();
      }

      // The timed sound plays once, when spawning has stopped, no screen is open and nobody is
      // being served. endTriggered blocks any repeat.
      if (!this.spawnTimer.isRunning() && ViewGameplay.currentScreen == null && !this.hasOtherActiveCustomer((Customer)null) && !this.endTriggered) {
         this.endTriggered = true;
         ViewGameplay.getInstance().playTimedSound();
      }

   }
}
