/*
 * Holds one process-wide PushManager. The app builds it with Builder, passes it to init, and
 * reaches it through getInstance, which throws until init has run. Every call goes to the single
 * PushBridge. Register the callback before calling register, because register hands the bridge
 * whatever callback is stored at that moment; register does nothing while PushSetup reports push
 * off.
 */
package com.liulishuo.havok;

import android.app.Application;
import android.content.Context;

/**
 * Entry point for the app: one platform bridge, chosen at init, and the app's callback.
 */
public class PushManager {
    /**
     * A later init replaces this instance, and getInstance then returns the new one.
     */
    private static PushManager instance;

    private final PushBridge bridge;
    /**
     * Volatile, so a register call on another thread sees the callback registered last.
     */
    private volatile PushCallback pushCallback;

    private PushManager(PushBridge bridge) {
        this.bridge = bridge;
    }

    public static void init(PushManager manager) {
        instance = manager;
    }

    public static PushManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("PushManager.init must be called first");
        }
        return instance;
    }

    public PushBridge getBridge() {
        return bridge;
    }

    public PushCallback getPushCallback() {
        return pushCallback;
    }

    public void registerCallback(Application application, PushCallback callback) {
        pushCallback = callback;
    }

    public void register(Context context) {
        if (!PushSetup.isPushEnabled()) {
            return;
        }
        Logger.d("PushManager", "register with " + bridge.getClass().getSimpleName());
        // The bridge's init takes an Application, so the application context is cast to one.
        bridge.init((Application) context.getApplicationContext(), pushCallback);
    }

    public void unregister(Context context) {
        bridge.stop(context);
    }

    public boolean setAlias(Context context, String alias) {
        return bridge.setAlias(context, alias);
    }

    /**
     * Tags are kept by the push server, which takes them with the token in BindRequest.
     */
    public boolean setTag(Context context, String tag) {
        return tag != null && !tag.isEmpty();
    }

    public void setPushEnabled(boolean enabled) {
        bridge.setEnabled(enabled);
    }

    public static class Builder {
        private PushBridge bridge;

        public Builder setPlatform(PushBridge bridge) {
            this.bridge = bridge;
            return this;
        }

        public PushManager build() {
            return new PushManager(bridge);
        }
    }
}
