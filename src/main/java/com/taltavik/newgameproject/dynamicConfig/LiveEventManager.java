/*
 * Keeps a static list of live events and at most one current event, matched by eventId, and logs
 * event analytics. init must run before any other call, because the list is null until then.
 * onEventReady adds events. setCurrent activates the listed event with the same id. stopCurrent
 * only clears current, while endCurrent and removeEvent also take the event out of the list and
 * end it.
 */
package com.taltavik.newgameproject.dynamicConfig;

import com.taltavik.debug.Debug;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Iterator;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;

public class LiveEventManager {
    public static CookingChefLiveEvent current;
    public static ArrayList events;

    public static void init() {
        current = null;
        events = new ArrayList();
    }


    public static void onEventReady(CookingChefLiveEventInfo info) {
        Debug.print("onDynamicEventReady: " + info.eventId);
        // A new wrapper is added for each call, even when an event with the same id is already
        // listed.
        CookingChefLiveEvent event = new CookingChefLiveEvent(info);
        events.add(event);
    }

    /**
     * Returns the first listed event whose info has the same eventId, or null when none matches.
     */
    public static CookingChefLiveEvent findEvent(CookingChefLiveEventInfo info){
        Iterator<CookingChefLiveEvent> iterator = events.iterator();
        while (iterator.hasNext()) {
            CookingChefLiveEvent event = iterator.next();
            if (event.info.eventId.equals(info.eventId)) {
                return event;
            }
        }
        return null;
    }

    public static boolean isCurrentActive() {
        return current != null && current.isActive();
    }

    //Once called and event won't be displayed anywhere anymore.
    public static void removeEvent(CookingChefLiveEventInfo info) {
        Iterator<CookingChefLiveEvent> iterator = events.iterator();
        while (iterator.hasNext()) {
            CookingChefLiveEvent event = iterator.next();
            if (event.info.eventId.equals(info.eventId)) {
                iterator.remove();
                // The event is taken out of the list before it is ended. The loop keeps going to
                // remove later duplicates and stops only once the current event has been cleared.
                event.endEvent();
                if(event == current){
                    current = null;
                    break;
                }
            }
        }
    }

    public static void stopCurrent(){
        if (current != null) {
            // The current event stays in the list and is only marked as started before current is
            // cleared.
            current.markEventStarted();
        }
        current = null;
    }

    public static void endCurrent(){
        if(current != null){
            // Unlike stopCurrent, this drops the event from the list and finishes it.
            events.remove(current);
            current.finishEvent();
        }
        current = null;
    }

    public static void setCurrent(CookingChefLiveEvent event){
        // Activates the listed instance that matches by id, which may be a different object from
        // the argument; the event must already be in the list.
        CookingChefLiveEvent liveEvent = findEvent(event.info);
        liveEvent.activate();
        current = liveEvent;
    }

    ///For Analytics
    public static void logPlay(CookingChefLiveEventInfo info) {
        // Analytics failures are printed and never reach the caller.
        try {
            DictionaryKeyValue dic = new DictionaryKeyValue();
            dic.put("eventName", info.eventId);
            AnalyticsManager.logEvent("liveEvent_play", dic, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    ///For Analytics
    public static void logCompleted(CookingChefLiveEventInfo info) {
        try {
            DictionaryKeyValue dic = new DictionaryKeyValue();
            dic.put("eventName", info.eventId);
            AnalyticsManager.logEvent("liveEvent_completed", dic, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
