// Stand-in for flutter_boost's channel (see FlutterBoost): it keeps the listeners for events from the
// Flutter side; with no engine running, no such event comes and events sent there reach nobody.
package com.idlefish.flutterboost;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlutterBoostPlugin {
    public interface EventListener {
        void onEvent(String name, Map<Object, Object> args);
    }

    private final Map<String, List<EventListener>> listeners = new HashMap<>();

    public void addEventListener(String name, EventListener listener) {
        listeners.computeIfAbsent(name, k -> new ArrayList<>()).add(listener);
    }

    public void sendEvent(String name, Map<Object, Object> args) {
    }
}
