package com.liulishuo.share.qq;

import android.app.Activity;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.util.HashMap;

/**
 * Login driven through TencentResultActivity.
 */
public class TencentLogin {

    private Tencent tencent;
    private IUiListener uiListener;

    /**
     * Entries stay here until TencentResultActivity receives the result and removes them.
     */
    private static HashMap<String, TencentLogin> pendingLogins = new HashMap<>();

    static HashMap<String, TencentLogin> getPendingLogins() {
        return pendingLogins;
    }

    IUiListener getUiListener() {
        return uiListener;
    }

    void login(Activity activity) {
        // tencent.logout runs first only when the session is already valid. The call after it always
        // runs.
        if (tencent.isSessionValid()) {
            tencent.logout(activity);
        }
        tencent.login(activity, "all", uiListener);
    }
}
