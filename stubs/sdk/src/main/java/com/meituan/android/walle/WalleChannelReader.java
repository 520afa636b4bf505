package com.meituan.android.walle;

import android.content.Context;

/**
 * Stand-in for the Walle channel reader (not served by any registry here). The real one reads the
 * channel written into the signed APK at packaging; a build run under Robolectric has no such APK,
 * so there is no channel.
 */
public final class WalleChannelReader {
    private WalleChannelReader() {
    }

    public static String getChannel(Context context) {
        return null;
    }
}
