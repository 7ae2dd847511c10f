package com.taltavik.platform;

import java.lang.reflect.Array;
import java.util.List;

/** The engine's growable list. */
public class ArrayList<T> {
    /** The backing list; callers shuffle it with java.util.Collections. */
    public final List<T> list;

    public ArrayList() {
        list = new java.util.ArrayList<>();
    }

    public ArrayList(int capacity) {
        list = new java.util.ArrayList<>(capacity);
    }

    /** A copy of another list. */
    public ArrayList(ArrayList<? extends T> other) {
        list = new java.util.ArrayList<>(other.list);
    }

    public void add(T element) {
        list.add(element);
    }

    /** Puts the element at index, moving the later ones up. */
    public void insert(int index, T element) {
        list.add(index, element);
    }

    public void addAll(ArrayList<? extends T> other) {
        list.addAll(other.list);
    }

    /** The element at index; null for an index outside the list (callers test for it, as the recorder's playback does). */
    public T get(int index) {
        return index >= 0 && index < list.size() ? list.get(index) : null;
    }

    public int size() {
        return list.size();
    }

    public boolean contains(Object element) {
        return list.contains(element);
    }

    /** Removes the first occurrence; false when absent. */
    public boolean remove(Object element) {
        return list.remove(element);
    }

    public T removeAt(int index) {
        return list.remove(index);
    }

    public void clear() {
        list.clear();
    }

    public Iterator<T> iterator() {
        return new Iterator<>(list);
    }

    /**
     * The elements as an array whose component type is the class of the elements when they all
     * share one, so a list of Strings can be cast to String[]. An empty list gives Object[0].
     */
    public Object[] toArray() {
        Class<?> type = list.isEmpty() || list.get(0) == null ? Object.class : list.get(0).getClass();
        for (T element : list) {
            if (element == null || element.getClass() != type) {
                type = Object.class;
                break;
            }
        }
        return list.toArray((Object[]) Array.newInstance(type, list.size()));
    }
}
