/*
 * Invisible relay activity for QQ. onCreate looks up a pending TencentShare or TencentLogin by the
 * id extra and starts it from this activity. onActivityResult then hands QQ's result to that
 * object's IUiListener through Tencent.onActivityResultData, drops the entry from its static map
 * and finishes. A share id is checked before a login id.
 */
package com.liulishuo.share.qq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.tencent.tauth.Tencent;

import java.util.HashMap;

public class TencentResultActivity extends Activity {
    /**
     * Kept from the launching intent so onActivityResult can find the same pending entry; it is
     * null or empty when the extra is absent.
     */
    private String shareId;
    private String loginId;

    @Override
    public void onStart() {
        super.onStart();
        Window window = getWindow();
        WindowManager.LayoutParams attr = window.getAttributes();
        // Zero alpha makes the window fully transparent, so the user sees only QQ's screens while
        // this activity waits for the result.
        attr.alpha = 0.0f;
        window.setAttributes(attr);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareId = getIntent().getStringExtra("key_share_id");
        loginId = getIntent().getStringExtra("key_login_id");
        if (!TextUtils.isEmpty(shareId)) {
            TencentShare share = TencentShare.getPendingShares().get(shareId);
            if (share != null) {
                share.shareWithQQ(this);
                // Returning here keeps a login id from also being started once the share was
                // found.
                return;
            }
        }
        if (!TextUtils.isEmpty(loginId)) {
            TencentLogin login = TencentLogin.getPendingLogins().get(loginId);
            if (login != null) {
                login.login(this);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (!TextUtils.isEmpty(shareId)) {
            HashMap<String, TencentShare> shares = TencentShare.getPendingShares();
            TencentShare share = shares.get(shareId);
            if (share != null) {
                Tencent.onActivityResultData(requestCode, resultCode, data, share.getUiListener());
                // Removing the entry ends the static map's hold on the TencentShare, so each
                // registration gets one result.
                shares.remove(shareId);
                finish();
                return;
            }
        }
        if (!TextUtils.isEmpty(loginId)) {
            HashMap<String, TencentLogin> logins = TencentLogin.getPendingLogins();
            TencentLogin login = logins.get(loginId);
            if (login != null) {
                Tencent.onActivityResultData(requestCode, resultCode, data, login.getUiListener());
                logins.remove(loginId);
                finish();
            }
        }
    }
}
