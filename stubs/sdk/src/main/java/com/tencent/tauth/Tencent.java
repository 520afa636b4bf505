// Stand-in for the QQ open SDK (sign-in is a vendor service no registry here serves): there is no QQ
// app, so login answers at once with a token made from the request, or a cancel when the user has
// already left the screen.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicInteger;

public class Tencent {
    private static final AtomicInteger LOGINS = new AtomicInteger();
    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public QQToken getQQToken() {
        return token;
    }

    public boolean isSessionValid() {
        return token.getAccessToken() != null;
    }

    public void logout(Context context) {
        token.setAccessToken(null, null);
    }

    /** No QQ app is installed here, so nothing goes through an SSO activity. */
    public boolean isSupportSSOLogin(Activity activity) {
        return false;
    }

    /** Authorises at once; a user who already left the screen (finishing activity) cancels. */
    public int login(Activity activity, String scope, IUiListener listener) {
        if (activity.isFinishing()) {
            listener.onCancel();
            return 0;
        }
        int n = LOGINS.incrementAndGet();
        String openId = "qq-openid-" + Integer.toHexString((token.getAppId() + ":" + activity.getPackageName()).hashCode());
        String accessToken = "qq-token-" + token.getAppId() + "-" + scope + "-" + n;
        token.setAccessToken(accessToken, openId);
        try {
            JSONObject response = new JSONObject()
                    .put("ret", 0)
                    .put("openid", openId)
                    .put("access_token", accessToken)
                    .put("expires_in", 7776000);
            listener.onComplete(response);
        } catch (JSONException e) {
            listener.onError(new UiError(-1, e.getMessage(), null));
        }
        return 0;
    }

    /** Results are delivered at once by login and QQShare, so no activity result carries one. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
