/*
 * Fans events out to listeners kept in a static copy-on-write list. Any thread can add or remove
 * listeners, even during delivery, and each event goes to the listeners present when delivery
 * began. addIfAbsent keeps a listener from being registered twice.
 */
package com.liulishuo.sdk.analytics;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each tracked event to every registered listener (the analytics backends and any
 * component that follows the events).
 */
public class AnalyticsTracker {
    private static final CopyOnWriteArrayList<AnalyticsListener2> listeners = new CopyOnWriteArrayList<>();

    public static void addListener(AnalyticsListener2 listener) {
        listeners.addIfAbsent(listener);
    }

    public static void removeListener(AnalyticsListener2 listener) {
        listeners.remove(listener);
    }

    public static void trackEvent(String eventName) {
        trackEvent(eventName, Collections.<String, String>emptyMap());
    }

    /**
     * Listeners are called in registration order on the caller's thread. An exception from one
     * propagates to the caller, and the listeners after it are not called.
     */
    public static void trackEvent(String eventName, Map<String, String> params) {
        for (AnalyticsListener2 listener : listeners) {
            listener.onTrackEvent(eventName, params);
        }
    }

    public static void trackEventWithLabel(String eventName, String label) {
        trackEventWithLabel(eventName, label, Collections.<String, String>emptyMap());
    }

    public static void trackEventWithLabel(String eventName, String label, Map<String, String> params) {
        for (AnalyticsListener2 listener : listeners) {
            listener.onTrackEventWithLabel(eventName, label, params);
        }
    }

    public interface AnalyticsListener2 {
        void onTrackEvent(String eventName, Map<String, String> params);

        void onTrackEventWithLabel(String eventName, String label, Map<String, String> params);
    }
}
