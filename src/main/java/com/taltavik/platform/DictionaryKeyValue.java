package com.taltavik.platform;

import java.util.HashMap;
import java.util.Map;

/** The engine's key-value map. Iteration order is the map's (none here; insertion order in the linked subclass). */
public class DictionaryKeyValue<K, V> {
    public final Map<K, V> table;

    public DictionaryKeyValue() {
        this(new HashMap<>());
    }

    protected DictionaryKeyValue(Map<K, V> table) {
        this.table = table;
    }

    public void put(K key, V value) {
        table.put(key, value);
    }

    public V get(Object key) {
        return table.get(key);
    }

    /** The stored value, or defaultValue when the key is absent. */
    public Object getOrDefault(Object key, Object defaultValue) {
        return table.containsKey(key) ? table.get(key) : defaultValue;
    }

    public boolean containsKey(Object key) {
        return table.containsKey(key);
    }

    public V remove(Object key) {
        return table.remove(key);
    }

    public int size() {
        return table.size();
    }

    public void clear() {
        table.clear();
    }

    /** Empties the map before its owner drops it. */
    public void deallocate() {
        table.clear();
    }

    /** A snapshot of the keys, safe to use while the map changes. */
    public Object[] getAllKeys() {
        return table.keySet().toArray();
    }

    /** A snapshot of the values. */
    public Object[] getAllValues() {
        return table.values().toArray();
    }

    /** Iterates the live keys; its remove() removes the entry. */
    public Iterator<K> keys() {
        return new Iterator<>(table.keySet().iterator());
    }
}
