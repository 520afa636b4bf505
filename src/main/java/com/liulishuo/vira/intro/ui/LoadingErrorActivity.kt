/*
 * Shows a retry screen. Each tap fetches the intro stage in a coroutine on GlobalScope, then opens
 * either the home activity or that stage and closes this screen.
 */
package com.liulishuo.vira.intro.ui

import android.widget.TextView
import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.logging.Logger
import com.liulishuo.ui.activity.BaseActivity
import com.liulishuo.ui.extension.launchAsyncDummy
import com.liulishuo.vira.intro.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.withContext

class LoadingErrorActivity : BaseActivity() {
    private companion object {
        private const val TAG = "LoadingErrorActivity"
    }

    override fun getLayoutId(): Int = R.layout.activity_loading_error

    override fun initView() {
        // Blocks repeated taps. It is reset only when the fetch throws, so after a success later
        // taps do nothing while the activity finishes.
        var retrying = false

        findViewById<TextView>(R.id.btn_click_retry).setOnClickListener {
            if (retrying) {
                return@setOnClickListener
            }

            retrying = true

            (GlobalScope).launchAsyncDummy({
                try {
                    val introStage = PluginRegistry2.getIntroPlugin().fetchIntroStage()

                    // Navigation runs on the main dispatcher. A null stage opens home, and any
                    // other stage is shown. Both branches finish this activity.
                    withContext(Dispatchers.Main) {
                        if (introStage == null) {
                            PluginRegistry2.getAppPlugin().launchHomeActivity(this@LoadingErrorActivity)
                            finish()
                        } else {
                            PluginRegistry2.getIntroPlugin().showIntroStage(this@LoadingErrorActivity, introStage)
                            finish()
                        }
                    }

                } catch (e: Exception) {
                    Logger.logError(TAG, "retry error " + e)
                    // Lets the user tap retry again after a failure.
                    retrying = false
                }
            })
        }
    }
}
