package com.liulishuo.lingoweb;

import android.util.Log;

/**
 * The library's log lines go to the Logger the app sets, at android.util.Log levels; with none
 * set they are dropped.
 */
public class LingoWebLogger {
    private static volatile Logger logger;

    public static void setLogger(Logger newLogger) {
        logger = newLogger;
    }

    public static void d(String message) {
        Logger current = logger;
        if (current != null) {
            current.log(Log.DEBUG, message, null);
        }
    }

    public static void e(String message, Throwable throwable) {
        Logger current = logger;
        if (current != null) {
            current.log(Log.ERROR, message, throwable);
        }
    }

    public interface Logger {
        void log(int level, String message, Throwable throwable);
    }
}
