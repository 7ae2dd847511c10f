package com.taltavik.platform;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.IOException;
import java.io.UncheckedIOException;

/** Reads bundled files (Gdx.files.internal) and writes local ones (Gdx.files.local). */
public class LoadResources {
    public static boolean exists(String path) {
        return Gdx.files.internal(path).exists();
    }

    /** The whole file as text; IOException when it is missing or unreadable. */
    public static String readText(String path) throws IOException {
        try {
            return Gdx.files.internal(path).readString("UTF-8");
        } catch (GdxRuntimeException e) {
            throw new IOException("Cannot read " + path, e);
        }
    }

    /**
     * Reads a key-value file: one "key,value" pair per line, split at the first comma and trimmed.
     * Blank lines and lines without a comma are skipped; a later key replaces an earlier one.
     * A missing file throws UncheckedIOException.
     */
    public static DictionaryKeyValue<String, String> loadConfig(String path) {
        String text;
        try {
            text = readText(path);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        DictionaryKeyValue<String, String> values = new DictionaryKeyValue<>();
        for (String line : text.split("\r?\n")) {
            int comma = line.indexOf(',');
            if (comma > 0) {
                values.put(line.substring(0, comma).trim(), line.substring(comma + 1).trim());
            }
        }
        return values;
    }

    /** Writes the text to a local file (replacing it), e.g. "lastCachedJSONLevels". */
    public static void writeToFile(String name, String text) {
        Gdx.files.local(name).writeString(text, false, "UTF-8");
    }
}
