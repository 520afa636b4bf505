/*
 * Tells whether the current device is on a fixed list of models and also runs an Android version
 * below 8.0.
 */
package com.liulishuo.center.utils;

import android.os.Build;

import java.util.ArrayList;

import kotlin.Metadata;
import kotlin.collections.CollectionsKt;

@Metadata
public final class DeviceModelUtils {
    public static final DeviceModelUtils INSTANCE = new DeviceModelUtils();
    private static ArrayList<String> models = CollectionsKt.arrayListOf("M4", "REDMI NOTE 4X", "Y67", "S10", "T20", "CAZ AL10");

    private DeviceModelUtils() {
    }

    public final boolean isModelBlacklisted() {
        // True only when Build.MODEL exactly equals a listed entry (the match is case-sensitive)
        // and the API level is below 26. For example, Y67 on API 25 gives true, while Y67 on API
        // 26 gives false.
        return models.contains(Build.MODEL) && Build.VERSION.SDK_INT < Build.VERSION_CODES.O;
    }
}
