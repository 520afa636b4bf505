package com.idlefish.flutterboost;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for flutter_boost's event channel (no Dart code runs here): native listeners get the
 * events that the Flutter side sends ({@link #sendEventFromFlutter}), and the Flutter side's
 * listeners ({@link #addFlutterEventListener}) get the events that native code sends.
 */
public class FlutterBoostPlugin {
    private final Map<String, List<EventListener>> listeners = new HashMap<>();
    private final List<EventListener> flutterListeners = new ArrayList<>();

    public void addEventListener(String name, EventListener listener) {
        List<EventListener> list = listeners.get(name);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(name, list);
        }
        list.add(listener);
    }

    @SuppressWarnings("unchecked")
    public void sendEvent(String name, Map<?, ?> args) {
        for (EventListener listener : new ArrayList<>(flutterListeners)) {
            listener.onEvent(name, (Map<Object, Object>) args);
        }
    }

    public void addFlutterEventListener(EventListener listener) {
        flutterListeners.add(listener);
    }

    public void sendEventFromFlutter(String name, Map<Object, Object> args) {
        List<EventListener> list = listeners.get(name);
        if (list != null) {
            for (EventListener listener : new ArrayList<>(list)) {
                listener.onEvent(name, args);
            }
        }
    }

    public interface EventListener {
        void onEvent(String name, Map<Object, Object> args);
    }
}
