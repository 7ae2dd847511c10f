package com.taltavik.standins;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN for the analytics and push-message services. Events and push messages are kept in memory
 * and logged to standard output; nothing is sent anywhere.
 */
public final class AnalyticsStandIn {
    private static final List<String> events = Collections.synchronizedList(new ArrayList<>());

    private AnalyticsStandIn() {
    }

    public static void logEvent(String name, Map<?, ?> params) {
        String line = name + (params == null ? "" : " " + params);
        events.add(line);
        System.out.println("[analytics] " + line);
    }

    public static List<String> events() {
        return events;
    }
}
