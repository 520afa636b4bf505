/*
 * Gates a recorder start on the RECORD_AUDIO permission, which is requested through Dexter on the
 * given Activity. If the permission is granted, the start callback runs through startAfterGrant.
 * If it is denied, the callback never runs, and unless shouldShowDeniedTips returns false, a
 * snackbar with an open-settings button appears on the given view.
 */
package com.liulishuo.center.recorder;

import android.Manifest;
import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.BasePermissionListener;
import com.karumi.dexter.listener.single.SnackbarOnDeniedPermissionListener;
import com.liulishuo.center.R;
import com.liulishuo.center.recorder.base.RecorderStarter;

/**
 * @link com.liulishuo.center.recorder.base.RecorderStarter 内嵌权限控制及提示的实现
 */
public class PermissionGatedStarter implements RecorderStarter {
    private Activity activity;
    private View view;

    /**
     * @param activity 当前 Activity
     * @param view     snackbar 的父视图，例如任意全屏 View
     */
    public PermissionGatedStarter(@NonNull Activity activity, @NonNull View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void requestStart(@NonNull StartCallback callback) {
        // Every start request issues a fresh check, and the outcome arrives later through the
        // listener rather than as a return value.
        Dexter.withActivity(activity)
                .withPermission(Manifest.permission.RECORD_AUDIO)
                .withListener(
                        new BasePermissionListener() {
                            @Override
                            public void onPermissionGranted(PermissionGrantedResponse response) {
                                startAfterGrant(callback);
                            }

                            @Override
                            public void onPermissionDenied(PermissionDeniedResponse response) {
                                if (shouldShowDeniedTips()) {
                                    // The denial is handed to a one-off snackbar listener, which
                                    // shows the tip text and the settings button taken from these
                                    // string resources.
                                    SnackbarOnDeniedPermissionListener.Builder.with(
                                            view, activity.getString(R.string.recorder_permission_tips))
                                            .withOpenSettingsButton(R.string.config_permission)
                                            .build()
                                            .onPermissionDenied(response);
                                }
                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                                super.onPermissionRationaleShouldBeShown(permission, token);
                            }
                        })
                .check();
    }

    /**
     * Subclass hook that runs only after the grant; the recording starts only if callback.start()
     * is eventually called.
     */
    protected void startAfterGrant(@NonNull StartCallback callback) {
        callback.start();
    }

    /**
     * Subclass hook; returning false makes a denial silent.
     */
    protected boolean shouldShowDeniedTips() {
        return true;
    }
}
