/*
 * Builds a QQ share request Bundle for each supported content type and sends it through QQShare.
 * When a Tencent instance exists and supports SSO, the share is parked in the static pendingShares
 * map under a random UUID. TencentResultActivity is then started to run shareWithQQ and route the
 * activity result back. Otherwise shareWithQQ runs directly on the caller's activity. Results come
 * back through uiListener, which shows a toast and reports to the ShareListener with target 2.
 */
package com.liulishuo.share.qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.liulishuo.share.R;
import com.liulishuo.share.WeChatShare;
import com.liulishuo.share.model.ShareContent;
import com.liulishuo.share.model.ShareHandler;
import com.liulishuo.share.util.ShareListener;
import com.liulishuo.share.util.ShareUtils;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.UUID;

public class TencentShare implements ShareHandler {

    /**
     * Held weakly so a pending share does not keep the activity alive; once the context is
     * collected, share() does nothing and toasts are skipped.
     */
    private WeakReference<Context> mContextRef;

    private String mAppId;
    private ShareListener mShareListener;
    private String shareId;

    private Tencent tencent;
    private QQShare qqShare;

    /**
     * Set by launchShare before either launch path, because shareWithQQ reads it later, possibly
     * from TencentResultActivity.
     */
    private Bundle shareParams;

    private static HashMap<String, TencentShare> pendingShares = new HashMap<>();

    static HashMap<String, TencentShare> getPendingShares() {
        return pendingShares;
    }

    @SuppressFBWarnings("ST_WRITE_TO_STATIC_FROM_INSTANCE_METHOD")
    public TencentShare(Context context) {
        mContextRef = new WeakReference<>(context);
        // Random per instance, so each TencentShare gets its own slot in pendingShares and its own
        // extra for TencentResultActivity.
        shareId = UUID.randomUUID().toString();
        mAppId = WeChatShare.getInstance().getAppKey();
        // With an empty key, tencent and qqShare stay null: launchShare then takes the direct
        // path, shareWithQQ sends nothing and no listener is called.
        if (!TextUtils.isEmpty(mAppId)) {
            tencent = Tencent.createInstance(mAppId, context);
            qqShare = new QQShare(context, tencent.getQQToken());
        }
    }

    private void shareWebPage(final Activity context, ShareContent shareContent, int shareContentType) {
        Bundle params = new Bundle();
        params.putString("title", shareContent.getTitle());
        params.putString("targetUrl", shareContent.getURL());
        params.putString("summary", shareContent.getContent());
        params.putInt("req_type", 1);
        if (!TextUtils.isEmpty(shareContent.getImageUrl())) {
            if (shareContent.getImageUrl().startsWith("http")) {
                params.putString("imageUrl", shareContent.getImageUrl());
            } else {
                params.putString("imageLocalUrl", shareContent.getImageUrl());
            }
        }
        // Only types 5 and 6 add cflag, with values 1 and 2; shareWebPageDefault passes -1, so
        // type 0 sends none.
        if (shareContentType == 5) {
            params.putInt("cflag", 1);
        } else if (shareContentType == 6) {
            params.putInt("cflag", 2);
        }
        launchShare(context, params);
    }

    private void shareWebPageDefault(final Activity context, ShareContent shareContent) {
        shareWebPage(context, shareContent, -1);
    }

    private void shareMusic(final Activity context, ShareContent shareContent) {
        Bundle params = new Bundle();
        params.putString("title", shareContent.getTitle());
        params.putString("targetUrl", shareContent.getURL());
        params.putString("summary", shareContent.getContent());
        params.putInt("req_type", 2);
        if (!TextUtils.isEmpty(shareContent.getImageUrl())) {
            if (shareContent.getImageUrl().startsWith("http")) {
                params.putString("imageUrl", shareContent.getImageUrl());
            } else {
                params.putString("imageLocalUrl", shareContent.getImageUrl());
            }
        }
        params.putString("audio_url", shareContent.getMusicUrl());
        launchShare(context, params);
    }

    private void shareImage(final Activity context, ShareContent shareContent, int shareType) {
        Bundle params = new Bundle();
        // The image path always goes under imageLocalUrl, without the http test the other builders
        // apply.
        params.putString("imageLocalUrl", shareContent.getImageUrl());
        // Type 3 sets cflag 2 and type 4 sets cflag 1, the reverse of the web page mapping; type 2
        // adds none.
        if (shareType == 3) {
            params.putInt("cflag", 2);
        } else if (shareType == 4) {
            params.putInt("cflag", 1);
        }
        params.putInt("req_type", 5);
        launchShare(context, params);
    }

    private void launchShare(Activity context, Bundle params) {
        shareParams = params;
        // SSO support decides whether QQ is started from the relay activity, whose
        // onActivityResult can pass the result to uiListener.
        if (tencent == null || !tencent.isSupportSSOLogin(context)) {
            shareWithQQ(context);
        } else {
            // notify TencentResultActivity to invoke share
            getPendingShares().put(shareId, this);
            Intent intent = new Intent(context, TencentResultActivity.class);
            intent.putExtra("key_share_id", shareId);
            context.startActivity(intent);
        }
    }

    /* package */ void shareWithQQ(Activity activity) {
        if (qqShare != null) {
            qqShare.shareToQQ(activity, shareParams, uiListener);
        }
    }

    private final IUiListener uiListener = new IUiListener() {
        @Override
        public void onCancel() {
            ShareUtils.showToast(getContext(), R.string.share_cancel);
            if (mShareListener != null) {
                mShareListener.onShareCancel(2);
            }
        }

        @Override
        public void onComplete(Object o) {
            ShareUtils.showToast(getContext(), R.string.share_success);
            if (mShareListener != null) {
                mShareListener.onShareSuccess(2);
            }
        }

        @Override
        public void onError(UiError e) {
            ShareUtils.showToast(getContext(), R.string.share_failed);
            if (mShareListener != null) {
                // The SDK's error message becomes the message of the RuntimeException given to the
                // listener.
                mShareListener.onShareError(2,
                        new RuntimeException(e.errorMessage));
            }
        }
    };

    /* package */ IUiListener getUiListener() {
        return uiListener;
    }

    @Override
    public void share(ShareContent shareContent, int shareContentType) {
        // Every case below casts the context to Activity, so the constructor needs an Activity to
        // avoid a ClassCastException.
        if (getContext() == null) {
            return;
        }
        switch (shareContentType) {
            case 0:
                shareWebPageDefault((Activity) getContext(), shareContent);
                break;
            case 1:
                shareMusic((Activity) getContext(), shareContent);
                break;
            case 2:
            case 3:
            case 4:
                shareImage((Activity) getContext(), shareContent, shareContentType);
                break;
            case 5:
                shareWebPage((Activity) getContext(), shareContent, 5);
                break;
            case 6:
                shareWebPage((Activity) getContext(), shareContent, 6);
                break;
            // Unknown types send nothing and report nothing to the listener.
            default:
                break;
        }
    }

    @Override
    public void setShareListener(ShareListener l) {
        mShareListener = l;
    }

    private Context getContext() {
        return mContextRef.get();
    }
}
