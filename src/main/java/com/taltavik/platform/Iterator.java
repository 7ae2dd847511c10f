package com.taltavik.platform;

/** The engine's iterator over an {@link ArrayList} or the keys of a {@link DictionaryKeyValue}. */
public class Iterator<T> {
    private final java.util.Iterator<T> source;

    public Iterator(java.util.Iterator<T> source) {
        this.source = source;
    }

    public boolean hasNext() {
        return source.hasNext();
    }

    public T next() {
        return source.next();
    }

    /** Removes the element last returned by next from the underlying collection. */
    public void remove() {
        source.remove();
    }
}
