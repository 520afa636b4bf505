/*
 * Routes toast requests through one static delegate that must be installed with setDelegate before
 * any show call; until then, and for a null context or toast, each call only logs and returns.
 * Text and resource requests are shown long when the context is a FragmentActivity and short
 * otherwise, while a prebuilt Toast is handed to the delegate unchanged.
 */
package com.liulishuo.sdk.toast;

import android.content.Context;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.liulishuo.logging.Logger;

/**
 * 要实现一个 ToastDelegate, 并通过 setDelegate 实现代理
 */
@Deprecated
public class ToastHelper {
    /**
     * Shared by every caller and replaced on each setDelegate call; setting null makes every later
     * show call a logged no-op.
     */
    private static ToastDelegate delegate;
    private final static Object TAG = "LMToastHandle";

    public static void setDelegate(ToastDelegate toastDelegate) {
        delegate = toastDelegate;
    }

    public static void showText(Context context, String msg) {
        if (context == null || delegate == null) {
            Logger.logInfo(TAG, "context or mToast is empty");
            return;
        }
        // Non-activity contexts, such as the application context, get the short variant.
        if (context instanceof FragmentActivity) {
            delegate.showLongText(context, msg);
        } else {
            delegate.showShortText(context, msg);
        }
    }

    public static void showTextRes(Context context, int res) {
        if (context == null || delegate == null) {
            Logger.logInfo(TAG, "context or mToast is empty");
            return;
        }
        if (context instanceof FragmentActivity) {
            delegate.showLongRes(context, res);
        } else {
            delegate.showShortRes(context, res);
        }
    }

    public static void showToast(Toast toast) {
        if (delegate == null || toast == null) {
            Logger.logInfo(TAG, "mToast or toast is empty");
            return;
        }

        delegate.showToast(toast);
    }

    public interface ToastDelegate {

        void showShortText(Context context, String msg);

        void showLongText(Context context, String msg);

        void showShortRes(Context context, int res);

        void showLongRes(Context context, int res);

        void showToast(Toast toast);
    }
}
