/*
 * Builds the agreement text as a Spannable and attaches a clickable PrivacyLinkSpan to every
 * occurrence of the EULA and privacy link phrases. Each phrase's position in the list (0 for EULA,
 * 1 for privacy) is zipped with its intent, and a phrase whose intent is null gets no span.
 */
package com.liulishuo.russell.ui.real_name

import android.text.Spannable
import android.text.Spanned
import android.widget.LinearLayout
import com.liulishuo.russell.ui.R
import com.liulishuo.russell.ui.phone_auth.ali.filterSecondNotNull

class LinkSpannableFactory(
    val outer: LoginInvoke,
    private val layout: LinearLayout
) : Spannable.Factory() {
    override fun newSpannable(sequence: CharSequence): Spannable {
        return super.newSpannable(sequence).apply {
            listOf(
                R.string.rs_login_eula_link_fragment,
                R.string.rs_login_privacy_link_fragment
            ).withIndex()
                .zip(listOf(outer.login.eulaIntent, outer.login.privacyIntent()))
                .filterSecondNotNull()
                .forEach { (indexed, intent) ->
                    val (index, resId) = indexed
                    val linkText = layout.context.getString(resId)
                    // Marks every occurrence of the link text.
                    var start = 0
                    // indexOf returns -1 once no match remains, which ends the loop; for the text
                    // "A and A" with link text "A", matches at 0 and 6 set start to 1, then 7,
                    // then -1.
                    do {
                        start = indexOf(linkText, start)
                        if (start >= 0) {
                            setSpan(
                                PrivacyLinkSpan(
                                    index, linkText, intent, this,
                                    this@LinkSpannableFactory
                                ), start, start + linkText.length, Spanned.SPAN_MARK_MARK
                            )
                            // Advancing past the match stops the same range from being found
                            // again, and it keeps start above zero so a match at index 0 still
                            // continues the loop.
                            start += linkText.length
                        }
                    } while (start > 0)
                }
        }
    }
}
