/*
 * Pairs prepared food items with customer orders, one to one, through two mirrored maps. The lists
 * record every tracked item and order, whether linked or not. init must run before any other
 * method, and deallocate nulls everything. Adding an item links it to the first unlinked active
 * order of a serving customer that it matches exactly. Removing either side breaks the pair and
 * can hand the freed partner to another match, so the links follow items and orders as they come
 * and go.
 */
package com.taltavik.newgameproject.cooking;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.ColorRGBA;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.Point;
import com.taltavik.newgameproject.Game;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;

public class OrderTracker {
    /**
     * Despite the names, entries stay in these lists after being linked; link state lives only in
     * the maps.
     */
    public static ArrayList unassignedOrders;
    public static ArrayList unassignedItems;

    /**
     * Kept as mirrors: every link is written to both maps and removed from both.
     */
    public static DictionaryKeyValue orderToItem;
    public static DictionaryKeyValue itemToOrder;

    /**
     * Returns the first tracked item that is not yet linked and matches the order exactly. It does
     * not check whether the order itself is already linked; callers pass a new or just-freed
     * order.
     */
    public static FoodItem findItemForOrder(FoodOrder order){
        for(int i = 0; i < unassignedItems.size(); i++){
            FoodItem item = (FoodItem)unassignedItems.get(i);
            if(itemToOrder.get(item) != null){
                continue;
            }
            if(order.isExactMatch(item)){
                return item;
            }
        }
        return null;
    }

    /**
     * First scans the active, unlinked orders of serving customers, using a partial match when
     * checkIfIngredient is set and an exact match otherwise. The wider pass over all customers,
     * including their served orders, runs only when both the game flag and allCustomersOnly are
     * true.
     */
    public static FoodOrder findOrderForItem(FoodItem item, boolean checkIfIngredient, boolean allCustomersOnly){
        ArrayList customers = Customer.servingCustomers;
        for(int i = 0; i < customers.size(); i++){
            Customer customer = (Customer)customers.get(i);
            if(customer == null){
                continue;
            }

            ArrayList orders = customer.orders;
            for(int j = 0; j < orders.size(); j++){
                FoodOrder order = (FoodOrder)orders.get(j);
                if(!order.active) {
                    continue;
                }
                if(orderToItem.get(order) != null){
                    continue;
                }
                if(checkIfIngredient ? order.isPartialMatch(item) : order.isExactMatch(item)) {
                    return order;
                }
            }
        }

        if(Game.checkAllCustomersForOrderPlacement && allCustomersOnly) {
            ArrayList allCustomers = Customer.allCustomers;
            for (int i = 0; i < allCustomers.size(); i++) {
                Customer customer = (Customer) allCustomers.get(i);
                if (customer == null) {
                    continue;
                }

                // Builds a new list so that addAll does not alter the customer's own orders.
                ArrayList orders = new ArrayList(customer.orders);
                orders.addAll(customer.servedOrders);

                for (int j = 0; j < orders.size(); j++) {
                    FoodOrder order = (FoodOrder) orders.get(j);
                    if (!order.active) {
                        continue;
                    }
                    if (orderToItem.get(order) != null) {
                        continue;
                    }
                    if (checkIfIngredient ? order.isPartialMatch(item) : order.isExactMatch(item)) {
                        return order;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Tests a hypothetical item with one more ingredient, placed at the end or the front according
     * to appendIngredients, against unlinked orders by partial match. For example, [bun, patty]
     * with append and "cheese" becomes [bun, patty, cheese]. It returns null if the real item is
     * already linked.
     */
    public static FoodOrder findOrderWithIngredient(FoodItem item, String ingredient, boolean allCustomersOnly){
        FoodOrder linkedOrder = (FoodOrder) itemToOrder.get(item);
        if(linkedOrder != null){
            return null;
        }

        FoodItem copyItem = new FoodItem();
        copyItem.ingredients = new ArrayList(item.ingredients);

        if(item.appendIngredients){
            copyItem.ingredients.add(ingredient);
        }else {
            copyItem.ingredients.insert(0, ingredient);
        }
        return findOrderForItem(copyItem, true, allCustomersOnly);
    }

    /**
     * Same search as findOrderWithIngredient, but it skips the item's own link check and is gated
     * only by Game.allowOrderLinkUpdates.
     */
    public static FoodOrder findOrderWithIngredientChecked(FoodItem item, String ingredient, boolean allCustomersOnly){
        if(!Game.allowOrderLinkUpdates){
            return null;
        }
        FoodItem copyItem = new FoodItem();
        copyItem.ingredients = new ArrayList(item.ingredients);

        if(item.appendIngredients){
            copyItem.ingredients.add(ingredient);
        }else {
            copyItem.ingredients.insert(0, ingredient);
        }

        return findOrderForItem(copyItem, true, allCustomersOnly);
    }

    public static void deallocate(){
        orderToItem = null;
        unassignedOrders = null;
        unassignedItems = null;
        itemToOrder = null;
    }

    /**
     * Overwrites without unlinking earlier partners, so callers must ensure that neither side is
     * already linked, or the other map keeps a stale entry.
     */
    public static void assignItemToOrder(FoodItem item, FoodOrder order){
        orderToItem.put(order, item);
        itemToOrder.put(item, order);
    }

    /**
     * Returns null for an unlinked item or for an item whose order has gone inactive.
     */
    public static Customer getCustomerForItem(FoodItem item){
        FoodOrder order = (FoodOrder) itemToOrder.get(item);
        if(order == null || !order.active){
            return null;
        }
        return order.getCustomer();
    }

    public static void init(){
        unassignedItems = new ArrayList();
        unassignedOrders = new ArrayList();

        orderToItem = new DictionaryKeyValue();
        itemToOrder = new DictionaryKeyValue();
    }

    /**
     * Ignores links; any active order of a serving customer that needs the ingredient counts.
     */
    public static boolean hasOrderWithIngredient(String name) {
        ArrayList customers = Customer.servingCustomers;

        for(int i = 0; i < customers.size(); i++){
            Customer customer = (Customer) customers.get(i);

            if(customer == null){
                continue;
            }

            ArrayList orders = customer.orders;
            for(int j = 0; j < orders.size(); j++){
                FoodOrder order = (FoodOrder) orders.get(j);

                if(!order.active){
                    continue;
                }

                if(order.needsIngredient(name)){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Also ignores links, and uses a partial match, so an item still missing ingredients counts as
     * needed.
     */
    public static boolean isItemNeeded(FoodItem foodItem) {
        ArrayList customers = Customer.servingCustomers;

        for(int i = 0; i < customers.size(); i++){
            Customer customer = (Customer) customers.get(i);

            if(customer == null){
                continue;
            }

            ArrayList orders = customer.orders;
            for(int j = 0; j < orders.size(); j++){
                FoodOrder order = (FoodOrder) orders.get(j);

                if(!order.active){
                    continue;
                }

                if(order.isPartialMatch(foodItem)){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Duplicate adds are ignored. Linking uses exact matches among serving customers only.
     */
    public static void addItem(FoodItem foodItem) {
        if(unassignedItems.contains(foodItem)){
            return;
        }
        unassignedItems.add(foodItem);
        FoodOrder order = findOrderForItem(foodItem, false, false);
        if(order != null){
            assignItemToOrder(foodItem, order);
        }
    }

    /**
     * With checkOrders set, the freed order is offered to another tracked, unlinked item that
     * matches it exactly.
     */
    public static void removeItem(FoodItem foodItem, boolean checkOrders) {
        unassignedItems.remove(foodItem);
        FoodOrder order = (FoodOrder) itemToOrder.get(foodItem);
        if(order != null) {
            orderToItem.remove(order);
            itemToOrder.remove(foodItem);

            if(checkOrders) {
                FoodItem newItem = findItemForOrder(order);
                if (newItem != null) {
                    assignItemToOrder(newItem, order);
                }
            }
        }
    }

    /**
     * The removal must come first: addItem returns early for an item already in the list. The item
     * can lose its old order to another item before it searches again.
     */
    public static void refreshItem(FoodItem foodItem) {
        removeItem(foodItem, true);
        addItem(foodItem);
    }

    /**
     * Unlike addItem, this does not check for duplicates, so adding the same order twice puts it
     * in the list twice.
     */
    public static void addOrders(ArrayList orders) {
        for(int i = 0; i < orders.size(); i++){
            FoodOrder order = (FoodOrder) orders.get(i);
            unassignedOrders.add(order);

            FoodItem item = findItemForOrder(order);
            if(item != null){
                assignItemToOrder(item, order);
            }
        }
    }

    /**
     * Orders that are not tracked are ignored. With checkItems set, the freed item looks for
     * another exact match among serving customers.
     */
    public static void removeOrder(FoodOrder order, boolean checkItems) {
        if(!unassignedOrders.contains(order)){
            return;
        }
        unassignedOrders.remove(order);
        FoodItem item = (FoodItem) orderToItem.get(order);
        if(item != null){
            itemToOrder.remove(item);
            orderToItem.remove(order);

            if(checkItems) {
                FoodOrder newOrder = findOrderForItem(item, false, false);
                if(newOrder != null){
                    assignItemToOrder(item, newOrder);
                }
            }
        }
    }

    public static void removeOrders(ArrayList orders, boolean checkItems) {
        for(int i = 0; i < orders.size(); i++) {
            FoodOrder order = (FoodOrder) orders.get(i);
            removeOrder(order, checkItems);
        }
    }

    public static void paintDebug(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        if(!Debug.debugDraw){
            return;
        }

        // Draws a line for each linked pair, then a marker for every tracked item and order,
        // linked or not.
        Object[] itemsAssigned = itemToOrder.getAllKeys();
        for(int i = 0; i < itemsAssigned.length; i++) {
            Entity item = (FoodItem) itemsAssigned[i];
            Entity linkedOrder = (FoodOrder) itemToOrder.get(item);

            Bitmap.drawLine(polygonSpriteBatch, item.position.x, item.position.y, linkedOrder.position.x, linkedOrder.position.y, 2, 255, 100, 0, 255, point);
        }

        Iterator it = unassignedItems.iterator();
        while(it.hasNext()){
            FoodItem item = (FoodItem) it.next();
            Bitmap.drawPoint(polygonSpriteBatch, item.position.x, item.position.y, point, ColorRGBA.itemMarkerColor);
        }

        it = unassignedOrders.iterator();
        while(it.hasNext()){
            FoodOrder item = (FoodOrder) it.next();
            Bitmap.drawPoint(polygonSpriteBatch, item.position.x, item.position.y, point, ColorRGBA.orderMarkerColor);
        }
    }
}
