package com.taltavik.platform;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.IOException;

import java.util.Arrays;
import java.util.Comparator;

/** One frame of a frame animation: a bitmap loaded from an image in a frame folder. */
public class SpriteFrame {
    public final Bitmap bitmap;

    public SpriteFrame(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Loads every .png in the folder, in file-name order (01.png, 02.png, ...); IOException when
     * an image cannot be read.
     */
    public static SpriteFrame[] loadFrames(String folder) throws IOException {
        FileHandle[] files = Gdx.files.internal(folder).list(".png");
        Arrays.sort(files, Comparator.comparing(FileHandle::name));
        SpriteFrame[] frames = new SpriteFrame[files.length];
        for (int i = 0; i < files.length; i++) {
            try {
                frames[i] = new SpriteFrame(new Bitmap(files[i].path()));
            } catch (GdxRuntimeException e) {
                disposeAll(frames);
                throw new IOException("Cannot load frame " + files[i].path(), e);
            }
        }
        return frames;
    }

    /** Disposes the bitmaps of all frames; null arrays and entries are skipped. */
    public static void disposeAll(SpriteFrame[] frames) {
        if (frames == null) {
            return;
        }
        for (SpriteFrame frame : frames) {
            if (frame != null) {
                frame.bitmap.dispose();
            }
        }
    }
}
