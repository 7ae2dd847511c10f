/*
 * Keeps static registries of food and container definitions parsed from JSON asset files.
 * initLists must run before any parsing, and loadDefaultFoods creates the dish dictionary. loadAll
 * reads the default files, and loadLiveEvent adds the active event's files on top. Duplicates are
 * skipped: foods and containers by list contains, dishes by name key, so entries loaded earlier
 * win.
 */
package com.taltavik.newgameproject.cooking;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.taltavik.ext_gamemanager.assetbundles.AssetsBundleManager;
import com.taltavik.newgameproject.dynamicConfig.LiveEventManager;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;

public class CookingJsonInfo {
    public static DictionaryKeyValue foodsByName;
    public static ArrayList foods;
    public static ArrayList containers;

    public static void initLists() {
        foods = new ArrayList();
        containers = new ArrayList();
    }

    /**
     * Linear search by containerName that returns null when nothing matches; ContainerSlot
     * dereferences the result without a check.
     */
    public static ContainerInfo findContainer(String itemId){
        for(int i=0;i<containers.size();i++){
            if( ((ContainerInfo)containers.get(i)).containerName.equals(itemId)){
                return  ((ContainerInfo)containers.get(i));
            }
        }
        return null;

    }
    public static FoodInfo findFood(String foodName) {

        for (int i = 0; i < foods.size(); i++) {
            if (((FoodInfo) foods.get(i)).foodName.equals(foodName)) {
                return (FoodInfo) foods.get(i);
            }
        }
        return null;
    }

    public static void loadAll(){
        loadDefaultFoods();
        loadDefaultContainers();
    }

    /**
     * Does nothing unless a live event is active; either asset path may be absent and is then
     * skipped.
     */
    public static void loadLiveEvent(){
        if (LiveEventManager.isCurrentActive()) {
            String foodJson = LiveEventManager.current.info.assets.get("foodJson");
            if(foodJson != null){
                com.taltavik.newgameproject.cooking.CookingJsonInfo.parseFoods(foodJson);
            }
            String containersJson = LiveEventManager.current.info.assets.get("containersJson");
            if(containersJson != null){
                com.taltavik.newgameproject.cooking.CookingJsonInfo.parseContainers(containersJson);
            }
        }
    }

    public static void loadDefaultContainers(){
        parseContainers("jsonFiles/containers.json");
    }

    /**
     * Reads the top-level "containers" array and adds each element as a ContainerInfo that the
     * list does not already contain.
     */
    public static void parseContainers(String path){
        JsonReader reader = new JsonReader();

        JsonValue containersJson = reader.parse(AssetsBundleManager.getFileHandle(path)).get("containers");

        // Load Containers
        for (int i = 0, count = containersJson.size; i < count; i++) {
            JsonValue containerJson = containersJson.get(i);

            ContainerInfo containerInfo = new ContainerInfo(containerJson);
            if(!containers.contains(containerInfo)){
                containers.add(containerInfo);
            }
        }
    }

    public static void parseFoods(String path) {
        JsonReader reader = new JsonReader();

        JsonValue dishesJson = reader.parse(AssetsBundleManager.getFileHandle(path));

        // Load all ingredients
        JsonValue ingredientsJson = dishesJson.get("allIngredients");

        for (int i = 0, count = ingredientsJson.size; i < count; i++) {
            JsonValue foodJson = ingredientsJson.get(i);
            FoodInfo food = new FoodInfo(foodJson);
            if(!foods.contains(food)){
                foods.add(food);
            }

        }

        // Load Food Items
        dishesJson = dishesJson.get("dishes");

        for (int i = 0, count = dishesJson.size; i < count; i++) {
            JsonValue foodJson = dishesJson.get(i);
            // Dish keys are the trimmed member names, and ingredients are the member names of
            // "ingredients". Example: {" Salad ": {"ingredients": {"lettuce":1,"tomato":1}}} gives
            // "Salad" → [lettuce, tomato].
            String foodName = foodJson.name.trim();

            // A dish already present keeps its first definition.
            if (!foodsByName.containsKey(foodName)) {
                JsonValue ingredients = foodJson.get("ingredients");
                ArrayList<String> ingredientsArray = new ArrayList<String>(ingredients.size);

                for (int j = 0, count1 = ingredients.size; j < count1; j++) {
                    ingredientsArray.add(ingredients.get(j).name);
                }
                foodsByName.put(foodName, ingredientsArray);
            }

        }
    }

    public static void loadDefaultFoods() {
        // A fresh dictionary drops earlier dish entries, but the foods and containers lists are
        // not cleared here.
        foodsByName = new DictionaryKeyValue();
        parseFoods("jsonFiles/food.json");
    }
}
