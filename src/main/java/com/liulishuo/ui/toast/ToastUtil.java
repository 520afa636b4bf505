/*
 * Shows toasts while suppressing repeats: each message's last show time is kept in recentToasts,
 * and the same text within 2000 ms is dropped. Accepted messages are built on the main thread,
 * posting through a main-looper handler when called elsewhere, and on API 25 and below are shown
 * through ToastHook instead of Toast.show.
 */
package com.liulishuo.ui.toast;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.liulishuo.logging.Logger;
import com.liulishuo.sdk.util.UiUtils;
import com.liulishuo.ui.Resources2;

import java.util.HashMap;

public class ToastUtil {

    //保存最近两秒显示toast的列表。
    private static final HashMap<String, Long> recentToasts = new HashMap<>();
    /**
     * Bound to the main looper so posted runnables run on the UI thread whatever thread the caller
     * is on.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * 显示资源 resId 对应的文字，duration 为 Toast 时长
     */
    public static void showResToast(Context context, int resId, int duration) {
        if (context == null) {
            return;
        }
        showToast(context, context.getString(resId), duration);
    }

    /**
     * 显示 msg，isLong 为 Toast 时长
     */
    public static void showToast(Context context, String msg, int isLong) {
        showToastAt(context, msg, isLong, 0);
    }

    /**
     * 显示 msg，isLong 为 Toast 时长，offset 为垂直偏移
     */
    public static void showToastAt(final Context context, final String msg, final int isLong, final int offset) {
        if (context == null) {
            return;
        }

        if (TextUtils.isEmpty(msg)) {
            Logger.logDebug(ToastUtil.class, "toast empty msg pass");
            return;
        }
        // Check and record happen under one lock so two threads with the same text cannot both
        // pass; the nested lock taken in isRecentlyToasted is reentrant.
        synchronized (recentToasts) {
            if (isRecentlyToasted(msg)) {
                Logger.logDebug(ToastUtil.class, "already toast msg just now: [%s]", msg);
                return;
            }

            //防止内存泄露。
            if (recentToasts.size() > 100) {
                recentToasts.clear();
            }
            // The time is recorded before posting, so a duplicate arriving while the first is
            // still queued is already suppressed.
            recentToasts.put(msg, System.currentTimeMillis());
        }

        if (isMainThread()) {
            buildToast(context, msg, isLong, offset);
        } else {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    buildToast(context, msg, isLong, offset);
                }
            });
        }
    }

    private static void buildToast(Context context, String msg, int isLong, int offset) {
        Toast toast = Toast.makeText(context.getApplicationContext(), msg, isLong);
        // When offset passes this check, the default view is replaced by the custom layout,
        // centered and shifted vertically by offset.
        if (!UiUtils.isNullOrNegative(offset)) {
            View toastLayout = LayoutInflater.from(context).inflate(Resources2.Layout2.simple_toast_view, null);
            TextView textView = toastLayout.findViewById(Resources2.Id.toast_txt);
            textView.setText(msg);
            toast.setGravity(Gravity.CENTER, 0, offset);
            toast.setView(toastLayout);
        }
        showCompat(toast);
    }

    public static void showCompat(Toast toast) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            ToastHook.showHooked(toast);
        } else {
            toast.show();
        }
    }

    private static void runOnMain(Runnable runnable) {
        mHandler.post(runnable);
    }

    private static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * 检测在2秒内是否已经toast了消息msg。防止警告多次重复toast。
     */
    public static boolean isRecentlyToasted(String msg) {
        Long time;
        synchronized (recentToasts) {
            time = recentToasts.get(msg);
        }
        if (time == null) {
            return false;
        }
        // 小于两秒。
        return System.currentTimeMillis() - time <= 2000;
    }
}
