/*
 * Plugin contract for home-screen navigation: launching the home and splash screens, building home
 * intents, opening tabs, and showing agreement screens and dialogs. DefaultImpls supplies
 * Kotlin-style defaults for launchHomeActivity and launchSplashActivity, and each rejects a
 * non-null handler.
 */
package com.liulishuo.center.plugin.impl;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.liulishuo.center.plugin.Plugin;
import com.liulishuo.model.common.AgreementType;
import com.liulishuo.model.common.HomeTabType;
import com.liulishuo.ui.activity.BaseActivity;

import kotlin.Metadata;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

@Metadata
public interface HomePlugin extends Plugin {

    /* Default-argument bridges for Kotlin callers. */
    @Metadata
    public final class DefaultImpls {
        /**
         * Mask bit 2 nulls bundle and bit 4 sets clearTop to true, so an omitted clearTop means
         * true. For example, mask 6 calls launchHomeActivity(context, null, true).
         */
        public static void launchHomeActivity$default(HomePlugin homePlugin, Context context, Bundle bundle, boolean clearTop, int mask, Object handler) {
            if (handler == null) {
                if ((mask & 2) != 0) {
                    bundle = null;
                }
                if ((mask & 4) != 0) {
                    clearTop = true;
                }
                homePlugin.launchHomeActivity(context, bundle, clearTop);
                return;
            }
            // A non-null handler means a super call with defaults, which this bridge rejects.
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: launchHomeActivity");
        }

        /**
         * Mask bit 2 sets loggedIn to true when it is omitted; mask 0 passes the caller's value.
         */
        public static void launchSplashActivity$default(HomePlugin homePlugin, Activity activity, boolean loggedIn, int mask, Object handler) {
            if (handler == null) {
                if ((mask & 2) != 0) {
                    loggedIn = true;
                }
                homePlugin.launchSplashActivity(activity, loggedIn);
                return;
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: launchSplashActivity");
        }
    }

    Class<?> getHomeActivityClass();

    String getHomeActivityName();

    Intent createHomeIntent(Context context, HomeTabType homeTabType);

    /**
     * bundle may be null, because the default bridge passes null when it is omitted.
     */
    void launchHomeActivity(Context context, Bundle bundle, boolean clearTop);

    void showAgreement(Context context, AgreementType agreementType);

    /**
     * Takes three int ids and two callbacks, each of which receives the Dialog itself, for example
     * so it can dismiss it.
     */
    void dismissableDialog(BaseActivity activity, int titleId, int messageId, int actionId,
            Function1<? super Dialog, Unit> posAction, Function1<? super Dialog, Unit> negAction);

    Intent createAgreementIntent(Context context, AgreementType agreementType);

    void launchSplashActivity(Activity activity, boolean loggedIn);

    void openHomeTab(Context context, HomeTabType homeTabType);
}
