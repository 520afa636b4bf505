/*
 * Reports build facts from constants and the feature flag, plus the distribution channel read at
 * runtime by the channel reader.
 */
package com.liulishuo.sdk.runtime;

import android.content.Context;

import com.meituan.android.walle.WalleChannelReader;
import com.liulishuo.sdk.FeatureFlags;

public class AppInfo {

    public static boolean isDebuggable() {
        return FeatureFlags.enabled;
    }

    public static String getChannel(Context context) {
        String out = WalleChannelReader.getChannel(context);
        // A null or empty channel maps to "dev".
        return out == null || out.length() <= 0 ? "dev" : out;
    }

    public static String getBuildTime() {
        return "2021-09-27 13:58";
    }

    public static int getVersionCode() {
        return 400;
    }

    public static boolean isBeta() {
        return false;
    }

    public static boolean isPreview() {
        return false;
    }

    public static boolean isStaging() {
        return false;
    }

    /**
     * A build for the store: none of debug, beta, preview or staging.
     */
    public static boolean isReleaseBuild() {
        // Beta, preview and staging are constant false here, so the result reduces to
        // !isDebuggable().
        return !isDebuggable() && !isBeta() && !isPreview() && !isStaging();
    }

    public static String getAppId() {
        return "vira";
    }
}
