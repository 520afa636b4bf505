package com.tencent.smtt.sdk;

import android.content.Context;

/**
 * Stand-in for the X5 SDK's loader (not served): there is no X5 core to load, so the view init
 * reports false and pages use the system web view.
 */
public class QbSdk {
    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean success);
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        callback.onCoreInitFinished();
        callback.onViewInitFinished(false);
    }
}
