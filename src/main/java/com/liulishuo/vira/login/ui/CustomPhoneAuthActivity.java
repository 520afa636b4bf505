/*
 * Phone authentication screen from the library; a back press only calls finish and skips the
 * parent's own back handling.
 */
package com.liulishuo.vira.login.ui;

import com.liulishuo.russell.ui.phone_auth.ali.PhoneAuthActivity;

/**
 * 点击返回按钮时直接结束页面
 */
public class CustomPhoneAuthActivity extends PhoneAuthActivity {
    @Override
    public void onBackPressed() {
        finish();
    }
}
