package com.taltavik.localization;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.util.HashMap;
import java.util.Map;

/**
 * Translated texts. Each locale has a plain strings file {@code assets/strings/<code>.txt} with one
 * {@code KEY=text} a line ('#' starts a comment). A key without a translation reads as itself, so
 * English needs entries only where the shown text differs from the key.
 */
public class LocalizationManager {
    public enum locale {
        english("en"), spanish("es"), portuguese("pt"), germany("de"), french("fr");

        public final String code;

        locale(String code) {
            this.code = code;
        }
    }

    private static locale current = locale.english;
    private static volatile Map<String, String> texts = new HashMap<>();

    public static void setLocale(locale l) {
        current = l;
    }

    public static locale getLocale() {
        return current;
    }

    /** Makes l current and reads its strings file; a missing file leaves every key as its own text. */
    public static void loadLocale(locale l) {
        Map<String, String> loaded = new HashMap<>();
        FileHandle file = Gdx.files.internal("strings/" + l.code + ".txt");
        if (file.exists()) {
            for (String line : file.readString("UTF-8").split("\r?\n")) {
                int eq = line.indexOf('=');
                if (line.startsWith("#") || eq <= 0) {
                    continue;
                }
                loaded.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim().replace("\\n", "\n"));
            }
        }
        current = l;
        texts = loaded;
    }

    public static String getText(String key) {
        String t = texts.get(key);
        return t != null ? t : key;
    }
}
