package com.taltavik.standins;

import com.badlogic.gdx.Gdx;

import org.json.JSONArray;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN for the push-message service. Nothing is received from a network: the messages waiting
 * for the app are read from {@code assets/pushMessages.json}, a plain JSON array of message objects
 * (the payload the service would deliver), and handed over when the app registers for them.
 * A missing file means no messages.
 */
public final class PushStandIn {
    public static final String FILE = "pushMessages.json";

    private PushStandIn() {
    }

    /** The waiting messages as JSON text, oldest first. */
    public static List<String> pendingMessages() {
        List<String> messages = new ArrayList<>();
        try {
            String text;
            if (Gdx.files != null) {
                if (!Gdx.files.internal(FILE).exists()) {
                    return messages;
                }
                text = Gdx.files.internal(FILE).readString("UTF-8");
            } else {
                try (InputStream in = PushStandIn.class.getClassLoader().getResourceAsStream(FILE)) {
                    if (in == null) {
                        return messages;
                    }
                    text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
            }
            JSONArray array = new JSONArray(text);
            for (int i = 0; i < array.length(); i++) {
                messages.add(array.getJSONObject(i).toString());
            }
        } catch (Exception e) {
            System.out.println("[push] " + FILE + " unreadable: " + e);
        }
        return messages;
    }
}
