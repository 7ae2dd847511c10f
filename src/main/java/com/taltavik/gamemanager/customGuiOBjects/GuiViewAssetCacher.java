package com.taltavik.gamemanager.customGuiOBjects;

import com.taltavik.gamemanager.GameFont;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Assets shared by the GUI views and dialogues: the font their labels and prices use.
 */
public final class GuiViewAssetCacher {

    public static final String FONT_PATH = "fonts/fonts";

    public static GameFont font;

    private GuiViewAssetCacher() {
    }

    /**
     * Loads the font once; later calls keep it.
     */
    public static void init() {
        if (font != null) {
            return;
        }
        try {
            font = new GameFont(FONT_PATH);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
