package com.liulishuo.lingoid;

import android.content.Context;

/**
 * Stand-in for lingoid's service that reports the fetched OAID; with no identifier service on
 * this device there is nothing to report, so starting it does nothing.
 */
public class FetchIDService {

    public static void start(Context context) {
    }
}
