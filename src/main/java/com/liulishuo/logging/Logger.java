/*
 * Static logging facade that forwards formatted messages and session events to the ThanosApi2
 * listener. init configures the listener once and sets initialized. Every other entry point
 * returns silently until then, so messages logged before init are dropped. Level methods build the
 * text with formatMessage and the tag with getTag, and they skip the call when the message comes
 * out null. Session methods map login, foreground and background onto the listener.
 */
package com.liulishuo.logging;

import android.app.Application;
import android.content.Context;

import androidx.annotation.Nullable;

import com.liulishuo.thanossdk.api.ThanosApi2;

import okhttp3.OkHttpClient;

public class Logger {
    /**
     * Set only at the end of init and never cleared, so any later init call is ignored even if it
     * passes different arguments.
     */
    private static boolean initialized = false;

    public static void init(Application application, boolean isDebug,
                            OkHttpClient.Builder okHttpBuilder,
                            String appId,
                            String channel,
                            String appType) {
        // Makes init idempotent: only the first call configures the listener.
        if (initialized) {
            return;
        }
        ThanosApi2
                .getListener()
                .init(application,
                        appId,
                        appType,
                        channel,
                        null,
                        okHttpBuilder,
                        isDebug,
                        true,
                        true,
                        true,
                        true,
                        true);
        initialized = true;
    }

    public static void logVerbose(Object tagObj, String format, Object... args) {
        if (!initialized) {
            return;
        }
        String message = formatMessage(format, args);
        // A null message means the format was null or empty, and the entry is skipped rather than
        // sent blank.
        if (message != null) {
            ThanosApi2.getListener().logVerbose(getTag(tagObj), message, -1, "unknown", "unknown");
        }
    }

    public static void logDebug(Object tagObj, String format, Object... args) {
        if (!initialized) {
            return;
        }
        String message = formatMessage(format, args);
        if (message != null) {
            ThanosApi2.getListener().logDebug(getTag(tagObj), message, -1, "unknown", "unknown");
        }
    }

    public static void logInfo(Object tagObj, String format, Object... args) {
        if (!initialized) {
            return;
        }
        String message = formatMessage(format, args);
        if (message != null) {
            ThanosApi2.getListener().logInfo(getTag(tagObj), message, -1, "unknown", "unknown");
        }
    }

    public static void logWarn(Object tagObj, String format, Object... args) {
        if (!initialized) {
            return;
        }
        String message = formatMessage(format, args);
        if (message != null) {
            ThanosApi2.getListener().logWarning(getTag(tagObj), message, -1, "unknown", "unknown");
        }
    }

    public static void logError(Object tagObj, String format, Object... args) {
        if (!initialized) {
            return;
        }
        String message = formatMessage(format, args);
        if (message != null) {
            ThanosApi2.getListener().logError(getTag(tagObj), message, -1, "unknown", "unknown");
        }
    }

    /**
     * Unlike the level methods, this always sends. It appends the throwable's message after a
     * colon, and a null throwable or null message adds an empty string. For example, format "load
     * %s" with "x" and an exception whose message is "timeout" sends "load x:timeout". An empty
     * format yields null from formatMessage, and string concatenation turns that into
     * "null:timeout".
     */
    public static void logException(Object tagObj, Throwable e, String format, Object... args) {
        if (!initialized) {
            return;
        }
        String exception = e != null ? e.getMessage() : "";
        if (exception == null) {
            exception = "";
        }
        String message = formatMessage(format, args);
        ThanosApi2.getListener().logError(getTag(tagObj), message + ":" + exception, -1, "unknown", "unknown");
    }

    /**
     * The short aliases from here through errorWithCause add no behavior; each one passes its
     * arguments unchanged to the matching log method.
     */
    public static void v(Object tagObj, String format, Object... args) {
        logVerbose(tagObj, format, args);
    }

    public static void d(Object tagObj, String format, Object... args) {
        logDebug(tagObj, format, args);
    }

    public static void logD(Object tagObj, String format, Object... args) {
        logDebug(tagObj, format, args);
    }

    public static void debug(Object tagObj, String format, Object... args) {
        logDebug(tagObj, format, args);
    }

    public static void log(Object tagObj, String format, Object... args) {
        logDebug(tagObj, format, args);
    }

    public static void i(Object tagObj, String format, Object... args) {
        logInfo(tagObj, format, args);
    }

    public static void w(Object tagObj, String format, Object... args) {
        logWarn(tagObj, format, args);
    }

    public static void e(Object tagObj, String format, Object... args) {
        logError(tagObj, format, args);
    }

    public static void error(Object tagObj, String format, Object... args) {
        logError(tagObj, format, args);
    }

    public static void e(Object tagObj, Throwable e, String format, Object... args) {
        logException(tagObj, e, format, args);
    }

    public static void error(Object tagObj, Throwable e, String format, Object... args) {
        logException(tagObj, e, format, args);
    }

    public static void errorWithCause(Object tagObj, Throwable e, String format, Object... args) {
        logException(tagObj, e, format, args);
    }

    /**
     * Passes the team id, which may be null, to the listener's login call; the call is ignored
     * before init.
     */
    public static void trackWithId(Context context, @Nullable Long useTeamId) {
        if (!initialized) {
            return;
        }
        ThanosApi2.getListener().login(context, useTeamId);
    }

    /**
     * Reports the app moving to the background.
     */
    public static void endSession() {
        if (!initialized) {
            return;
        }
        ThanosApi2.getListener().onAppBackground();
    }

    /**
     * Reports the app returning to the foreground.
     */
    public static void startSession() {
        if (!initialized) {
            return;
        }
        ThanosApi2.getListener().onAppForeground();
    }

    private static String getClassName(Class<?> type) {
        return type.getName();
    }

    /**
     * A String tag is used as is, and a Class gives its fully qualified name. Any other object
     * gives the name of its runtime class, so passing this tags the entry with the caller's class.
     */
    private static String getTag(Object tag) {
        if (tag instanceof String) {
            return (String) tag;
        }
        Class<?> requestedType = (tag instanceof Class) ? (Class<?>) tag : tag.getClass();
        return getClassName(requestedType);
    }

    /**
     * Turns a null or empty format into null so that callers skip the entry. Without args the
     * format is returned untouched, so "100%" is logged literally instead of failing; with args,
     * "n=%d" and 3 give "n=3". A null args array throws here and, because that exception has no
     * cause, the method returns null.
     */
    private static String formatMessage(String format, Object... args) {
        if ((format != null) && (format.length() == 0)) {
            format = null;
        }
        if (format == null) {
            return null;
        }

        try {
            if (args.length > 0) {
                return LogFormatter.format(format, args);
            } else {
                return format;
            }
        } catch (Exception ex) {
            if ((ex.getCause() != null) && (ex.getCause().toString() != null)) {
                return format;
            }
            ex.printStackTrace();
            return null;
        }
    }
}
