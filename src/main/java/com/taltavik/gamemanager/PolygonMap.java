package com.taltavik.gamemanager;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.ext_gamemanager.assetbundles.AssetsBundleManager;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;

/**
 * The level map (one at a time): every entity of the level, by name and in paint order.
 * {@link #create()} starts an empty map, {@link #load} reads the .map files and has the entity
 * creator build their entities, {@link #initialize()} tells every entity that all exist. Each
 * frame {@link #update()} updates the objects inside the update rect (the camera rect widened by
 * half a screen each way) plus those kept alive, {@link #postUpdate()} drops the objects marked
 * for removal, and {@link #paint}/{@link #paintGUI} draw world and screen-space entities in
 * drawOrder.
 */
public class PolygonMap {
    /** Builds the entity for one map record; null skips the record. */
    public interface EntityCreator {
        Entity createEntity(PolygonMap map, EntityMapInfo info);
    }

    private static PolygonMap instance;

    /** Every named entity of the map (and switches, music nodes) by name. */
    public static DictionaryKeyValue<String, Object> entities = new DictionaryKeyValue<>();
    /** The part of the world the camera shows. */
    public static Rect cameraRect = new Rect();

    /** The camera's top left: world entities are painted shifted by minus this. */
    public Point cameraOffset = new Point();
    /** The camera rect widened by half a screen on each side; objects outside it sleep. */
    public Rect updateRect = new Rect();
    public int mapId;
    public String imageFolder;
    public String textureExtension;
    public String dataFolder;

    /** Every entity of the map, in the order added (the recorder's playback walks it). */
    public final ArrayList<Entity> entityList = new ArrayList<>();
    private final ArrayList<GameObject> gameObjects = new ArrayList<>();
    private final ArrayList<GameObject> keepAliveObjects = new ArrayList<>();
    private final ArrayList<Entity> pending = new ArrayList<>();
    private final ArrayList<Entity> sleeping = new ArrayList<>();
    private boolean updating;

    /** Starts a new, empty map and makes it the current one. */
    public static PolygonMap create() {
        if (instance != null) {
            instance.deallocate();
        }
        entities = new DictionaryKeyValue<>();
        instance = new PolygonMap();
        CameraController.polygon = instance;
        return instance;
    }

    public static PolygonMap getInstance() {
        return instance;
    }

    /**
     * Reads each .map file: blocks of "key:value" lines between "=====###=====" and
     * "=====***=====" lines, one per entity (see EntityMapInfo.init(String, DictionaryKeyValue)).
     * A file that is missing is reported and skipped. A map of a downloaded asset bundle is read
     * from where it was extracted.
     */
    public void load(int mapId, String[] mapPaths, String imageFolder, String textureExtension, String dataFolder, EntityCreator creator) {
        this.mapId = mapId;
        this.imageFolder = imageFolder;
        this.textureExtension = textureExtension;
        this.dataFolder = dataFolder;
        for (String path : mapPaths) {
            FileHandle file = AssetsBundleManager.getFileHandle(path);
            if (!file.exists()) {
                Debug.printError("PolygonMap: no map file " + path);
                continue;
            }
            ArrayList<DictionaryKeyValue<String, String>> blocks = readBlocks(file.readString("UTF-8"));
            for (int i = 0; i < blocks.size(); i++) {
                EntityMapInfo info = new EntityMapInfo();
                info.init(imageFolder, blocks.get(i));
                Entity entity = creator == null ? null : creator.createEntity(this, info);
                if (entity != null) {
                    addEntity(entity);
                }
            }
        }
    }

    /** The "key:value" blocks of a map text. */
    public static ArrayList<DictionaryKeyValue<String, String>> readBlocks(String text) {
        ArrayList<DictionaryKeyValue<String, String>> blocks = new ArrayList<>();
        DictionaryKeyValue<String, String> block = null;
        for (String raw : text.split("\r?\n")) {
            String line = raw.trim();
            if (line.equals("=====###=====")) {
                block = new DictionaryKeyValue<>();
            } else if (line.equals("=====***=====")) {
                if (block != null) {
                    blocks.add(block);
                }
                block = null;
            } else if (block != null) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    block.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
                }
            }
        }
        return blocks;
    }

    /** Tells every entity that the whole level exists, and takes the camera rect. */
    public void initialize() {
        flushPending();
        updateCameraRects();
        for (int i = 0; i < entityList.size(); i++) {
            entityList.get(i).onCreatedAllObjects();
        }
    }

    /**
     * Adds an entity to the map (a GameObject also to the updated objects). Entities added during
     * update() join at the start of the next frame's update.
     */
    public void addEntity(Entity entity) {
        if (updating) {
            pending.add(entity);
            return;
        }
        if (entityList.contains(entity)) {
            return;
        }
        entityList.add(entity);
        if (entity instanceof GameObject) {
            gameObjects.add((GameObject) entity);
            // a new object has not been in the update rect yet: it comes into it (onAwake) on its first update
            sleeping.add(entity);
            if (((GameObject) entity).isEnemy) {
                enemyList.add((GameObject) entity);
            }
        }
        if (entity.name != null && !entity.name.isEmpty() && !entities.containsKey(entity.name)) {
            entities.put(entity.name, entity);
        }
    }

    public void addGameObject(GameObject object) {
        addEntity(object);
    }

    /** The object is updated every frame, even outside the update rect. */
    public void addKeepAliveObject(GameObject object) {
        if (!keepAliveObjects.contains(object)) {
            keepAliveObjects.add(object);
        }
    }

    public ArrayList<GameObject> getGameObjects() {
        return gameObjects;
    }

    public ArrayList<Entity> getEntities() {
        return entityList;
    }

    /** The candidate nearest to the object (by position), other than itself; null if none. */
    public GameObject getNearestObject(GameObject from, ArrayList<GameObject> candidates) {
        GameObject nearest = null;
        float best = Float.MAX_VALUE;
        for (int i = 0; i < candidates.size(); i++) {
            GameObject candidate = candidates.get(i);
            if (candidate == null || candidate == from || candidate.position == null) {
                continue;
            }
            float dx = candidate.position.x - from.position.x;
            float dy = candidate.position.y - from.position.y;
            float d = dx * dx + dy * dy;
            if (d < best) {
                best = d;
                nearest = candidate;
            }
        }
        return nearest;
    }

    private void flushPending() {
        if (pending.size() == 0) {
            return;
        }
        Object[] added = pending.toArray();
        pending.clear();
        for (Object entity : added) {
            addEntity((Entity) entity);
        }
    }

    private void updateCameraRects() {
        CameraController.getCameraRect(cameraRect);
        cameraOffset.set(cameraRect.left, cameraRect.top);
        float padX = cameraRect.getWidth() / 2f;
        float padY = cameraRect.getHeight() / 2f;
        updateRect.left = cameraRect.left - padX;
        updateRect.right = cameraRect.right + padX;
        updateRect.top = cameraRect.top - padY;
        updateRect.bottom = cameraRect.bottom + padY;
    }

    /**
     * Updates every object inside the update rect, kept alive or marked for removal; an object
     * leaving the rect gets onSleep, one coming (back) into it onAwake.
     */
    public void update() {
        flushPending();
        updateCameraRects();
        updating = true;
        try {
            for (int i = 0; i < gameObjects.size(); i++) {
                GameObject object = gameObjects.get(i);
                boolean active = object.shouldRemove() || keepAliveObjects.contains(object) || object.shouldUpdateObject(updateRect);
                if (!active) {
                    if (!sleeping.contains(object)) {
                        sleeping.add(object);
                        object.onSleep();
                    }
                    continue;
                }
                if (sleeping.remove(object)) {
                    object.onAwake();
                }
                object.saveOldParameters();
                object.update();
                if (object.isDelayedUpdateDue()) {
                    object.delayedUpdate();
                }
                if (object.childrenList != null) {
                    object.updateChildren();
                }
            }
        } finally {
            updating = false;
        }
    }

    /**
     * Re-checks an object that moved against the update rect at once: a sleeping object that is
     * now inside it wakes (onAwake) without waiting for the next update.
     */
    public void updateObject(GameObject object) {
        if (sleeping.contains(object) && object.shouldUpdateObject(updateRect)) {
            sleeping.remove(object);
            object.onAwake();
        }
    }

    /** Removes the objects marked for removal; each gets onDestroy first. */
    public void postUpdate() {
        for (int i = gameObjects.size() - 1; i >= 0; i--) {
            GameObject object = gameObjects.get(i);
            if (!object.shouldRemove()) {
                continue;
            }
            gameObjects.removeAt(i);
            entityList.remove(object);
            keepAliveObjects.remove(object);
            sleeping.remove(object);
            if (object.name != null && entities.get(object.name) == object) {
                entities.remove(object.name);
            }
            if (object.collision != null) {
                object.collision.deallocate();
                object.collision = null;
            }
            object.onDestroy();
        }
        flushPending();
    }

    /** Sorts list[start..end] by drawOrder, keeping the added order among equals. */
    public void sortEntities(int start, int end, ArrayList<Entity> list) {
        list.list.subList(start, end + 1).sort((a, b) -> Float.compare(a.drawOrder, b.drawOrder));
    }

    /** The entities in paint order: by drawOrder, then by the order they were added. */
    private Entity[] sorted() {
        Object[] all = entityList.toArray();
        Entity[] list = new Entity[all.length];
        for (int i = 0; i < all.length; i++) {
            list[i] = (Entity) all[i];
        }
        java.util.Arrays.sort(list, (a, b) -> Float.compare(a.drawOrder, b.drawOrder));
        return list;
    }

    /** Paints the world entities, shifted by the camera. */
    public void paint(PolygonSpriteBatch batch) {
        for (Entity entity : sorted()) {
            if (!entity.isGUIEntity && !entity.hide) {
                entity.paint(batch, cameraOffset);
            }
        }
    }

    /** Paints the screen-space entities. */
    public void paintGUI(PolygonSpriteBatch batch) {
        for (Entity entity : sorted()) {
            if (entity.isGUIEntity && !entity.hide) {
                entity.paint(batch, Point.ZERO);
            }
        }
    }

    /** Releases every entity of the map. */
    public void deallocate() {
        Object[] all = entityList.toArray();
        entityList.clear();
        gameObjects.clear();
        keepAliveObjects.clear();
        enemyList.clear();
        sleeping.clear();
        pending.clear();
        for (Object entity : all) {
            ((Entity) entity)._deallocateClass();
        }
        if (instance == this) {
            instance = null;
            entities = new DictionaryKeyValue<>();
        }
    }

    /** The map's collision polygons (ground, walls) that bullets test against. */
    public ArrayList<com.taltavik.gamemanager.collisions.CollisionPoly> collisionPolys = new ArrayList<>();

    /** The first collision polygon whose type shares a bit with mask and that holds (x, y), or null. */
    public com.taltavik.gamemanager.collisions.CollisionPoly getCollisionPolyAt(float x, float y, int mask) {
        for (int i = 0; i < collisionPolys.size(); i++) {
            com.taltavik.gamemanager.collisions.CollisionPoly poly = collisionPolys.get(i);
            if ((poly.type & mask) != 0 && poly.containsPoint(x, y)) return poly;
        }
        return null;
    }

    /** The map's enemies (game objects with isEnemy), added with them; an enemy takes itself out when destroyed. */
    public ArrayList<GameObject> enemyList = new ArrayList<>();

    /** The enemies' custom bullets (bullets of type 2) now on the map, in a new list. */
    public ArrayList<GameObject> getCustomBullets() {
        ArrayList<GameObject> bullets = new ArrayList<>();
        for (int i = 0; i < gameObjects.size(); i++) {
            GameObject object = gameObjects.get(i);
            if (object.isBullet && object.type == 2) bullets.add(object);
        }
        return bullets;
    }

    /** The collision polygons that hold (x, y), by their index in collisionPolys; empty when none. */
    public DictionaryKeyValue<Integer, com.taltavik.gamemanager.collisions.CollisionPoly> getPolygonsAt(float x, float y) {
        DictionaryKeyValue<Integer, com.taltavik.gamemanager.collisions.CollisionPoly> found = new DictionaryKeyValue<>();
        for (int i = 0; i < collisionPolys.size(); i++) {
            if (collisionPolys.get(i).containsPoint(x, y)) found.put(i, collisionPolys.get(i));
        }
        return found;
    }

    /** As getCollisionPolyAt, trying the hint (the polygon found last time) first. */
    public com.taltavik.gamemanager.collisions.CollisionPoly getCollisionPolyWithHint(float x, float y, int mask, com.taltavik.gamemanager.collisions.CollisionPoly hint) {
        if (hint != null && (hint.type & mask) != 0 && hint.containsPoint(x, y)) return hint;
        return getCollisionPolyAt(x, y, mask);
    }
}
