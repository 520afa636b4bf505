/*
 * A full-screen progress dialog with an optional message text, hidden at first. Each show applies
 * a fade-in animation and resets the window position to x=0, y=0, then lets BaseDialog show it at
 * full width. Only on the first show is the window shifted up by a twentieth of the screen height.
 * dismiss fades out, while dismissDirect and showOffset skip the animation step.
 */
package com.liulishuo.ui.dialog.progress;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.liulishuo.ui.Resources2;
import com.liulishuo.ui.dialog.BaseDialog;

public class ProgressDialog extends BaseDialog {
    /**
     * This field shadows BaseDialog.mContext, and both are set to the same context in the
     * constructor.
     */
    private Context mContext;
    private TextView messageText;

    /**
     * This flag makes the upward shift happen once per dialog; show and showOffset both clear it
     * after shifting.
     */
    private boolean needsOffset = true;

    /**
     * The constructor is private, so instances come only from createDialog or createUncancelable.
     */
    private ProgressDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        initView();
    }

    /**
     * It always uses the non-full-screen style.
     */
    public static ProgressDialog createUncancelable(Context context) {
        ProgressDialog dialog = createDialog(context, false);
        dialog.setCancelable(false);
        return dialog;
    }

    public static ProgressDialog createDialog(Context context, boolean isFullScreen) {
        if (isFullScreen) {
            return new ProgressDialog(context, Resources2.Style.Engzo_Dialog_Full);
        } else {
            return new ProgressDialog(context, Resources2.Style.Engzo_Dialog);
        }
    }

    @SuppressLint("InflateParams")
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The view is inflated without a parent, and setContentView then attaches it with explicit
        // screen-sized layout params.
        View v = inflater.inflate(Resources2.Layout2.progress_dialog, null);
        messageText = (TextView) v.findViewById(Resources2.Id.message_text);

        // Initially we do not show the message
        messageText.setVisibility(View.GONE);

        DisplayMetrics metrics = mContext.getApplicationContext()
                .getResources()
                .getDisplayMetrics();

        this.setContentView(
                v,
                new ViewGroup.LayoutParams(
                        metrics.widthPixels,
                        metrics.heightPixels
                )
        );
    }

    @Override
    public void show() {
        // applyAnimation zeroes x and y, so on any show after the first the dialog sits at the
        // reset position with no shift.
        applyAnimation(this, Resources2.Anim.effect_fade_in);

        super.show();

        if (needsOffset) {
            // 对话框上移一次
            DisplayMetrics metrics = mContext.getApplicationContext()
                    .getResources()
                    .getDisplayMetrics();

            // For example, a screen height of 1920 px gives 96, which moves the window 96 px up.
            int height = metrics.heightPixels / 20;
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.y -= height;
            getWindow().setAttributes(params);
            needsOffset = false;
        }
    }

    /**
     * This calls BaseDialog.show directly, so there is no fade-in and no reset of x and y before
     * the one-time shift.
     */
    public void showOffset(){
        super.show();

        if (needsOffset) {
            // 对话框上移一次
            DisplayMetrics metrics = mContext.getApplicationContext()
                    .getResources()
                    .getDisplayMetrics();

            int height = metrics.heightPixels / 20;
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.y -= height;
            getWindow().setAttributes(params);
            needsOffset = false;
        }
    }

    /**
     * It bypasses the fade-out set by dismiss.
     */
    public void dismissDirect(){
        super.dismiss();
    }

    @Override
    public void dismiss() {
        applyAnimation(this, Resources2.Anim.effect_fade_out);
        super.dismiss();
    }

    /**
     * It does nothing when the attached activity is finishing or destroyed, so the window keeps
     * its previous animation and position.
     */
    public void applyAnimation(Dialog dialog, int animId) {
        if (isAttachFinishing()) {
            return;
        }

        Window window = dialog.getWindow();
        window.setWindowAnimations(animId);

        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;

        dialog.onWindowAttributesChanged(params);
    }
}
