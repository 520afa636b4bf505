/*
 * Implements the app feature plugin by forwarding each request to the app's own screens, dialogs
 * and agreement launcher, so other modules can reach them through the plugin interface. init
 * prepares the shared database store once and registers the data-event callback as its upgrade
 * listener. The launch and open methods start activities directly. The create methods only build
 * the intents and leave starting them to the caller.
 */
package com.liulishuo.vira

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.liulishuo.center.plugin.PluginBase
import com.liulishuo.center.plugin.impl.AppFeaturePlugin
import com.liulishuo.database.DbUpgradeListener
import com.liulishuo.model.common.AgreementType
import com.liulishuo.model.common.HomeTabType
import com.liulishuo.net.data_event.db.DataEventDbCallback
import com.liulishuo.net.db.DbStoreManager
import com.liulishuo.oktinker.OkTinker
import com.liulishuo.ui.activity.BaseActivity
import com.liulishuo.vira.ui.HomeActivity
import com.liulishuo.vira.ui.SplashActivity
import com.liulishuo.vira.ui.privacy.PrivacyDialog
import com.liulishuo.vira.useragreement.AgreementLauncher

class AppPlugin : PluginBase(), AppFeaturePlugin {

    /**
     * Synchronized so that two threads calling init together cannot both pass the isInitialized
     * check and initialize the store twice; a call after the store is set up does nothing.
     */
    @Synchronized
    override fun init() {
        if (!DbStoreManager.getInstance().isInitialized) {
            val list = ArrayList<DbUpgradeListener>()
            list.add(DataEventDbCallback())
            DbStoreManager.getInstance().init(list)
        }
    }

    override fun launchSplashActivity(activity: Activity, requestReset: Boolean) {
        SplashActivity.launch(activity, requestReset)
    }

    override fun launchHomeActivity(
        context: Context,
        extras: Bundle?,
        resetBeforeLaunch: Boolean
    ) {
        HomeActivity.start(context, extras, resetBeforeLaunch)
    }

    override val homeActivityClass: Class<*>?
        get() = SplashActivity::class.java

    override val homeTabName: String
        get() = OkTinker.getCurrentPatchVersion().toString()

    override fun showAgreement(context: Context, type: AgreementType) {
        AgreementLauncher.start(context, type)
    }

    /**
     * Starts the same intent that createHomeIntent returns, built for the requested tab.
     */
    override fun openHomeTab(context: Context, switchTo: HomeTabType) {
        context.startActivity(HomeActivity.createSwitchIntent(context, switchTo))
    }

    override fun createHomeIntent(context: Context, switchTo: HomeTabType): Intent {
        return HomeActivity.createSwitchIntent(context, switchTo)
    }

    override fun createAgreementIntent(context: Context, type: AgreementType): Intent {
        return AgreementLauncher.createIntent(context, type)
    }

    /**
     * Shows a PrivacyDialog with the given title and button text resources, and each listener
     * receives the dialog instance when its button is chosen.
     */
    override fun showConfirmDialog(
        context: BaseActivity,
        titleResId: Int,
        positiveResId: Int,
        negativeResId: Int,
        onPosListener: (Dialog) -> Unit,
        onNegListener: (Dialog) -> Unit
    ) {
        PrivacyDialog(
            context,
            titleResId, positiveResId, negativeResId, onPosListener, onNegListener
        ).show()
    }
}
