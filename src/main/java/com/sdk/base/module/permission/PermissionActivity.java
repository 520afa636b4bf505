/*
 * Reports its lifecycle to PageLifecycleTracker under a page id generated in onCreate, and closes
 * itself when the intent lacks a permission array or when any permission result arrives. Each
 * lifecycle report passes the current time and the same id, so events from one instance can be
 * correlated.
 */
package com.sdk.base.module.permission;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.liulishuo.thanossdk.PageLifecycleTracker;
import com.liulishuo.thanossdk.utils.TimeUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.util.UUID;

/**
 * 权限请求页面
 */
public class PermissionActivity extends Activity {

    /**
     * Local class name, hash code and a random UUID joined by '#', so each instance's id differs
     * even when class name and hash code repeat.
     */
    public String thanos_random_page_id_activity_sakurajiang;

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before the tracker call and before super.onCreate, since every later lifecycle
        // report reads this field.
        thanos_random_page_id_activity_sakurajiang =  getLocalClassName() + "#" + hashCode() + "#" + UUID.randomUUID().toString();
        PageLifecycleTracker.INSTANCE.onActivityCreate(this, TimeUtils.INSTANCE.now(),thanos_random_page_id_activity_sakurajiang);
        super.onCreate(savedInstanceState);
        // A missing KEY_INPUT_PERMISSIONS string array ends the activity at once.
        if (getIntent().getStringArrayExtra("KEY_INPUT_PERMISSIONS") == null) {
            finish();
        }
    }

    /**
     * 权限请求结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Finishes regardless of request code or grant results.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PageLifecycleTracker.INSTANCE.onActivityDestroy(this, TimeUtils.INSTANCE.now(),thanos_random_page_id_activity_sakurajiang);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PageLifecycleTracker.INSTANCE.onActivityResume(this, TimeUtils.INSTANCE.now(),thanos_random_page_id_activity_sakurajiang);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageLifecycleTracker.INSTANCE.onActivityPause(this, TimeUtils.INSTANCE.now(),thanos_random_page_id_activity_sakurajiang);
    }

    @Override
    protected void onStop() {
        super.onStop();
        PageLifecycleTracker.INSTANCE.onActivityStop(this, TimeUtils.INSTANCE.now(),thanos_random_page_id_activity_sakurajiang);
    }

    @Override
    protected void onRestart() {
        // Unlike the other callbacks, restart is reported before calling super.
        PageLifecycleTracker.INSTANCE.onActivityRestart(this, TimeUtils.INSTANCE.now(),thanos_random_page_id_activity_sakurajiang);
        super.onRestart();
    }

    @Override
    @SensorsDataInstrumented
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PushAutoTrackHelper.onNewIntent(this, intent);
    }
}
