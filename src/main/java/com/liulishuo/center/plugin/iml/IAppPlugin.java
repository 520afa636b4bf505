/*
 * Declares what an app-level plugin must provide: its name, setup, the home activity class and
 * launch, intents chosen by a Switch value, and agreement screens and dialogs.
 * IAppPluginDefaults.launchHomeActivity fills in omitted arguments from a bitmask and then
 * forwards to the three-argument interface method.
 */
package com.liulishuo.center.plugin.iml;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.liulishuo.center.plugin.Plugin;
import com.liulishuo.model.common.AgreementType;
import com.liulishuo.ui.activity.BaseActivity;

import kotlin.Metadata;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

@Metadata
public interface IAppPlugin extends Plugin {

    @Metadata
    enum Switch {
        UNKNOWN,
        ARTICLE,
        BOOK,
        MINE
    }

    Class<?> getHomeActivityClass();

    String getPluginName();

    void initialize();

    void launchHomeActivity(Context context, Bundle bundle, boolean finish);

    Intent createIntent(Context context, Switch aSwitch);

    void showAgreement(Context context, AgreementType type);

    void showAgreementDialog(BaseActivity activity,
                             int titleId,
                             int contentId,
                             int contentHighlightStart,
                             int contentHighlightEnd,
                             Function1<? super Dialog, Unit> onPositive,
                             Function1<? super Dialog, Unit> onNegative);

    @Metadata
    final class IAppPluginDefaults {
        // Bits of the mask mark which arguments fall back to their defaults
        public static void launchHomeActivity(IAppPlugin self, Context context, Bundle intentExtras, boolean isFinish, int mask, Object handler) {
            // A non-null handler is rejected at once, so this helper serves only direct calls.
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: launchHomeActivity");
            }
            // Bit 2 replaces the extras with null and bit 4 forces finish to true; for example,
            // mask 6 forwards (context, null, true).
            if ((mask & 2) != 0) {
                intentExtras = null;
            }
            if ((mask & 4) != 0) {
                isFinish = true;
            }
            self.launchHomeActivity(context, intentExtras, isFinish);
        }
    }

}
