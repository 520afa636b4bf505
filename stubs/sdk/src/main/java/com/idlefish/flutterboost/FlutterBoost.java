package com.idlefish.flutterboost;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import com.idlefish.flutterboost.interfaces.INativeRouter;
import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.FlutterEngine;

/**
 * Stand-in for flutter_boost (the Flutter engine can't be had): it starts the stand-in engine when
 * the configuration says, tells the lifecycle listener, and tracks the activity in front.
 */
public class FlutterBoost {
    private static final FlutterBoost instance = new FlutterBoost();

    private Platform platform;
    private FlutterEngine engine;
    private Activity currentActivity;
    private final FlutterBoostPlugin plugin = new FlutterBoostPlugin();

    public static FlutterBoost instance() {
        return instance;
    }

    public void init(Platform platform) {
        this.platform = platform;
        platform.application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                currentActivity = activity;
                if (platform.whenEngineStart == ConfigBuilder.ANY_ACTIVITY_CREATED) {
                    doInitialFlutter();
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                currentActivity = activity;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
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
                if (currentActivity == activity) {
                    currentActivity = null;
                }
            }
        });
        if (platform.whenEngineStart == ConfigBuilder.IMMEDIATELY) {
            doInitialFlutter();
        }
    }

    public void doInitialFlutter() {
        if (engine != null) {
            return;
        }
        if (platform.lifecycleListener != null) {
            platform.lifecycleListener.beforeCreateEngine();
        }
        engine = new FlutterEngine(platform.application);
        if (platform.lifecycleListener != null) {
            platform.lifecycleListener.onEngineCreated();
        }
    }

    public FlutterEngine engineProvider() {
        return engine;
    }

    public FlutterEngine engine() {
        return engine;
    }

    public Activity currentActivity() {
        return currentActivity;
    }

    public FlutterBoostPlugin channel() {
        return plugin;
    }

    public Platform platform() {
        return platform;
    }

    public interface BoostLifecycleListener {
        void beforeCreateEngine();

        void onEngineCreated();
    }

    /** The settings that {@link #init} takes. */
    public static class Platform {
        final Application application;
        final INativeRouter router;
        final boolean isDebug;
        final int whenEngineStart;
        final FlutterView.RenderMode renderMode;
        final BoostLifecycleListener lifecycleListener;

        Platform(ConfigBuilder builder) {
            application = builder.application;
            router = builder.router;
            isDebug = builder.isDebug;
            whenEngineStart = builder.whenEngineStart;
            renderMode = builder.renderMode;
            lifecycleListener = builder.lifecycleListener;
        }

        public void openContainer(android.content.Context context, String url, java.util.Map<String, Object> urlParams,
                                  int requestCode, java.util.Map<String, Object> exts) {
            router.openContainer(context, url, urlParams, requestCode, exts);
        }
    }

    public static class ConfigBuilder {
        public static final int IMMEDIATELY = 0;
        public static final int ANY_ACTIVITY_CREATED = 1;

        private final Application application;
        private final INativeRouter router;
        private boolean isDebug;
        private int whenEngineStart = ANY_ACTIVITY_CREATED;
        private FlutterView.RenderMode renderMode = FlutterView.RenderMode.texture;
        private BoostLifecycleListener lifecycleListener;

        public ConfigBuilder(Application application, INativeRouter router) {
            this.application = application;
            this.router = router;
        }

        public ConfigBuilder isDebug(boolean isDebug) {
            this.isDebug = isDebug;
            return this;
        }

        public ConfigBuilder whenEngineStart(int whenEngineStart) {
            this.whenEngineStart = whenEngineStart;
            return this;
        }

        public ConfigBuilder renderMode(FlutterView.RenderMode renderMode) {
            this.renderMode = renderMode;
            return this;
        }

        public ConfigBuilder lifecycleListener(BoostLifecycleListener lifecycleListener) {
            this.lifecycleListener = lifecycleListener;
            return this;
        }

        public Platform build() {
            return new Platform(this);
        }
    }
}
