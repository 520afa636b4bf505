package com.liulishuo.analytics;

import android.app.Application;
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

    public static void event(String name) {
        events.add(name);
        Log.i("AppsFlyerAnalytics", "event " + name + " for user " + customerUserId);
    }
}
