/*
 * Builds one cooking level from JSON and Spine assets in the current level's bundle folder. The
 * constructor finds the folder and theme, then parses the level file into container metadata. It
 * then picks music and a background decoration set from the manifest, and loads the layout, food
 * and container skeletons. Next it registers the containers with the PolygonMap, creates the
 * customer manager and collects customer seat bones. The static deco and music pools persist
 * across levels of the same folder and are dropped when the folder changes. Customer bones work as
 * a free list: popCustomerBone takes one and releaseCustomerBone gives it back.
 */
package com.taltavik.newgameproject.jsonLevels;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.esotericsoftware.spine.Bone;
import com.taltavik.ext_gamemanager.assetbundles.AssetsBundleManager;
import com.taltavik.gamemanager.NumberPool;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.gamemanager.levels.LevelInfo;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.cooking.CookingJsonInfo;
import com.taltavik.newgameproject.cooking.CustomContainer;
import com.taltavik.newgameproject.cooking.Customer;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;

public class JSONLevelMap implements AnimationEventListener {
    public ArrayList<UVScrollingBackground> backgrounds;
    /**
     * Bundle folder of the last level built; the constructor compares it with the current folder
     * to decide whether the static pools are kept.
     */
    public static String levelFolder;
    /**
     * Pool over every deco set in the manifest; it stays null when the manifest has no decoSets or
     * an empty one.
     */
    public static NumberPool decoPool;
    public static DictionaryKeyValue decoSetsByName; //Stores all deco sets by name; selection is made from a pool according to theme
    /**
     * Maps a theme name to a NumberPool of the deco sets whose names contain that theme; entries
     * are built lazily and cached.
     */
    public static DictionaryKeyValue decoSetsByTheme;
    public static NumberPool musicPool;
    public FoodContainerLayout layout;
    /**
     * Bone "bg" of the layout skeleton; every background layer is drawn centred on its world
     * position.
     */
    public Bone bgBone;
    public ArrayList<JSONLevelContainerMetaData> containerData;
    public SkeletonResources containersSkeleton;
    public SkeletonResources foodSkeleton;
    /**
     * Seat bones not yet given to a customer.
     */
    public ArrayList<Bone> customerBones;
    public JSONLevelCustomerManager customerManager;
    public String theme = "halloween";

    public JSONLevelMap() {


        // The comparison must run before levelFolder is overwritten below; otherwise the pools
        // would never be reset on a folder change.
        if (!JSONLevelInfoReader.getBundleName(LevelInfo.getCurrentLevel().getIndex()).equals(levelFolder)) {

            //Reset decos and music
            decoPool = null;
            musicPool = null;
            decoSetsByTheme = null;
            decoSetsByName = null;

        }
        levelFolder = JSONLevelInfoReader.getBundleName(LevelInfo.getCurrentLevel().getIndex());
        theme = ManifestReader.getThemeForLevel(LevelInfo.getCurrentLevel().getIndex());

        // Example: bundle "b", theme "halloween" and level index 0 give
        // "b/themes/halloween/levels/level1.json".
        JsonValue LJson = new JsonReader().parse(AssetsBundleManager.readFile(
                JSONLevelInfoReader.getBundleName(LevelInfo.getCurrentLevel().getIndex()) + "/themes/" + theme + "/levels/" + "level" + (LevelInfo.getCurrentLevel().getIndex() + 1) + ".json"
        ));

        //Containers
        JsonValue containerArray = LJson.get("containers");
        // containerData must be filled before loadContainers runs, because that method builds one
        // container per entry.
        containerData = new ArrayList<>();
        for (int i = 0; i < containerArray.size; i++) {
            JSONLevelContainerMetaData container = new JSONLevelContainerMetaData(containerArray.get(i));
            containerData.add(container);
        }

        //---------------------------------------Music and decos ---------------------------------

        JsonValue manifest = ManifestReader.getManifest();

        // Both loaders call manifest.has directly, so ManifestReader.loadManifest must have set a
        // manifest before a level is built.
        loadMusicSets(manifest);

        loadBackgrounds(LJson, manifest);

        //----------------- Food Layout elements -------------------------------------------------


        SkeletonResources layoutSkeleton = new SkeletonResources(levelFolder + "/themes/" + theme + "/layout_skeleton", 1);

        // The layout must exist before loadContainers, which parents each container to one of its
        // bones.
        layout = new FoodContainerLayout(layoutSkeleton);
        bgBone = layout.animation.spineSkeleton.skeleton.findBone("bg");

        foodSkeleton = new SkeletonResources(levelFolder + "/themes/" + theme + "/food_skeleton", 1);
        containersSkeleton = new SkeletonResources(levelFolder + "/themes/" + theme + "/containers_skeleton", 1);

        loadContainers();

        initCustomers(LJson.get("customer"));

        customerBones = new ArrayList<>();

        // Collects bones customer1 to customer10 and stops at the first missing number; if
        // customer3 is absent, only customer1 and customer2 are used.
        for (int i = 0; i < 10; i++) {
            Bone b = layout.animation.spineSkeleton.skeleton.findBone("customer" + (i + 1));
            if (b != null) {
                customerBones.add(b);
            } else {
                break;
            }
        }

    }

    /**
     * Drops the static pools without deallocating them, so the next level rebuilds them from the
     * manifest.
     */
    public static void resetPools() {

        decoPool = null;
        decoSetsByName = null;
        musicPool = null;
        decoSetsByTheme = null;

    }

    /**
     * A level's own "decoSet" key picks a set by name. Otherwise a set is drawn from the theme's
     * pool, or from the pool of all sets when no set name matches the theme. Each entry of the
     * chosen set becomes one background layer.
     */
    public final void loadBackgrounds(JsonValue LJson, JsonValue manifest) {
        if (decoPool == null) {
            if (manifest.has("decoSets")) {

                decoSetsByName = new DictionaryKeyValue();
                decoSetsByTheme = new DictionaryKeyValue();

                JsonValue decoArray = manifest.get("decoSets");

                // An empty decoSets array leaves decoPool null, so the next call rebuilds both
                // dictionaries and the level gets no backgrounds.
                if (decoArray.size > 0) {
                    JsonValue[] decosets = new JsonValue[decoArray.size];

                    for (int i = 0; i < decoArray.size; i++) {
                        decosets[i] = decoArray.get(i);
                        // Keys are the child names, so decoSets is read as an object whose members
                        // are named sets.
                        decoSetsByName.put(decosets[i].name(), decosets[i]);
                    }

                    decoPool = new NumberPool(decosets);

                }
            }
        }

        backgrounds = new ArrayList<>();
        if (decoPool != null) {
            JsonValue decoSet;
            if (LJson.has("decoSet")) {
                decoSet = (JsonValue) decoSetsByName.get(LJson.getString("decoSet"));
            } else {
                // Each theme's pool is built once and reused while decoSetsByTheme survives.
                if (decoSetsByTheme.get(theme) == null) {
                    ArrayList<JsonValue> temp = new ArrayList<>();

                    Object[] keys = decoSetsByName.getAllKeys();
                    for (int i = 0; i < keys.length; i++) {
                        String key = (String) keys[i];
                        // This is a substring match: theme "halloween" selects both "halloween"
                        // and "halloween_2".
                        if (key.contains(theme)) {
                            temp.add((JsonValue) decoSetsByName.get(key));
                        }
                    }

                    if (temp.size() > 0) {
                        JsonValue[] poolInts = new JsonValue[temp.size()];

                        for (int i = 0; i < poolInts.length; i++) {
                            poolInts[i] = temp.get(i);
                        }

                        decoSetsByTheme.put(theme, new NumberPool(poolInts));
                    }

                }

                NumberPool pool = (NumberPool) decoSetsByTheme.getOrDefault(theme, null);
                decoSet = (JsonValue) ((pool == null) ? (decoPool.getNext()) : (pool.getNext()));
            }

            // Layers are added in the set's order, which is also the order drawBackgrounds paints
            // them.
            for (int i = 0; i < decoSet.size; i++) {
                JsonValue backgroundinfo = decoSet.get(i);
                UVScrollingBackground bg = new UVScrollingBackground(backgroundinfo);
                backgrounds.add(bg);

            }

        }
    }

    /**
     * Reads the strings under musicSets.levelMusic into a pool once; the pool is kept for as long
     * as musicPool stays non-null.
     */
    public final void loadMusicSets(JsonValue manifest) {
        if (manifest.has("musicSets")) {
            if (musicPool == null) {
                JsonValue musicSetsRoot = manifest.get("musicSets");

                JsonValue musicJV = musicSetsRoot.get("levelMusic");


                int l = musicJV.size;
                String[] array = new String[l];
                for (int i = 0; i < l; i++) {
                    array[i] = musicJV.getString(i);
                }
                musicPool = new NumberPool(array);
            }


        }
    }


    public SkeletonResources getFoodSkeleton() {
        return foodSkeleton;
    }


    /**
     * This also clears the static pools, so even a level in the same folder rebuilds them.
     * Afterwards the lists are null and the draw and customer methods must not be called.
     */
    public void deallocate() {

        //bgs
        for (int i = 0; i < backgrounds.size(); i++) {
            backgrounds.get(i).deallocate();
        }
        backgrounds = null;


        if (decoPool != null) {
            decoPool.deallocate();
        }
        decoPool = null;

        if (musicPool != null) {
            musicPool.deallocate();
        }
        musicPool = null;

        if (decoSetsByName != null) {
            decoSetsByName.clear();
        }
        decoSetsByName = null;

        if (decoSetsByTheme != null) {
            decoSetsByTheme.clear();
        }
        decoSetsByTheme = null;


        bgBone = null;


        if (containersSkeleton != null) {
            containersSkeleton.dispose();
        }
        containersSkeleton = null;

        if (foodSkeleton != null) {
            foodSkeleton.dispose();
        }
        foodSkeleton = null;

        if(layout != null){
            layout.deallocate();
        }
        layout = null;

        if (customerBones != null) {
            customerBones.clear();
            customerBones = null;
        }

        if (containerData != null) {
            containerData.clear();

        }
        containerData = null;

        if (customerBones != null) {
            customerBones.clear();

        }
        customerBones = null;
        bgBone = null;

        if (customerManager != null) {
            customerManager.deallocate();
        }
        customerManager = null;
        theme = null;

    }

    /**
     * Returns null when no seat is free. Otherwise it takes the bone at index
     * PlatformService.getRandom(size) and removes it until releaseCustomerBone returns it.
     */
    public Bone popCustomerBone() {
        if (this.hasFreeCustomerBone()) {

            Bone b = customerBones.get(PlatformService.getRandom(customerBones.size()));
            customerBones.remove(b);
            return b;

        }
        return null;
    }

    public boolean canServeCustomer(Customer customer) {
        return customerManager.hasOtherActiveCustomer(customer);

    }

    public boolean hasFreeCustomerBone() {
        return customerBones.size() > 0;
    }

    /**
     * Food and container definitions are parsed first; a failure is only printed, so the level
     * still builds. Empty slots use the food skeleton and the others use the containers skeleton.
     * Each container is registered under its defaultBone name and parented to the bone named by
     * its metadata.
     */
    public final void loadContainers() {

        try {
            CookingJsonInfo.parseFoods(levelFolder + "/themes/" + theme + "/" + "food.json");

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            CookingJsonInfo.parseContainers(levelFolder + "/themes/" + theme + "/" + "containers.json");

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        for (int i = 0; i < containerData.size(); i++) {

            JSONLevelContainerMetaData containerMetaData = containerData.get(i);
            EntityMapInfo mapInfo = new EntityMapInfo();
            mapInfo.init();

            mapInfo.name = containerMetaData.defaultBone;
            mapInfo.attributes = containerMetaData.attributes;

            SkeletonResources res = containerMetaData.isEmptySlot ? foodSkeleton : containersSkeleton;
            CustomContainer container = new CustomContainer(res, mapInfo);
            container.drawOrder = 10;

            PolygonMap.entities.put(mapInfo.name, container);
            PolygonMap.getInstance().addEntity(container);
            Bone b = layout.animation.spineSkeleton.skeleton.findBone(containerMetaData.bone);
            container.setParentBone(b);

        }

        // The layout entity is added after all containers.
        PolygonMap.getInstance().addEntity(layout);

    }

    public final void initCustomers(JsonValue customerJV) {
        customerManager = new JSONLevelCustomerManager(this, customerJV);

    }

    /**
     * Clearing parentBone makes a second release of the same customer do nothing, and the contains
     * check keeps the free list free of duplicates.
     */
    public void releaseCustomerBone(Customer customer) {

        if (customer.parentBone != null) {
            if (!customerBones.contains(customer.parentBone)) {
                customerBones.add(customer.parentBone);
            }

            customer.parentBone = null;
        }
    }

    /**
     * Plays the next entry of the music pool at volume 1.0; nothing plays when the manifest had no
     * musicSets.
     */
    public void playLevelMusic() {
        if (musicPool != null) {
            MusicManager.playMusic(1.0f, (String) musicPool.getNext(), -1);
        }


    }

    public void removeCustomer(Customer customer) {
        customerManager.removeActiveCustomer(customer);
    }

    public void drawBackgrounds(PolygonSpriteBatch batch) {
        for (int i = 0; i < backgrounds.size(); i++) {
            // Needs bgBone to be non-null, which means the layout skeleton must contain a "bg"
            // bone.
            backgrounds.get(i).draw(batch, bgBone.getWorldX(), bgBone.getWorldY());
        }
    }

    /** The level runs: no screen is shown over it. */
    public boolean isActive() {
        return com.taltavik.newgameproject.views.ViewGameplay.currentScreen == null;
    }

    /**
     * The static spawn timer is checked before the manager updates its customers.
     */
    public void updateCustomers() {
        Customer.checkSpawnTimer();
        customerManager.update();
    }

    //INTERFACE
    @Override
    public void animationEventOfSkeleton(int skeletonIndex, float trackIndex, String eventName) {
    }

    /**
     * Like the other two animation callbacks, this one is empty, so skeleton events do not affect
     * the map.
     */
    @Override
    public void animationInterruptedOfSkeleton(int skeletonIndex, int trackIndex) {
    }

    @Override
    public void animationStateCompleteOfSkeleton(int skeletonIndex) {
    }


}
