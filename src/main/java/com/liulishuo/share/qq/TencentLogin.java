package com.liulishuo.share.qq;

import android.app.Activity;

import com.tencent.tauth.c;

import java.util.HashMap;

/**
 * Login driven through TencentResultActivity.
 */
public class TencentLogin {

    private c tencent;
    private com.tencent.tauth.b_2 uiListener;

    /**
     * Entries stay here until TencentResultActivity receives the result and removes them.
     */
    private static HashMap<String, TencentLogin> pendingLogins = new HashMap<>();

    static HashMap<String, TencentLogin> getPendingLogins() {
        return pendingLogins;
    }

    com.tencent.tauth.b_2 getUiListener() {
        return uiListener;
    }

    void login(Activity activity) {
        // tencent.dm runs first only when the session is already valid. The call after it always
        // runs.
        if (tencent.isSessionValid()) {
            tencent.dm(activity);
        }
        tencent.c(activity, "all", uiListener);
    }
}
