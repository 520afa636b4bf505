/*
 * Blocks the app when the server requires a newer build. checkForUpdate subscribes to
 * UpdateManager.fetchUpdateInfo and adds the subscription to the calling activity's disposables.
 * UpdateInfoListener launches this blank activity only for a forced update above the installed
 * version, and UpdateErrorLogger logs any failure. The activity shows a dialog that cannot be
 * dismissed, and both of its buttons end in exitToHome. The positive button first starts the
 * update service, which reads UpdateManager's cached info.
 */
package com.liulishuo.center.update

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Space
import com.liulishuo.center.R
import com.liulishuo.center.update.UpdateManager.UpdateInfo
import com.liulishuo.logging.Logger
import com.liulishuo.sdk.runtime.AppInfo
import com.liulishuo.ui.activity.BaseActivity
import io.reactivex.functions.Consumer

class ForceUpdateDialog : Activity() {

    companion object {

        fun checkForUpdate(context: BaseActivity) {
            context.addDisposable(
                UpdateManager.fetchUpdateInfo()
                    .subscribe(
                        UpdateInfoListener(context), UpdateErrorLogger
                    )
            )
        }

        private class UpdateInfoListener(
            private val activity: BaseActivity
        ) : Consumer<UpdateInfo> {
            override fun accept(info: UpdateInfo) {
                // Both conditions must hold. For example, a minimalVersionCode of 120 against an
                // installed 118 still shows nothing if forceUpdate is false. The default
                // UpdateInfo returned after a failed fetch has forceUpdate false, so it never
                // passes this check.
                if (info.minimalVersionCode > AppInfo.getVersionCode() && info.forceUpdate) {
                    Logger.d("ForceUpdateDialog", "showUpdateDialog true, $info")
                    val intent = Intent(activity, ForceUpdateDialog::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    activity.startActivity(intent)
                    activity.overridePendingTransition(R.anim.none, R.anim.none)
                } else {
                    Logger.d("ForceUpdateDialog", "showUpdateDialog false, $info")
                }
            }
        }

        private object UpdateErrorLogger : Consumer<Throwable> {

            override fun accept(e: Throwable) {
                Logger.e("ForceUpdateDialog", "checkUpdate failed, $e")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setImmersiveWindow(this.window)
        // An empty Space is the only content, so only the dialog is visible over the immersive
        // window.
        setContentView(Space(this))
        showUpdateDialog()
    }

    private fun showUpdateDialog() {
        AlertDialog.Builder(this)
            .setTitle(R.string.force_update_tip)
            .setMessage(R.string.force_update_message)
            .setCancelable(false)
            .setPositiveButton(R.string.force_update_go) { _, _ ->
                UpdateManager.startUpdateService(this)
                exitToHome()
            }
            .setNegativeButton(R.string.force_update_quit) { _, _ ->
                exitToHome()
            }
            .show()
    }

    private fun exitToHome() {
        // finishAffinity closes this activity and the ones below it in the task that share its
        // affinity. Starting the home screen afterwards leaves the user at the launcher rather
        // than in the app.
        finishAffinity()
        val homeIntent = Intent(Intent.ACTION_MAIN)
        homeIntent.addCategory(Intent.CATEGORY_HOME)

        homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
        startActivity(homeIntent)
    }

    fun setImmersiveWindow(window: Window) {
        // From Lollipop the layout extends under a transparent status bar. On KitKat the
        // translucent status flag is set instead, and older versions keep their default window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.decorView.systemUiVisibility =
                    (window.decorView.systemUiVisibility
                            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            )
            window.statusBarColor = Color.TRANSPARENT
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            )
        }
    }
}
