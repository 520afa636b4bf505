/*
 * Installs a process-wide uncaught-exception handler and sets up the CrashReport SDK with channel,
 * crash callback and upload-process settings. init must run before setUserId, which uses the
 * Application that init stores. An uncaught exception is logged and written to a timestamped file
 * in StoragePaths.crashPath, and the directory is trimmed to the four newest files. After that,
 * debuggable builds pass the exception to the previous handler, and other builds kill the process.
 * Caught exceptions go to CrashReport unless disableCrashReport is set. setWebViewMonitor adapts a
 * WebViewBridge to CrashReport's web view interface.
 */
package com.liulishuo.center.crash;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.liulishuo.logging.Logger;
import com.liulishuo.sdk.helper.DeviceUtils;
import com.liulishuo.sdk.runtime.AppInfo;
import com.liulishuo.sdk.runtime.ContextHolder;
import com.liulishuo.sdk.runtime.ProcessChecker;
import com.liulishuo.sdk.storage.StoragePaths;
import com.liulishuo.ums.UmsEvents;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.bugly.crashreport.crash.h5.H5JavaScriptInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CrashReporter {

    /**
     * Holds the default handler that existed before init replaced it. UncaughtHandler forwards to
     * it in debuggable builds.
     */
    private static Thread.UncaughtExceptionHandler defaultExceptionHandler;

    /**
     * Initialize crash reporter.
     */
    public static void init(Application application, String appId, boolean isDebug) {
        // save application context
        mApplication = application;

        // This must be read before the next line installs our handler, or the saved value would be
        // our own handler.
        defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new UncaughtHandler());

        CrashReport.initCrashReport(application,
                appId, isDebug, buildUserStrategy(application));
    }

    public static void setUserId(String userId) {
        // Uses the Application saved by init; before init this passes null.
        CrashReport.setUserId(mApplication, userId);
    }

    public static void setWebViewMonitor(@NonNull final WebViewBridge bridge) {
        CrashReport.setJavascriptMonitor(new CrashReport.WebViewInterface() {
            @Override
            public String getUrl() {
                return bridge.getUrl();
            }

            @Override
            public void setJavaScriptEnabled(boolean enabled) {
                bridge.setJavaScriptEnabled(enabled);
            }

            @Override
            public void loadUrl(String url) {
                bridge.loadUrl(url);
            }

            @Override
            public void addJavascriptInterface(H5JavaScriptInterface hjsi, String name) {
                bridge.addJavascriptInterface(hjsi, name);
            }

            @Override
            public CharSequence getContentDescription() {
                return bridge.getContentDescription();
            }
        }, true);
    }

    /**
     * report caught exception to Bugly backend
     * @param exception caught exception
     */
    public static void reportCaughtException(Throwable exception) {
        // Null exceptions are dropped, and so is everything while tests set disableCrashReport.
        if (exception != null && !disableCrashReport) {
            CrashReport.postCatchedException(exception);
        }
    }

    private static CrashReport.UserStrategy buildUserStrategy(final Context context) {
        CrashReport.UserStrategy crashReport = new CrashReport.UserStrategy(context);
        crashReport.setAppChannel(AppInfo.getChannel(context));
        // A device ID is attached only in debuggable builds.
        if (AppInfo.isDebuggable()) {
            crashReport.setDeviceID(DeviceUtils.getDeviceId(context));
        }
        crashReport.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
            // Sends a UMS action carrying the error message before the default callback runs. Any
            // exception from that call is swallowed so crash handling still continues.
            synchronized public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
                try {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("message", errorMessage);
                    UmsEvents.onAction("vira.bugly.crash.report", params);
                } catch (Exception ignored) {
                }
                return super.onCrashHandleStart(crashType, errorType, errorMessage, errorStack);
            }
        });
        // Upload is enabled only when the current process is not a sub-process.
        crashReport.setUploadProcess(!ProcessChecker.isSubProcess(context));
        return crashReport;
    }

    private static class UncaughtHandler implements Thread.UncaughtExceptionHandler {

        @Override
        public void uncaughtException(Thread t, Throwable e) {
            // saveCrashLog sits in a try so the finally block still decides the process's fate if
            // saving throws.
            Logger.logException(CrashReporter.class, e, "error ex");
            try {
                saveCrashLog(e);
            } finally {
                // only crash in developing mode
                if (AppInfo.isDebuggable()) {
                    // Debuggable builds hand the exception on to the handler that was the default
                    // before init.
                    defaultExceptionHandler.uncaughtException(t, e);
                } else {
                    // In other builds the process is killed, followed by System.exit(0).
                    Process.killProcess(Process.myPid());
                    System.exit(0);
                }
            }
        }
    }

    /**
     * Writes key=value lines for the app version, time, build properties and device model, then
     * the stack traces. The file name is crash-yyyy-MM-dd-HH-mm-ss-<millis>.log; the millisecond
     * suffix keeps two crashes in the same second apart.
     */
    private static void saveCrashLog(Throwable exception) {

        Map<String, String> infos = new HashMap<>();

        try {
            PackageInfo packageInfo = ContextHolder.getContext().getPackageManager().getPackageInfo(
                    ContextHolder.getContext().getPackageName(), PackageManager.GET_ACTIVITIES);
            if (packageInfo != null) {
                // A null versionName is written as the literal text "null".
                String versionName = packageInfo.versionName == null ? "null" : packageInfo.versionName;
                String versionCode = packageInfo.versionCode + "";
                infos.put("VersionName", versionName);
                infos.put("VersionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        DateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        long ts = System.currentTimeMillis();
        String dateStr = format.format(new Date());
        infos.put("Time", dateStr);
        infos.put("SerialNumber", Build.SERIAL);
        infos.put("BuildNumber", Build.ID);
        infos.put("BuildDate", AppInfo.getBuildTime());
        infos.put("Model", Build.MODEL);
        infos.put("SoftwareVersion", Build.VERSION.RELEASE);

        StringBuilder sb = new StringBuilder();
        // Iterate all
        for (Map.Entry<String, String> entry : infos.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key).append('=').append(value).append('\n');
        }

        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        exception.printStackTrace(printWriter);
        Throwable cause = exception.getCause();
        if (cause != null) {
            // The direct cause is printed as its own trace after the full trace of the exception.
            cause.printStackTrace(printWriter);
        }
        printWriter.close();
        String result = writer.toString();
        sb.append(result);

        // 保存文件
        String path = StoragePaths.crashPath;
        // Any failure while writing or trimming is swallowed, so no exception escapes into the
        // uncaught handler.
        try {
            String logFileName = "crash-" + dateStr + "-" + ts + ".log";
            File dir = new File(path);
            File logFile = new File(dir, logFileName);
            Logger.logDebug(CrashReporter.class, "save crash log to %s", logFile.getAbsoluteFile());
            FileOutputStream fos = new FileOutputStream(logFile);
            // getBytes uses the platform default charset.
            fos.write(sb.toString().getBytes());
            fos.close();

            // Trimming runs after the write, so the new file counts toward the four kept.
            trimOldLogs(path);
        } catch (Exception e) {
        }
    }

    /**
     * only keep recent 4 log files in the crash directory
     */
    private static void trimOldLogs(String path) {

        // Keeps the newest files by last-modified time. For example, with six files sorted oldest
        // first, the loop deletes indices 0 and 1.
        int keepSize = 4;

        File dir = new File(path);
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files.length > keepSize) {
                Arrays.sort(files, fileTimeComparator);

                for (int i = 0; i < files.length - keepSize; i++) {
                    files[i].delete();
                }
            }
        }
    }

    /**
     * Sorts in ascending last-modified order so the oldest files come first; files with equal
     * times keep their relative order, because Arrays.sort on objects is stable.
     */
    private static final Comparator<File> fileTimeComparator = new Comparator<File>() {
        @Override
        public int compare(File o1, File o2) {
            if (o1.lastModified() > o2.lastModified()) {
                return 1;
            } else if (o1.lastModified() < o2.lastModified()) {
                return -1;
            } else {
                return 0;
            }
        }
    };

    // disable crash report when testing
    @VisibleForTesting
    public static boolean disableCrashReport = false;

    /**
     * Set by init and read by setUserId.
     */
    private static Application mApplication;

    /**
     * Each method matches one in CrashReport.WebViewInterface, and setWebViewMonitor forwards
     * every call unchanged. addJavascriptInterface takes an Object here and receives an
     * H5JavaScriptInterface.
     */
    public interface WebViewBridge {

        String getUrl();

        void setJavaScriptEnabled(boolean enabled);

        void loadUrl(String url);

        void addJavascriptInterface(Object object, String name);

        CharSequence getContentDescription();

    }

}
