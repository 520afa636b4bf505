/*
 * Runs an Alipay payment on a background thread and reports the outcome to a PayCallback through a
 * static Handler. pay stores the activity, the order info and the callback. It then starts a
 * thread that calls PayTask.pay with the signed parameters and sends the raw result string to the
 * Handler in a message tagged 12345. The Handler parses that string into an AliPayResult and calls
 * onSuccess, cancel or onFailure according to its status. The callback is held in a static field,
 * so each pay call replaces the callback that an earlier, still running payment would report to.
 */
package com.liulishuo.lingopay.library.alipay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.liulishuo.lingopay.library.callback.PayCallback;

public class AliPayHelper {
    private Activity mActivity;
    /**
     * Created once in the static block with the no-argument constructor, so it runs on the looper
     * of the thread that first loads this class.
     */
    private static Handler mHandler;
    private AliPayInfoImpl aliPayInfo;
    private static PayCallback sCallback;

    static {
        mHandler = new Handler() {
            @SuppressLint("HandlerLeak")
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only messages carrying the tag set in pay are handled; any other message is
                // ignored.
                if (msg.what == 12345) {
                    // 9000: paid, 6001: cancelled by the user, anything else: failure
                    AliPayResult result = new AliPayResult((String) msg.obj);
                    String status = result.getResultStatus();
                    if (TextUtils.equals(status, "9000")) {
                        if (sCallback != null) {
                            sCallback.onSuccess();
                        }
                    } else if (TextUtils.equals(status, "6001")) {
                        if (sCallback != null) {
                            sCallback.cancel();
                        }
                    } else {
                        if (sCallback != null) {
                            // The raw status string itself is passed as the error value.
                            sCallback.onFailure(status);
                        }
                    }
                }
            }
        };
    }

    public void pay(Activity context, AliPayInfoImpl aliPayInfo,final PayCallback callback){
        this.mActivity = context;
        this.aliPayInfo = aliPayInfo;
        // Static so the handler can reach it; the next pay call on any instance overwrites it.
        sCallback = callback;
        // the pay call blocks, so it runs off the main thread and posts its result back
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(mActivity);
                // The signed parameter string is passed to the SDK as is, and the string it
                // returns is sent on without being parsed on this thread.
                String result = alipay.pay(AliPayHelper.this.aliPayInfo.getSignedParams());
                Message msg = new Message();
                msg.what = 12345;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread =new Thread(payRunnable);
        payThread.start();
    }
}
