/*
 * A Dialog that refuses to show when its context is an Activity that is finishing or destroyed,
 * and logs a warning instead. Otherwise it shows and then stretches its window to the full display
 * width; subclasses call isAttachFinishing to apply the same guard.
 */
package com.liulishuo.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.liulishuo.logging.Logger;

/**
 * Base class for customized Dialog
 * Does not show while the attached activity is finishing.
 */
public class BaseDialog extends Dialog {
    protected Context mContext;

    public BaseDialog(final Context context, final int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    @Override
    public void show() {
        if (isAttachFinishing()) {
            return;
        }
        super.show();

        // 设置对话框宽度
        DisplayMetrics metrics = mContext.getApplicationContext().getResources().getDisplayMetrics();
        // This is reached only after super.show(), so a skipped show leaves the window attributes
        // untouched.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = metrics.widthPixels;
        getWindow().setAttributes(params);
    }

    protected boolean isAttachFinishing() {
        // A context that is not an Activity is never treated as finishing.
        final boolean isFinishing = mContext instanceof Activity && (((Activity) mContext).isFinishing()
                || ((Activity) mContext).isDestroyed());
        if (isFinishing) {
            Logger.logWarn(this, "want to show dialog, but the attach dialog is finishing or was destroyed");
        }
        return isFinishing;
    }
}
