package com.taltavik.gamemanager;

import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;

/**
 * Reusable instances kept per class. {@link #allocate} fills a class's pool with new instances
 * (made with its no-argument constructor); {@link #getObject} takes one out, or gives null when
 * none is free, and {@link #returnObject} puts it back for reuse.
 */
public class ObjectPool {
    /** The free instances of each class: Class -> ArrayList. */
    public final DictionaryKeyValue<Class<?>, ArrayList<Object>> pools = new DictionaryKeyValue<>();

    /** Adds count new instances of the class to its pool. */
    public void allocate(Class<?> type, int count) {
        ArrayList<Object> list = listFor(type);
        try {
            for (int i = 0; i < count; i++) {
                list.add(type.getDeclaredConstructor().newInstance());
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create pooled " + type.getName(), e);
        }
    }

    /** Takes a free instance of the class out of the pool; null when none is left. */
    public Object getObject(Class<?> type) {
        ArrayList<Object> list = pools.get(type);
        if (list == null || list.size() == 0) {
            return null;
        }
        return list.removeAt(list.size() - 1);
    }

    /** Puts the instance back into the pool of its class. Returning it twice is ignored. */
    public void returnObject(Object object) {
        ArrayList<Object> list = listFor(object.getClass());
        if (!list.contains(object)) {
            list.add(object);
        }
    }

    /** Forgets every pool. */
    public void clear() {
        pools.clear();
    }

    private ArrayList<Object> listFor(Class<?> type) {
        ArrayList<Object> list = pools.get(type);
        if (list == null) {
            list = new ArrayList<>();
            pools.put(type, list);
        }
        return list;
    }
}
