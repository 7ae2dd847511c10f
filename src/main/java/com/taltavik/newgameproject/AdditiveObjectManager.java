package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.Point;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;

/**
 * Entities drawn with additive blending are queued per layer while the map paints, then drawn
 * together by paintQueue, which empties the layer.
 */
public class AdditiveObjectManager {
    public static DictionaryKeyValue<Integer, ArrayList<Entity>> queues = new DictionaryKeyValue<>();

    public static void addToPaintQueue(int layer, Entity entity) {
        ArrayList<Entity> queue = queues.get(layer);
        if (queue == null) {
            queue = new ArrayList<>();
            queues.put(layer, queue);
        }
        queue.add(entity);
    }

    public static void paintQueue(int layer, PolygonSpriteBatch batch, Point cameraOffset) {
        ArrayList<Entity> queue = queues.get(layer);
        if (queue == null) return;
        for (int i = 0; i < queue.size(); i++) {
            queue.get(i).paint(batch, cameraOffset);
        }
        queue.clear();
    }
}
