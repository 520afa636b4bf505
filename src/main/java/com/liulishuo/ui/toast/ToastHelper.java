/*
 * Static entry points for toasts: short text and resource toasts go to ToastUtil, createToast
 * shows a ToastDialog for FragmentActivity contexts only, and registerListener routes the SDK
 * toast delegate into ToastUtil as well.
 */
package com.liulishuo.ui.toast;

import android.content.Context;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.liulishuo.logging.Logger;

import kotlin.Metadata;

@Metadata
public final class ToastHelper {
    public static final ToastHelper instance = new ToastHelper();

    private ToastHelper() {

    }

    public static final void showText(Context context, String text) {
        if (text != null) {
            ToastUtil.showToast(context, text, Toast.LENGTH_SHORT);
        }
    }

    public static final void showResText(Context context, int resId) {
        ToastUtil.showResToast(context, resId, Toast.LENGTH_SHORT);
    }

    public static final ToastDialog createToast(Context context, String message) {
        // Any other context, such as an application context, logs and returns null, so callers
        // must handle a null dialog.
        if (context instanceof FragmentActivity) {
            return new ToastDialog((FragmentActivity) context, message).showDialog();
        }
        Logger.logInfo("ToastHelper", "context must be Activity");
        return null;
    }

    public static final void registerListener() {
        // Once registered, toast requests made through the SDK helper take the same dedup and
        // main-thread path as direct ToastUtil calls.
        com.liulishuo.sdk.toast.ToastHelper.setDelegate(new com.liulishuo.sdk.toast.ToastHelper.ToastDelegate() {
            @Override
            public void showLongText(Context context, String message) {
                // Only the long-text path checks null here; the short path relies on ToastUtil
                // dropping empty or null text.
                if (message != null) {
                    ToastUtil.showToast(context, message, Toast.LENGTH_LONG);
                }
            }

            @Override
            public void showLongRes(Context context, int message) {
                ToastUtil.showResToast(context, message, Toast.LENGTH_LONG);
            }

            @Override
            public void showToast(Toast toast) {
                // Prebuilt toasts skip dedup and go straight to the version-dependent show.
                ToastUtil.showCompat(toast);
            }

            @Override
            public void showShortText(Context context, String message) {
                ToastUtil.showToast(context, message, Toast.LENGTH_SHORT);
            }

            @Override
            public void showShortRes(Context context, int message) {
                ToastUtil.showResToast(context, message, Toast.LENGTH_SHORT);
            }

        });
    }
}
