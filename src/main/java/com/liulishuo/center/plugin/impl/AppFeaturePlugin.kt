/*
 * Plugin contract for app-level navigation. Implementations supply the home activity and tab name,
 * start or build intents for splash, home tabs and agreements, and show a confirm dialog that
 * gives the Dialog to the callback of the chosen button. Callers that omit the flags get
 * requestReset true for splash, and noAnim true with no extras for home.
 */
package com.liulishuo.center.plugin.impl

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.liulishuo.center.plugin.Plugin
import com.liulishuo.model.common.AgreementType
import com.liulishuo.model.common.HomeTabType
import com.liulishuo.ui.activity.BaseActivity

interface AppFeaturePlugin : Plugin {

    val homeActivityClass: Class<*>?

    val homeTabName: String

    fun launchSplashActivity(activity: Activity, requestReset: Boolean = true)

    fun launchHomeActivity(context: Context, extras: Bundle? = null, noAnim: Boolean = true)

    fun showAgreement(context: Context, type: AgreementType)

    fun openHomeTab(context: Context, switchTo: HomeTabType)

    fun createHomeIntent(context: Context, switchTo: HomeTabType): Intent

    fun createAgreementIntent(context: Context, type: AgreementType): Intent

    fun showConfirmDialog(
        context: BaseActivity,
        titleResId: Int,
        positiveResId: Int,
        negativeResId: Int,
        onPosListener: (Dialog) -> Unit,
        onNegListener: (Dialog) -> Unit
    )
}
