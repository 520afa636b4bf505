/*
 * Sends debug messages to the Android log under a fixed tag, and only while debugEnabled is true.
 */
package com.liulishuo.russell.ui.log;

import android.util.Log;

public class LogUtil {
    public static boolean debugEnabled = false;


    public static void debugLog(String message) {
        if (debugEnabled) {
            Log.d("LLS.Russell.LogUtil", message);
        }
    }
}
