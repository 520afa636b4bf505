package com.liulishuo.sdk.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells whether the app has a started activity, and hands activity lifecycle events on.
 */
public final class ForegroundTracker {

    public interface ForegroundCallback {
        void onForeground();

        void onBackground();
    }

    private static final List<ForegroundCallback> foregroundCallbacks = new CopyOnWriteArrayList<>();
    private static final List<Application.ActivityLifecycleCallbacks> activityCallbacks = new CopyOnWriteArrayList<>();
    private static int started;
    private static boolean initialized;

    private ForegroundTracker() {
    }

    public static synchronized void init(Application application) {
        if (initialized) {
            return;
        }
        initialized = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                for (Application.ActivityLifecycleCallbacks callback : activityCallbacks) {
                    callback.onActivityCreated(activity, savedInstanceState);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                if (started++ == 0) {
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
                if (started > 0 && --started == 0) {
                    for (ForegroundCallback callback : foregroundCallbacks) {
                        callback.onBackground();
                    }
                }
                for (Application.ActivityLifecycleCallbacks callback : activityCallbacks) {
                    callback.onActivityStopped(activity);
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
                for (Application.ActivityLifecycleCallbacks callback : activityCallbacks) {
                    callback.onActivityDestroyed(activity);
                }
            }
        });
    }

    public static boolean isInForeground() {
        return started > 0;
    }

    public static void addForegroundCallback(ForegroundCallback callback) {
        foregroundCallbacks.add(callback);
    }

    public static void addActivityCallback(Application.ActivityLifecycleCallbacks callback) {
        activityCallbacks.add(callback);
    }
}
