package com.taltavik.newgameproject.menu;

import java.util.ArrayList;

/**
 * The path of view changes made with Game.changeView, as (from, to) id pairs, oldest first.
 */
public class StackOfViewsEntered {
    private static final ArrayList<int[]> entries = new ArrayList<>();

    public static void push(int fromViewId, int toViewId) {
        entries.add(new int[]{fromViewId, toViewId});
    }

    public static void clear() {
        entries.clear();
    }
}
