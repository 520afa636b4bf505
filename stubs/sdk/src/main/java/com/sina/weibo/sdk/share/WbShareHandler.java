// Stand-in for the Weibo SDK (sharing is a vendor service no registry here serves): there is no Weibo
// app, so a share comes straight back to the activity as done, the way the app's answer would.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {
    private static final String RESULT = "_weibo_resp_errcode";
    private final Activity activity;
    private boolean registered;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        registered = WbSdk.getAuthInfo() != null;
        return registered;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        boolean sent = registered && message != null && (message.textObject != null || message.imageObject != null);
        final Intent answer = new Intent(activity, activity.getClass()).putExtra(RESULT, sent ? 0 : 2);
        activity.getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                if (activity instanceof WbShareCallback) {
                    doResultIntent(answer, (WbShareCallback) activity);
                }
            }
        });
    }

    public boolean doResultIntent(Intent intent, WbShareCallback callback) {
        if (intent == null || !intent.hasExtra(RESULT)) {
            return false;
        }
        switch (intent.getIntExtra(RESULT, -1)) {
            case 0:
                callback.onWbShareSuccess();
                break;
            case 1:
                callback.onWbShareCancel();
                break;
            default:
                callback.onWbShareFail();
        }
        return true;
    }
}
