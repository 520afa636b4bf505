/*
 * Starts a WeChat mini program and, when a callback is given, waits for its result through an
 * app-local broadcast. The handler activity calls sendCallbackBroadcast with the returned extra
 * data, and the receiver that launchMiniProgram registers picks it up under the same action
 * string. Each launcher instance keeps at most one receiver.
 */
package com.liulishuo.share.wechat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;

public class WechatMiniProgramLauncher {
    private Context mContext;
    private IWXAPI wxApi;
    private LocalBroadcastManager broadcastManager;
    private BroadcastReceiver mBroadcastReceiver;

    public WechatMiniProgramLauncher(Context context, IWXAPI iwxapi) {
        mContext = context;
        wxApi = iwxapi;
    }

    /**
     * extraInfo may be null and is passed through as it is; if no receiver is registered, the
     * broadcast reaches nobody.
     */
    public static void sendCallbackBroadcast(Context context, @Nullable String extraInfo) {
        Intent intent = new Intent("action.mini.program.callback");
        intent.putExtra("extra.key.extra.data", extraInfo);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public void launchMiniProgram(@NonNull String userName, @Nullable String path, int miniprogramType, @Nullable final ResultCallback callback) {
        final LocalBroadcastManager manager = getBroadcastManager();
        // Dropping a receiver left from an earlier launch abandons that older callback, so only
        // the newest launch gets the result.
        if (mBroadcastReceiver != null) {
            manager.unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }

        if (callback != null) {
            mBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Unregistering on first delivery makes each callback one-shot, so later
                    // broadcasts do not reach it.
                    manager.unregisterReceiver(this);
                    mBroadcastReceiver = null;

                    callback.onResult(intent.getStringExtra("extra.key.extra.data"));
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction("action.mini.program.callback");
            manager.registerReceiver(mBroadcastReceiver, filter);
        }

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        if(!TextUtils.isEmpty(path)) {
            req.path = path; // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
        }
        req.miniprogramType = miniprogramType; // 可选打开 开发版，体验版和正式版
        wxApi.sendReq(req);
    }

    /**
     * The manager is created lazily from the stored context and reused across launches, so
     * register and unregister act on the same instance.
     */
    private LocalBroadcastManager getBroadcastManager() {
        if (broadcastManager == null) {
            broadcastManager = LocalBroadcastManager.getInstance(mContext);
        }

        return broadcastManager;
    }

    public interface ResultCallback {
        void onResult(@Nullable String extraData);
    }
}
