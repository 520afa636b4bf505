/*
 * Shows a blocking privacy consent dialog with a title, a message with two clickable agreement
 * links, and agree and disagree buttons. Each button logs an analytics event and passes the dialog
 * to the caller's callback, which decides whether to dismiss it. The dialog ignores outside
 * touches and consumes every key. The link listeners hold the activity weakly and open the
 * matching agreement through the app plugin.
 */
package com.liulishuo.vira.ui.privacy

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.center.utils.convertToHtml
import com.liulishuo.model.common.AgreementType
import com.liulishuo.sdk.analytics.AnalyticsTracker
import com.liulishuo.sdk.util.UiUtils
import com.liulishuo.ui.activity.BaseActivity
import com.liulishuo.vira.R
import java.lang.ref.WeakReference

class PrivacyDialog(
        private val activity: BaseActivity,
        private val titleRes: Int,
        private val messageRes: Int,
        private val positiveTextRes: Int,
        private val onPosListener: (Dialog) -> Unit,
        private val onNegListener: (Dialog) -> Unit)
    : Dialog(activity, R.style.TransparentDialogTheme) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_privacy_notify)
        setCanceledOnTouchOutside(false)
        // Analytics context shared by the agree and disagree click events.
        val umsContext = mapOf(
                "category" to "component",
                "page_name" to "privacy_dialog"
        )
        AnalyticsTracker.trackEventWithLabel("privacy_dialog", "component")

        // The message resource is rendered as HTML first, then wrapped in a SpannableString so
        // click spans can be attached to it.
        val messageSpannableString = SpannableString(activity.convertToHtml(messageRes))

        val hrefStrPrivacy = activity.getString(R.string.app_user_agreement_desc_href)
        val hrefStrUsage = activity.getString(R.string.app_user_agreement_desc_href_use)

        // Marks the privacy and usage link texts with the app blue and a listener that opens the
        // user privacy or the user service agreement.
        UiUtils.setClickableSpan(messageSpannableString, hrefStrPrivacy, activity.resources.getColor(R.color.vira_blue), UserPrivacyClickListener(activity))
        UiUtils.setClickableSpan(messageSpannableString, hrefStrUsage, activity.resources.getColor(R.color.vira_blue), ServiceAgreementClickListener(activity))

        // The ?. call skips this setup if the layout has no such view, while the lookups below
        // assume their views exist.
        findViewById<TextView>(R.id.tv_privacy_desc)?.run {
            text = messageSpannableString
            // LinkMovementMethod is needed for the clickable spans to receive taps; the
            // transparent highlight hides the tint shown while a link is pressed.
            movementMethod = LinkMovementMethod.getInstance()
            highlightColor = Color.TRANSPARENT
        }

        findViewById<TextView>(R.id.tv_privacy_title).setText(titleRes)
        findViewById<TextView>(R.id.tv_privacy_pos).setText(positiveTextRes)
        // Neither button dismisses the dialog here; the callbacks receive this dialog and must
        // dismiss it themselves if needed.
        findViewById<TextView>(R.id.tv_privacy_neg).setOnClickListener {
            AnalyticsTracker.trackEvent("click_disagree", umsContext)
            onNegListener(this)
        }
        findViewById<TextView>(R.id.tv_privacy_pos).setOnClickListener {
            AnalyticsTracker.trackEvent("click_agree", umsContext)
            onPosListener(this)
        }

        // Back moves the app to the background instead of dismissing the dialog; every key is consumed
        setOnKeyListener(DialogInterface.OnKeyListener { _: DialogInterface, keycode: Int, event: KeyEvent ->
            if (keycode == KeyEvent.KEYCODE_BACK && !activity.isFinishing) {
                // While the activity is finishing, Back skips this branch and is only consumed by
                // the final return.
                activity.moveTaskToBack(true)
                return@OnKeyListener true
            }
            return@OnKeyListener true
        })
    }

    companion object

    /**
     * Holds the activity weakly so a span kept by the TextView does not keep the activity alive;
     * if the activity is gone, the click does nothing, not even the analytics event.
     */
    private class UserPrivacyClickListener(activity: BaseActivity) : View.OnClickListener {

        private val activityRef = WeakReference(activity)

        override fun onClick(view: View) {

            activityRef.get()?.run {
                AnalyticsTracker.trackEvent("click_privacy_agreement", mapOf(
                        "category" to "component",
                        "page_name" to "privacy_dialog"
                ))
                PluginRegistry2.getAppPlugin().showAgreement(this, AgreementType.USER_PRIVACY)
            }

        }
    }

    /**
     * Unlike the privacy listener, this one logs its event even when the activity is gone and
     * skips only opening the agreement.
     */
    private class ServiceAgreementClickListener(activity: BaseActivity) : View.OnClickListener {

        private val activityRef = WeakReference(activity)

        override fun onClick(view: View) {
            AnalyticsTracker.trackEvent("click_service_agreement", mapOf(
                    "category" to "component",
                    "page_name" to "privacy_dialog"
            ))

            activityRef.get()?.also {
                PluginRegistry2.getAppPlugin().showAgreement(it, AgreementType.USER_SERVICE)
            }
        }
    }
}
