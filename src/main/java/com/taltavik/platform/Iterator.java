package com.taltavik.platform;

import java.util.List;

/**
 * The engine's iterator over an {@link ArrayList} or the keys of a {@link DictionaryKeyValue}.
 * Over an ArrayList it walks by index, so elements added while iterating (a click handler that
 * adds an object to the map's object list being walked) are visited in turn instead of failing
 * the iteration.
 */
public class Iterator<T> {
    private final java.util.Iterator<T> source;
    private final List<T> list;
    private int index;

    public Iterator(java.util.Iterator<T> source) {
        this.source = source;
        this.list = null;
    }

    /** Walks the list by index. */
    public Iterator(List<T> list) {
        this.source = null;
        this.list = list;
    }

    public boolean hasNext() {
        return list != null ? index < list.size() : source.hasNext();
    }

    public T next() {
        return list != null ? list.get(index++) : source.next();
    }

    /** Removes the element last returned by next from the underlying collection. */
    public void remove() {
        if (list != null) {
            list.remove(--index);
        } else {
            source.remove();
        }
    }
}
