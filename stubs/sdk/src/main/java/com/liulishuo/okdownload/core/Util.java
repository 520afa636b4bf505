/* Stand-in for the OkDownload library (its maker's, not taken from the registry): only the members the
   app calls; tasks really download over OkHttp. */
package com.liulishuo.okdownload.core;

public final class Util {
    private static volatile Logger logger;

    private Util() {
    }

    public interface Logger {
        void d(String tag, String msg);

        void w(String tag, String msg);
    }

    public static void setLogger(Logger logger) {
        Util.logger = logger;
    }

    public static void d(String tag, String msg) {
        if (logger != null) {
            logger.d(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (logger != null) {
            logger.w(tag, msg);
        }
    }
}
