/*
 * Static logging for havok. A LogDelegate set with setDelegate takes every message. While none is
 * set, or after setDelegate(null), messages go to android.util.Log instead.
 */
package com.liulishuo.havok;

import android.util.Log;

import com.liulishuo.havok.logging.LogDelegate;

public class Logger {
    private static LogDelegate delegate;

    public static void setDelegate(LogDelegate logDelegate) {
        delegate = logDelegate;
    }

    public static void d(String tag, String message) {
        if (delegate != null) {
            delegate.d(tag, message);
        } else {
            Log.d(tag, message);
        }
    }

    public static void e(String tag, String message, Throwable throwable) {
        if (delegate != null) {
            delegate.e(tag, message, throwable);
        } else {
            Log.e(tag, message, throwable);
        }
    }
}
