/*
 * An RxJava subscriber that shows a progress dialog in onStart and hides it on completion, error
 * or unsubscribe. The dialog exists only if the constructor got a non-null context. hideProgress
 * dismisses it and drops the reference, so later hides only log a warning. A cancelable dialog's
 * cancel listener unsubscribes the subscriber, which leads back to hiding through the child
 * Subscription added in onStart. Errors are logged and, unless toasts are off, converted to a rest
 * error model, toasted and passed to an overridable hook.
 */
package com.liulishuo.ui.observer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.MainThread;

import com.liulishuo.logging.Logger;
import com.liulishuo.sdk.helper.RetrofitErrorHelper;
import com.liulishuo.sdk.runtime.ContextHolder;
import com.liulishuo.sdk.toast.ToastHelper;
import com.liulishuo.ui.dialog.progress.ProgressDialog;

import java.lang.ref.WeakReference;

import rx.Subscriber;
import rx.Subscription;

/**
 * Auto show a progress dialog when the request started and hide when completed or error
 * <br>
 * Unsubscribing also hides the progress dialog, and canceling a cancelable dialog unsubscribes.
 */
public class ProgressSubscriber<T> extends Subscriber<T> {
    private Context mContext;
    private Dialog mProgressDialog = null;
    /**
     * When this is true, errors are only logged, with no conversion, toast or hook call.
     */
    private boolean mNeedNoToast = false;

    public ProgressSubscriber(Context context) {
        this(context, true);
    }

    public ProgressSubscriber(Context context, boolean cancelable) {
        if (context != null) {
            // This reuses the non-full-screen uncancelable factory and then overwrites the
            // cancelable flag with the requested value.
            ProgressDialog dialog = ProgressDialog.createUncancelable(context);
            dialog.setCancelable(cancelable);
            this.mProgressDialog = dialog;
            this.mContext = context;
            if (cancelable) {
                // The listener holds the subscriber weakly, so the dialog does not keep it
                // reachable.
                this.mProgressDialog.setOnCancelListener(new DialogCancelListener(this));

            }
        }
    }

    public ProgressSubscriber(Context context, boolean cancelable, boolean needNoToast) {
        this(context, cancelable);
        this.mNeedNoToast = needNoToast;
    }

    private void showProgress() {
        if (this.mProgressDialog == null) {
            return;
        }

        // The activity is finishing, should never show a dialog
        if (isActivityFinishing()) {
            return;
        }

        mProgressDialog.show();
    }

    private boolean isActivityFinishing() {
        // This checks only isFinishing, and BaseDialog.show still refuses a destroyed activity.
        return mContext instanceof Activity && ((Activity) mContext).isFinishing();
    }

    public void hideProgress() {
        Logger.logDebug(this, "hide progress");
        if (mProgressDialog == null) {
            Logger.logWarn(this, "hide progress but progress is null");
            return;
        }

        // Clearing the cancel listener stops a later cancel from unsubscribing again. Any
        // exception is logged, and the reference is nulled either way so further hides skip the
        // dialog.
        try {
            mProgressDialog.dismiss();
            mProgressDialog.setOnCancelListener(null);
        } catch (Exception e) {
            Logger.logWarn(this, "hide progress error:%s", e.getLocalizedMessage());
        }
        this.mProgressDialog = null;
    }

    @MainThread
    @Override
    public void onStart() {
        super.onStart();
        this.showProgress();
        // When the subscriber is unsubscribed, RxJava unsubscribes this child, which hides the
        // dialog; after onCompleted or onError that hide is only a logged no-op.
        this.add(new Subscription() {
            volatile boolean isUnsubscribed = false;

            @Override
            public void unsubscribe() {
                hideProgress();
                isUnsubscribed = true;
            }

            @Override
            public boolean isUnsubscribed() {
                return isUnsubscribed;
            }
        });
    }

    @MainThread
    @Override
    public void onCompleted() {
        hideProgress();
    }

    @MainThread
    @Override
    public void onError(Throwable throwable) {
        // The dialog is hidden before the error is logged, toasted and handed to the hook.
        hideProgress();
        prepareErrorMessage(throwable);
    }

    private void prepareErrorMessage(Throwable throwable) {
        Logger.logException(ProgressSubscriber.class, throwable, "onError");
        if (!mNeedNoToast) {
            RetrofitErrorHelper.RestErrorModel errorModel = RetrofitErrorHelper.toRestErrorModel(throwable);
            ToastHelper.showText(ContextHolder.getContext(), errorModel.error);
            // This calls the protected RestErrorModel overload, not the Throwable one, and is
            // reached only when toasts are enabled.
            onError(errorModel);
        }
    }

    /**
     * This is an empty hook for subclasses; it receives the converted error after the toast is
     * shown.
     */
    protected void onError(RetrofitErrorHelper.RestErrorModel errorModel){

    }
    @Override
    public void onNext(T t) {
    }

    private static class DialogCancelListener implements DialogInterface.OnCancelListener {
        final WeakReference<ProgressSubscriber> subscriberRef;

        DialogCancelListener(final ProgressSubscriber<?> subscriber) {
            this.subscriberRef = new WeakReference<>(subscriber);
        }

        @Override
        public void onCancel(final DialogInterface dialog) {
            // The reference is null once the subscriber has been collected, and the cancel is then
            // ignored.
            final Subscriber subscriber = subscriberRef.get();
            if (subscriber != null) {
                subscriber.unsubscribe();
            }
        }
    }
}
