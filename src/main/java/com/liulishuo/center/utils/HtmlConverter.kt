/*
 * Parses HTML into Spanned text. It uses the flag-taking Html.fromHtml on API 24 and above and the
 * single-argument form below that.
 */
package com.liulishuo.center.utils

import android.content.Context
import android.os.Build
import android.text.Html
import android.text.Spanned
import androidx.annotation.StringRes

object HtmlConverter {

    fun fromResId(context: Context, @StringRes resId: Int): Spanned {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // FROM_HTML_MODE_LEGACY keeps block separation like the pre-N parser.
            Html.fromHtml(context.getString(resId), Html.FROM_HTML_MODE_LEGACY)
        } else {
            Html.fromHtml(context.getString(resId))
        }
    }

    fun fromString(content: String): Spanned {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY)
        } else {
            Html.fromHtml(content)
        }
    }
}
