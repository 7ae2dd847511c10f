/*
 * Wraps a LinkedHashMap, so iteration follows first insertion; putting an existing key again
 * replaces its value but keeps its place. The map is public, and other code copies from it
 * directly.
 */
package com.taltavik.riextensions.utilities;

import java.util.LinkedHashMap;

/** Key-value table used for event parameters, rewards and product data. Keeps insertion order. */
public class DictionaryKeyValue<K, V> {
    public final LinkedHashMap<K, V> map = new LinkedHashMap<>();

    public void put(K key, V value) {
        map.put(key, value);
    }

    public V get(Object key) {
        return map.get(key);
    }

    public boolean containsKey(Object key) {
        return map.containsKey(key);
    }

    public V remove(Object key) {
        return map.remove(key);
    }

    /**
     * Returns a snapshot array, so removing keys while looping over it does not disturb the loop.
     */
    public Object[] getAllKeys() {
        return map.keySet().toArray();
    }

    public int size() {
        return map.size();
    }

    @Override
    public String toString() {
        return map.toString();
    }
}
