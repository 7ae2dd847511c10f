/*
 * Holds two libGDX file handles, a primary and a secondary one.
 */
package com.taltavik.newgameproject.dynamicConfig;

import com.badlogic.gdx.files.FileHandle;

public class DynamicAssets {
    public FileHandle primary;
    public FileHandle secondary;
}
