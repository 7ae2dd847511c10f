package com.taltavik.newgameproject.dynamicConfig;

import c.b.a.r.a_2;

/**
 * Plain holder with no behaviour. Both fields stay null until assigned.
 */
public class DynamicAssets {
    public a_2 primary;
    public a_2 secondary;
}
