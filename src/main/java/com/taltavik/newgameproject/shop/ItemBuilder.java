package com.taltavik.newgameproject.shop;

/**
 * Build queue of items that take time to make, from the shooter this engine came from. The cooking
 * game builds no items, so the queue stays empty; the two calls of Game are kept.
 */
public class ItemBuilder {
    public static void initQueue() {
    }

    public static void loadQueue() {
    }
}
