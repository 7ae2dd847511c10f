package com.taltavik.standins;

import com.badlogic.gdx.Gdx;

import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * STAND-IN for the remote config service. A "fetch" reads {@code assets/remoteConfig.json}, a plain
 * JSON object of key to value; a value that is itself an object or array is handed on as its JSON
 * text, the way the service hands on string values. The system property {@value #SETTING} may name
 * another file to read instead (a copy of remoteConfig.json with other values).
 */
public final class RemoteConfigStandIn {
    public static final String FILE = "remoteConfig.json";
    public static final String SETTING = "remote.config";

    private RemoteConfigStandIn() {
    }

    public static Map<String, String> fetch() throws Exception {
        String text;
        if (System.getProperty(SETTING) != null) {
            text = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(System.getProperty(SETTING))), StandardCharsets.UTF_8);
        } else if (Gdx.files != null) {
            text = Gdx.files.internal(FILE).readString("UTF-8");
        } else {
            try (InputStream in = RemoteConfigStandIn.class.getClassLoader().getResourceAsStream(FILE)) {
                if (in == null) {
                    throw new IllegalStateException(FILE + " not found");
                }
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        JSONObject json = new JSONObject(text);
        Map<String, String> values = new HashMap<>();
        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
            String key = it.next();
            values.put(key, String.valueOf(json.get(key)));
        }
        return values;
    }
}
