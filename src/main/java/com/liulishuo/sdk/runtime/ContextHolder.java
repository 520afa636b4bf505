/*
 * Keeps the application Context in a static field, so code anywhere can reach package name,
 * resources, strings and assets. setContext has to run before the getters, since they dereference
 * the field. When disabled is set they return null without touching the context.
 */
package com.liulishuo.sdk.runtime;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.PowerManager;

import androidx.annotation.VisibleForTesting;

public class ContextHolder {
    private static Context context;

    @VisibleForTesting
    public static boolean disabled;

    private static boolean unusedFlag;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        ContextHolder.context = context;
    }

    public static String getPackageName() {
        return disabled ? null : context.getPackageName();
    }

    public static Resources getResources() {
        return disabled ? null : context.getResources();
    }

    public static String getString(int id) {
        // Goes through getResources(), so the disabled check also covers the inner call.
        return disabled ? null : getResources().getString(id);
    }

    public static String getString(int id, Object... args) {
        return disabled ? null : getResources().getString(id, args);
    }

    public static AssetManager getAssets() {
        return disabled ? null : context.getAssets();
    }

    public static Boolean isInteractive2() {
        // API 20 and above use isInteractive; older releases use isScreenOn. This method does not
        // consult disabled and always dereferences the context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            return ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isInteractive();
        } else {
            return ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isScreenOn();
        }
    }
}
