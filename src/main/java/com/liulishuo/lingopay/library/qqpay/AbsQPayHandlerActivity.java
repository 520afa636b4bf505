/*
 * Base activity that passes each intent it receives to the QQ pay API of the shared QPayHelper,
 * with itself as the listener. It does this both when it is created and when an intent is
 * delivered again.
 */
package com.liulishuo.lingopay.library.qqpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mobileqq.openpay.api.IOpenApiListener;

/**
 * Hands incoming intents to the QQ pay API; subclasses supply the app id.
 */
public abstract class AbsQPayHandlerActivity extends Activity implements IOpenApiListener {

    public abstract String getAppId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getInstance uses this app id only on its first call; later calls return the helper that
        // already exists.
        QPayHelper.getInstance(this,getAppId()).getApi().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the intent that was just delivered.
        setIntent(intent);
        QPayHelper.getInstance(this,getAppId()).getApi().handleIntent(intent, this);
    }

}
