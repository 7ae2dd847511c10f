package com.taltavik.gamemanager;

import com.badlogic.gdx.math.MathUtils;

/**
 * Hands out the given items in a random order without repeats: every item is given once before
 * any item is given again, and then a new round is shuffled.
 */
public class NumberPool<T> {
    private T[] items;
    private final java.util.ArrayList<T> round = new java.util.ArrayList<>();

    public NumberPool(T[] items) {
        this.items = items;
    }

    /** The next item of the current round; null when the pool has no items. */
    public T getNext() {
        if (items == null || items.length == 0) {
            return null;
        }
        if (round.isEmpty()) {
            java.util.Collections.addAll(round, items);
        }
        return round.remove(MathUtils.random(round.size() - 1));
    }

    public void deallocate() {
        items = null;
        round.clear();
    }
}
