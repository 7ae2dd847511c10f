package com.taltavik.newgameproject.cooking;

import com.badlogic.gdx.utils.JsonValue;

/**
 * One "allIngredients" entry of a food.json file, keyed by its name. needsBase marks a food that is
 * only placed onto a slot already holding its prerequisite; onlyBase limits that to slots holding a
 * single ingredient. Two infos are equal when their names are, so the first definition wins.
 */
public class FoodInfo {
    public String foodName;
    public boolean needsBase;
    public boolean onlyBase;
    public boolean canStack;
    public float drawOrder;
    public float price;

    public FoodInfo(JsonValue json) {
        foodName = json.name.trim();
        needsBase = json.getBoolean("needsBase", false);
        onlyBase = json.getBoolean("onlyBase", false);
        canStack = json.getBoolean("canStack", true);
        drawOrder = json.getFloat("drawOrder", 0);
        price = json.getFloat("price", 0);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof FoodInfo && ((FoodInfo) other).foodName.equals(foodName);
    }

    @Override
    public int hashCode() {
        return foodName.hashCode();
    }
}
