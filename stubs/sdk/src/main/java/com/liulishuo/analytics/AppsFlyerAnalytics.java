package com.liulishuo.analytics;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AppsFlyer attribution SDK's wrapper (a vendor analytics service that can't be had
 * here): it keeps the user id it was started with and the events sent, and logs them.
 */
public final class AppsFlyerAnalytics {
    private static String customerUserId;
    private static final List<String> events = new ArrayList<>();

    private AppsFlyerAnalytics() {
    }

    public static void init(Application application, String userId) {
        customerUserId = userId;
        Log.i("AppsFlyerAnalytics", "started for user " + userId);
    }

    public static Event event(String name) {
        return new Event(name);
    }

    /** One in-app event, tracked once its values are set. */
    public static final class Event {
        private final String name;
        private String revenue;

        private Event(String name) {
            this.name = name;
        }

        public Event revenue(String revenue) {
            this.revenue = revenue;
            return this;
        }

        public void track(Context context) {
            events.add(name);
            Log.i("AppsFlyerAnalytics", "event " + name + " revenue " + revenue + " for user " + customerUserId);
        }
    }
}
