package com.liulishuo.logging;

import android.app.Application;
import android.content.Context;

import androidx.annotation.Nullable;

import com.liulishuo.thanossdk.api.ThanosApi2;

import okhttp3.OkHttpClient;

public class Logger {
    private static boolean initialized = false;

    public static void init(Application application, boolean isDebug,
                            OkHttpClient.Builder okHttpBuilder,
                            String appId,
                            String channel,
                            String appType) {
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
        if (message != null) {
            ThanosApi2.getListener().verbose(getTag(tagObj), message, -1, "unknown", "unknown");
        }
    }

    public static void logDebug(Object tagObj, String format, Object... args) {
        if (!initialized) {
            return;
        }
        String message = formatMessage(format, args);
        if (message != null) {
            ThanosApi2.getListener().debug(getTag(tagObj), message, -1, "unknown", "unknown");
        }
    }

    public static void logInfo(Object tagObj, String format, Object... args) {
        if (!initialized) {
            return;
        }
        String message = formatMessage(format, args);
        if (message != null) {
            ThanosApi2.getListener().info(getTag(tagObj), message, -1, "unknown", "unknown");
        }
    }

    public static void logWarn(Object tagObj, String format, Object... args) {
        if (!initialized) {
            return;
        }
        String message = formatMessage(format, args);
        if (message != null) {
            ThanosApi2.getListener().warn(getTag(tagObj), message, -1, "unknown", "unknown");
        }
    }

    public static void logError(Object tagObj, String format, Object... args) {
        if (!initialized) {
            return;
        }
        String message = formatMessage(format, args);
        if (message != null) {
            ThanosApi2.getListener().error(getTag(tagObj), message, -1, "unknown", "unknown");
        }
    }

    public static void logException(Object tagObj, Throwable e, String format, Object... args) {
        if (!initialized) {
            return;
        }
        String exception = e != null ? e.getMessage() : "";
        if (exception == null) {
            exception = "";
        }
        String message = formatMessage(format, args);
        ThanosApi2.getListener().error(getTag(tagObj), message + ":" + exception, -1, "unknown", "unknown");
    }

    public static void trackWithId(Context context, @Nullable Long useTeamId) {
        if (!initialized) {
            return;
        }
        ThanosApi2.getListener().trackWithId(context, useTeamId);
    }

    public static void endSession() {
        if (!initialized) {
            return;
        }
        ThanosApi2.getListener().endSession();
    }

    public static void startSession() {
        if (!initialized) {
            return;
        }
        ThanosApi2.getListener().startSession();
    }

    private static String getClassName(Class<?> type) {
        return type.getName();
    }

    private static String getTag(Object tag) {
        if (tag instanceof String) {
            return (String) tag;
        }
        Class<?> requestedType = (tag instanceof Class) ? (Class<?>) tag : tag.getClass();
        return getClassName(requestedType);
    }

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
