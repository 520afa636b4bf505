// Stand-in for the Weibo SDK (sign-in is a vendor service no registry here serves): there is no Weibo
// app, so authorize answers at once with a token made from the app key and the activity, or a cancel
// when the user has already left the screen.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

public class SsoHandler {
    private final Activity activity;

    public SsoHandler(Activity activity) {
        this.activity = activity;
    }

    public void authorize(WbAuthListener listener) {
        if (activity.isFinishing()) {
            listener.cancel();
            return;
        }
        AuthInfo info = WbSdk.getAuthInfo();
        if (info == null) {
            listener.onFailure(new WbConnectErrorMessage("-1", "WbSdk not installed"));
            return;
        }
        String uid = "weibo-uid-" + Integer.toHexString((info.getAppKey() + ":" + activity.getPackageName()).hashCode());
        String token = "weibo-token-" + info.getAppKey() + "-" + System.nanoTime();
        listener.onSuccess(new Oauth2AccessToken(uid, token, System.currentTimeMillis() + 86400000L));
    }

    /** authorize answers at once, so no activity result carries an answer. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
