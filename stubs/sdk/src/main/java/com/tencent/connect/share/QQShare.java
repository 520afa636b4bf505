// Stand-in for the QQ open SDK (sharing is a vendor service no registry here serves): there is no QQ
// app, so a share is reported done as soon as it is asked for.
package com.tencent.connect.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class QQShare {
    private final QQToken token;

    public QQShare(Context context, QQToken token) {
        this.token = token;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        if (listener == null) {
            return;
        }
        if (params == null || !params.containsKey("req_type")) {
            listener.onError(new UiError(-6, "no req_type", null));
            return;
        }
        try {
            listener.onComplete(new JSONObject().put("ret", 0).put("appid", token.getAppId())
                    .put("req_type", params.getInt("req_type")));
        } catch (JSONException e) {
            listener.onError(new UiError(-1, e.getMessage(), null));
        }
    }
}
