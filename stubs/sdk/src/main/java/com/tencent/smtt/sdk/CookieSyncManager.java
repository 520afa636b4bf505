package com.tencent.smtt.sdk;

import android.content.Context;

/**
 * Stand-in for the X5 cookie sync manager (not served); the system cookie store needs no sync.
 */
public class CookieSyncManager {
    private static final CookieSyncManager INSTANCE = new CookieSyncManager();

    public static CookieSyncManager createInstance(Context context) {
        return INSTANCE;
    }

    public static CookieSyncManager getInstance() {
        return INSTANCE;
    }

    public void sync() {
        CookieManager.getInstance().flush();
    }
}
