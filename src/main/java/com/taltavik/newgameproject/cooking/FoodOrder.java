package com.taltavik.newgameproject.cooking;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.newgameproject.Game;
import com.taltavik.platform.ArrayList;

/**
 * One dish a customer wants, shown in the customer's order bubble. itemNames are the dish's
 * ingredients; a food matches exactly when it holds the same ingredients (in any order) and is
 * neither cooking nor burned. Once served, the food flies into the bubble; on arrival the order
 * tells its customer with event 621 (order filled).
 */
public class FoodOrder extends GameObject {
    public static final int stateWaiting = 0;
    public static final int stateServing = 1;
    public static final int stateServed = 2;
    private static final float SERVE_SPEED = 0.2f;

    public boolean active;
    public ArrayList<String> itemNames;
    public ArrayList items;
    /** Vertical offset of this order from the panel's top bone. */
    public float elapsed;
    public int comboCount;
    public int state = stateWaiting;
    public FoodItem pendingItem;
    private final Customer customer;

    public FoodOrder(Customer customer) {
        super(366);
        this.customer = customer;
    }

    /** Whether served orders also count when looking for a food's prerequisites. */
    public static boolean isValid(String foodName) {
        return Game.checkAllCustomersForOrderPlacement && CookingJsonInfo.findFood(foodName) != null;
    }

    public Customer getCustomer() {
        return customer;
    }

    public boolean isExactMatch(FoodItem item) {
        return item.ingredients.size() == itemNames.size() && isPartialMatch(item) && !item.isCooking();
    }

    /** The food's ingredients all belong to this dish, so it can still grow into it. */
    public boolean isPartialMatch(FoodItem item) {
        if (item.isBurned()) return false;
        ArrayList<String> left = new ArrayList<>(itemNames);
        for (int i = 0; i < item.ingredients.size(); i++) {
            if (!left.remove(item.ingredients.get(i))) return false;
        }
        return true;
    }

    public boolean needsIngredient(String name) {
        return itemNames.contains(name);
    }

    /** Ingredients the food still lacks for this dish. */
    public int countRemaining(FoodItem item) {
        return itemNames.size() - item.ingredients.size();
    }

    public int totalPrice() {
        int total = 0;
        for (int i = 0; i < itemNames.size(); i++) {
            FoodInfo info = CookingJsonInfo.findFood(itemNames.get(i));
            if (info != null) total += (int) info.price;
        }
        return total;
    }

    /** Places the bubble's dish; a served food moves a share of the way there each call. */
    public void setPosition(float x, float y) {
        position.set(x, y);
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                FoodItem f = (FoodItem) items.get(i);
                if (f.parent == null) {
                    f.position.set(x, y);
                    f.updateFromParent(x, y, 0, 1, 1);
                }
                f.saveOldParameters();
                f.update();
                f.updateChildren();
            }
        }
        if (state == stateServing && pendingItem != null) {
            float dx = x - pendingItem.position.x;
            float dy = y - pendingItem.position.y;
            pendingItem.position.set(pendingItem.position.x + dx * SERVE_SPEED, pendingItem.position.y + dy * SERVE_SPEED);
            pendingItem.updateChildren();
            if (dx * dx + dy * dy < 400) {
                state = stateServed;
                pendingItem.setRemove(true);
                pendingItem = null;
                customer.onExternalEvent(621, this);
            }
        }
    }

    @Override
    public void paint(PolygonSpriteBatch batch, Point offset) {
        if (items == null || state == stateServed) return;
        for (int i = 0; i < items.size(); i++) {
            ((FoodItem) items.get(i)).paint(batch, offset);
        }
    }

    @Override
    public void deallocate() {
        if (items != null) {
            for (int i = 0; i < items.size(); i++) ((FoodItem) items.get(i)).deallocate();
            items = null;
        }
        pendingItem = null;
        super.deallocate();
    }

    @Override
    public void update() {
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
