/*
 * Counts created and started activities from application lifecycle callbacks and relays each
 * callback to the registered activity callbacks. The started count drives the foreground state:
 * rising from zero to one fires onForeground, and falling back to zero fires onBackground. Both
 * callback lists are copy-on-write, so callbacks may add or remove themselves while being
 * notified, and addIfAbsent keeps duplicates out. Nothing is counted until init has registered the
 * tracker.
 */
package com.liulishuo.sdk.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Follows the app's activities: the app is in the foreground while at least one of them is
 * started. Foreground callbacks hear the changes; activity callbacks hear every activity's
 * lifecycle. init registers the tracker once with the application.
 */
public class ForegroundTracker {
    private static final CopyOnWriteArrayList<ForegroundCallback> foregroundCallbacks = new CopyOnWriteArrayList<>();
    private static final CopyOnWriteArrayList<Application.ActivityLifecycleCallbacks> activityCallbacks = new CopyOnWriteArrayList<>();
    private static Application application;
    private static int activityCount;
    /**
     * Activities started and not yet stopped; above zero means the app is in the foreground.
     */
    private static int startedCount;

    /**
     * Only the first application is kept. Later calls return without registering a second tracker,
     * which would double every count.
     */
    public static synchronized void init(Application app) {
        if (application != null) {
            return;
        }
        application = app;
        app.registerActivityLifecycleCallbacks(new Tracker());
    }

    public static boolean isInForeground() {
        // Counts only activities started after init, so it reads false until then.
        return startedCount > 0;
    }

    /**
     * Activities created and not yet destroyed.
     */
    public static int getActivityCount() {
        return activityCount;
    }

    public static void addForegroundCallback(ForegroundCallback callback) {
        foregroundCallbacks.addIfAbsent(callback);
    }

    public static void removeForegroundCallback(ForegroundCallback callback) {
        foregroundCallbacks.remove(callback);
    }

    public static void addActivityCallback(Application.ActivityLifecycleCallbacks callback) {
        activityCallbacks.addIfAbsent(callback);
    }

    public static void removeActivityCallback(Application.ActivityLifecycleCallbacks callback) {
        activityCallbacks.remove(callback);
    }

    public interface ForegroundCallback {
        void onForeground();

        void onBackground();
    }

    public static class ForegroundCallbackAdapter implements ForegroundCallback {
        @Override
        public void onForeground() {
        }

        @Override
        public void onBackground() {
        }
    }

    public static class ActivityCallbacksAdapter implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    private static class Tracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            activityCount++;
            // The count rises before the callbacks hear of the creation, so getActivityCount
            // already includes the activity inside them.
            for (Application.ActivityLifecycleCallbacks callback : activityCallbacks) {
                callback.onActivityCreated(activity, savedInstanceState);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // onForeground runs before the activity callbacks hear of the start. A new activity
            // starts before the one it covers stops, so moving between activities keeps the count
            // above zero. For example, A started gives 1, B started gives 2 and A stopped gives 1,
            // with no background in between.
            if (++startedCount == 1) {
                for (ForegroundCallback callback : foregroundCallbacks) {
                    callback.onForeground();
                }
            }
            for (Application.ActivityLifecycleCallbacks callback : activityCallbacks) {
                callback.onActivityStarted(activity);
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            for (Application.ActivityLifecycleCallbacks callback : activityCallbacks) {
                callback.onActivityResumed(activity);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            for (Application.ActivityLifecycleCallbacks callback : activityCallbacks) {
                callback.onActivityPaused(activity);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            for (Application.ActivityLifecycleCallbacks callback : activityCallbacks) {
                callback.onActivityStopped(activity);
            }
            // The activity callbacks hear of the stop before onBackground runs. The zero check
            // keeps the count from going negative when an activity that started before init stops.
            if (startedCount > 0 && --startedCount == 0) {
                for (ForegroundCallback callback : foregroundCallbacks) {
                    callback.onBackground();
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            for (Application.ActivityLifecycleCallbacks callback : activityCallbacks) {
                callback.onActivitySaveInstanceState(activity, outState);
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Clamped at zero for the same reason: activities created before init are destroyed
            // without ever having been counted.
            activityCount = Math.max(0, activityCount - 1);
            for (Application.ActivityLifecycleCallbacks callback : activityCallbacks) {
                callback.onActivityDestroyed(activity);
            }
        }
    }
}
