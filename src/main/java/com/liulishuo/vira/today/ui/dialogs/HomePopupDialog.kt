/*
 * Shows a popup described by a PopUpModel, with its title, text, button label and cover image. The
 * action button sends the model's link to SchemeDispatcher, while the close button and the back
 * key cancel the dialog. For ONLY_ONCE popups, both the button and a cancel add the popup id to
 * the user preference set "sp.user.displayed.popups". dismissCallback runs on every dismissal,
 * including after a cancel.
 */
package com.liulishuo.vira.today.ui.dialogs

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.liulishuo.center.helper.SchemeDispatcher
import com.liulishuo.logging.Logger
import com.liulishuo.model.today.PopUpFreq
import com.liulishuo.model.today.PopUpModel
import com.liulishuo.net.user.UserPreferences
import com.liulishuo.sdk.analytics.AnalyticsTracker
import com.liulishuo.sdk.util.UiUtils
import com.liulishuo.sdk.util.ViewUtil
import com.liulishuo.ui.activity.BaseActivity
import com.liulishuo.ui.dialog.BlurBackgroundDialog
import com.liulishuo.vira.today.R
import com.makeramen.roundedimageview.RoundedImageView
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

class HomePopupDialog(val activity: Activity, private val popUpModel: PopUpModel, private val dismissCallback: () -> Unit) : BlurBackgroundDialog(activity) {

    /**
     * Holds a copy of the stored set. It is loaded on the first save and reused for later saves.
     */
    private var displayedPopupIds: HashSet<String>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_homepage)
        val umsContext = mapOf("category" to CATEGORY, "page_name" to pageName)
        AnalyticsTracker.trackEventWithLabel(pageName, CATEGORY)

        val titleView = findViewById<TextView>(R.id.tv_home_title)
        titleView.text = popUpModel.title
        val contentView = findViewById<TextView>(R.id.tv_home_content)
        contentView.text = popUpModel.content
        val nextButton = findViewById<Button>(R.id.btn_next_action)
        nextButton.text = popUpModel.btnTxt
        val closeButton = findViewById<View>(R.id.btn_close)
        closeButton.visibility = if (popUpModel.canClose) View.VISIBLE else View.GONE
        // When canClose is false, the close button is hidden and back or outside taps cannot
        // cancel, so only the action button closes the dialog.
        setCancelable(popUpModel.canClose)

        // Requests a thumbnail at coverWidth pixels wide; with a 1080 px screen and 80 dp equal to
        // 240 px, the path ends in "thumbnail/840x".
        val coverUrl = "${popUpModel.coverUrl}?imageMogr2/auto-orient/thumbnail/${coverWidth}x"
        // The image is fetched into Picasso first; only after that succeeds is it loaded into the
        // view, which fades from alpha 0 to 1 over 300 ms. On failure the error is logged and the
        // view is left as it was.
        Picasso.with(context).load(coverUrl).fetch(object : Callback {
            override fun onSuccess() {
                findViewById<RoundedImageView>(R.id.img_home_cover).alpha = 0f
                Picasso.with(context).load(coverUrl).into(findViewById<RoundedImageView>(R.id.img_home_cover))
                findViewById<RoundedImageView>(R.id.img_home_cover)
                        .animate().setDuration(300).alpha(1f).start()
            }

            override fun onError() {
                Logger.logError(this@HomePopupDialog, "failed to load cover img")
            }
        })

        findViewById<Button>(R.id.btn_next_action).setOnClickListener {
            AnalyticsTracker.trackEvent("click_button", umsContext)
            // Saving and dispatching happen only for a BaseActivity; otherwise the button just
            // dismisses. dispatch returns a nullable function, so a null result does nothing.
            if (activity is BaseActivity) {
                saveDisplayedPopup()
                SchemeDispatcher.dispatch(popUpModel.btnLink)?.invoke(activity)
            }
            dismiss()
        }
        findViewById<View>(R.id.btn_close).setOnClickListener {
            // cancel rather than dismiss, so the cancel listener below records the popup before
            // the dismiss listener runs.
            cancel()
        }
        setOnCancelListener {
            AnalyticsTracker.trackEvent("click_cancel", umsContext)
            saveDisplayedPopup()
        }
        // Runs after every path that closes the dialog, including cancels.
        setOnDismissListener { dismissCallback() }
    }

    private fun saveDisplayedPopup() {
        // Other frequencies are never recorded here.
        if (popUpModel.freq == PopUpFreq.ONLY_ONCE) {
            if (displayedPopupIds == null) {
                // Starts from an empty set when nothing is stored, and adds to a new HashSet
                // rather than to the returned set. Adding an id that is already present leaves the
                // set unchanged.
                displayedPopupIds = HashSet(UserPreferences.getInstance().getStringSet("sp.user.displayed.popups") ?: HashSet<String>())
            }
            displayedPopupIds?.add(popUpModel.id)
            UserPreferences.getInstance().putStringSet("sp.user.displayed.popups", displayedPopupIds)
        }
    }

    companion object {
        private var CATEGORY = "component"
        private var pageName = "app_articlelist_popup"
        /**
         * Computed once, when the companion object is first initialized.
         */
        private val coverWidth = ViewUtil.getScreenWidth() - UiUtils.dpToPxInt(80)
    }
}
