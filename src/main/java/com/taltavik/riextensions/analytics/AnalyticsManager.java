package com.taltavik.riextensions.analytics;

import com.taltavik.riextensions.utilities.DictionaryKeyValue;
import com.taltavik.standins.AnalyticsStandIn;

import java.util.LinkedHashMap;
import java.util.Map;

/** Game analytics events, handed to the analytics service (here {@link AnalyticsStandIn}). */
public class AnalyticsManager {
    /**
     * timed marks an event whose duration the service measures; it goes with the parameters.
     */
    public static void logEvent(String name, DictionaryKeyValue params, boolean timed) {
        Map<Object, Object> copy = new LinkedHashMap<>();
        if (params != null) {
            copy.putAll(params.map);
        }
        if (timed) {
            copy.put("timed", "true");
        }
        AnalyticsStandIn.logEvent(name, copy);
    }
}
