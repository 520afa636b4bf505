/*
 * Finds the current process's name by matching its pid against the system's list of running app
 * processes. It returns null, with a warning, when the service or list is missing or the pid is
 * absent. It also builds compact call-stack strings, keeping only frames whose class name contains
 * a fixed package prefix.
 */
package com.liulishuo.sdk.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.liulishuo.logging.Logger;

import java.util.List;

public class ProcessUtil {
    public static String getProcessName(Context context) {
        int pid = Process.myPid();
        List<ActivityManager.RunningAppProcessInfo> processInfoList = getRunningProcesses(context);
        if (processInfoList == null) {
            return null;
        }

        // Null entries are skipped, and the first entry with a matching pid wins.
        for (int i = 0; i < processInfoList.size(); ++i) {
            ActivityManager.RunningAppProcessInfo processInfo = processInfoList.get(i);
            if (processInfo != null && processInfo.pid == pid) {
                return processInfo.processName;
            }
        }
        Logger.logWarn(ProcessUtil.class, "getProcessName, but process pid not exist in Running Stack");
        return null;
    }

    private static List<ActivityManager.RunningAppProcessInfo> getRunningProcesses(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            Logger.logWarn(ProcessUtil.class, "getRunningProcess, Can't fine Activity Service, %s", context);
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = activityManager
                .getRunningAppProcesses();
        if (runningProcesses == null) {
            Logger.logWarn(ProcessUtil.class, "getRunningProcess, process info list is nil, %s", context);
        }
        return runningProcesses;
    }

    /**
     * The stack is captured when toString is called, not when the helper is created, so a helper
     * passed to a logger records the call site of the formatting.
     */
    public static StackTraceHelper createStackTraceHelper() {
        return new StackTraceHelper();
    }

    public static class StackTraceHelper {
        public static String getStackTraceString(boolean withLineNumber) {
            return formatStackTrace(new Throwable().getStackTrace(), withLineNumber);
        }

        public static String formatStackTrace(StackTraceElement[] stackTraceElements, boolean withLineNumber) {
            // The first three frames are always skipped, so three or fewer frames yield an empty
            // string; when reached through getStackTraceString, frame 0 is getStackTraceString
            // itself.
            if (stackTraceElements == null || stackTraceElements.length < 4) {
                return "";
            }

            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 3; i < stackTraceElements.length; i++) {
                if (stackTraceElements[i].getClassName().contains("com.liulishuo.engzo")) {
                    stringBuilder.append("[");
                    // Drops the first 19 characters, the length of "com.liulishuo.engzo", so
                    // "com.liulishuo.engzo.app.Main" becomes ".app.Main", formatted as
                    // "[.app.Main:onCreate(42)]" with line numbers.
                    stringBuilder.append(stackTraceElements[i].getClassName().substring(19));
                    stringBuilder.append(":");
                    stringBuilder.append(stackTraceElements[i].getMethodName());
                    if (withLineNumber) {
                        stringBuilder.append("(" + stackTraceElements[i].getLineNumber() + ")]");
                    } else {
                        stringBuilder.append("]");
                    }
                }
            }
            return stringBuilder.toString();
        }

        @Override
        public String toString() {
            return getStackTraceString(true);
        }
    }

}
