package com.taltavik.newgameproject;

/** Drawing switches for slow devices. */
public class ViewOptimization {
    /** When set, map decorations are neither updated nor drawn. */
    public static boolean hideDecorations;
}
