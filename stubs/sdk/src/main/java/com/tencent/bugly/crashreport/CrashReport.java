/* Stand-in for the Bugly crash-report SDK (not served here): only the members the app calls. It
   keeps no backend: reports are written to the device log. */
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

import com.tencent.bugly.crashreport.crash.h5.H5JavaScriptInterface;

import java.util.Map;

public final class CrashReport {
    private static final String TAG = "CrashReport";
    private static volatile UserStrategy strategy;
    private static volatile String userId;

    private CrashReport() {
    }

    /**
     * Only keeps the strategy; its device ID and upload-process flag are never read here, while
     * Bugly uses them for reports.
     */
    public static void initCrashReport(Context context, String appId, boolean isDebug, UserStrategy userStrategy) {
        strategy = userStrategy;
        Log.i(TAG, "init " + appId + (isDebug ? " (debug)" : "") + ", channel " + userStrategy.appChannel);
    }

    public static void setUserId(Context context, String id) {
        userId = id;
    }

    public static void setJavascriptMonitor(WebViewInterface webView, boolean autoInject) {
        if (autoInject) {
            webView.addJavascriptInterface(new H5JavaScriptInterface(), "exceptionUploader");
        }
    }

    /**
     * Only logs and hands the exception to the strategy's callback, passing 2 as the crash type;
     * nothing is uploaded.
     */
    public static void postCatchedException(Throwable throwable) {
        Log.w(TAG, "caught exception of user " + userId, throwable);
        UserStrategy current = strategy;
        if (current != null && current.callback != null) {
            current.callback.onCrashHandleStart(2, throwable.getClass().getName(),
                    String.valueOf(throwable.getMessage()), Log.getStackTraceString(throwable));
        }
    }

    public static class UserStrategy {
        String appChannel;
        String deviceId;
        boolean uploadProcess = true;
        CrashHandleCallback callback;

        public UserStrategy(Context context) {
        }

        public void setAppChannel(String appChannel) {
            this.appChannel = appChannel;
        }

        public void setDeviceID(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setCrashHandleCallback(CrashHandleCallback callback) {
            this.callback = callback;
        }

        public void setUploadProcess(boolean uploadProcess) {
            this.uploadProcess = uploadProcess;
        }
    }

    public static class CrashHandleCallback {
        public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
            return null;
        }
    }

    public interface WebViewInterface {
        String getUrl();

        void setJavaScriptEnabled(boolean enabled);

        void loadUrl(String url);

        void addJavascriptInterface(H5JavaScriptInterface jsInterface, String name);

        CharSequence getContentDescription();
    }
}
