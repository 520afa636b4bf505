package com.liulishuo.russell;

import android.content.Context;

/**
 * Reads AuthConfig's device id: from Kotlin, Context's own getDeviceId() hides that property.
 */
public final class DeviceIds {
    private DeviceIds() {
    }

    public static String of(AuthConfig config, Context context) {
        return config.getDeviceId(context);
    }
}
