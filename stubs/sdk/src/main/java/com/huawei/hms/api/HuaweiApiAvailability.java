package com.huawei.hms.api;

import android.content.Context;

/**
 * Stand-in for Huawei Mobile Services (not served by any registry here): this machine has no
 * HMS core, so the check answers SERVICE_MISSING.
 */
public class HuaweiApiAvailability {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;

    private static final HuaweiApiAvailability INSTANCE = new HuaweiApiAvailability();

    public static HuaweiApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isHuaweiMobileServicesAvailable(Context context, int minApkVersion) {
        return SERVICE_MISSING;
    }
}
