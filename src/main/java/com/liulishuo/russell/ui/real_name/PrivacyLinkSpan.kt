/*
 * A link span over one agreement phrase that is drawn without an underline; on click it records a
 * click event and asks Login.behavior to open the phrase's intent for the fragment.
 */
package com.liulishuo.russell.ui.real_name

import android.content.Intent
import android.text.Spannable
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.liulishuo.russell.ui.tracking.trackClick

class PrivacyLinkSpan(
    private val privacyLink: Int,
    private val linkText: String,
    private val intent: Intent,
    private val spannable: Spannable,
    private val parent: LinkSpannableFactory
) : ClickableSpan() {

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = false
    }

    override fun onClick(view: View) {
        val behavior = Login.behavior
        // Index 0 comes from the EULA string in LinkSpannableFactory; any other index is tracked
        // as the privacy policy.
        parent.outer.fragment.tracker.trackClick(
            if (privacyLink == 0) "click_service_protocol" else "click_privacy_policy"
        )
        behavior.openLink(
            parent.outer.fragment, linkText, intent
        )
    }
}
