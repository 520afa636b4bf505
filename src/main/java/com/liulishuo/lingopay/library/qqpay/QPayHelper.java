/*
 * Holds one QQ open pay API object behind a process-wide singleton that is created on first use.
 */
package com.liulishuo.lingopay.library.qqpay;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;

public class QPayHelper {

    private IOpenApi api;
    private static QPayHelper sInstance;

    public QPayHelper(Activity context,String appId) {
        // With an empty or null app id the constructor logs and returns, which leaves api null, so
        // getApi then returns null.
        if(TextUtils.isEmpty(appId)){
            Log.d("LingoPay.QPay","app_id is null!!!");
            return;
        }
        api = OpenApiFactory.getInstance(context,appId);
    }

    public static QPayHelper getInstance(Activity context,String appId){
        // Double-checked creation: only the first caller's context and app id are used, and
        // arguments from later calls are ignored.
        if(sInstance == null){
            synchronized (QPayHelper.class){
                if(sInstance == null){
                    sInstance = new QPayHelper(context,appId);
                }
            }
        }
        return sInstance;
    }

    public IOpenApi getApi() {
        return api;
    }
}
