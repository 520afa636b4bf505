/*
 * Context extensions that parse string resources or raw strings as HTML, or swap newlines for br
 * tags.
 */
package com.liulishuo.center.utils

import android.content.Context
import android.text.Spanned
import androidx.annotation.StringRes

fun Context.convertToHtml(@StringRes resId: Int): Spanned {
    return HtmlConverter.fromResId(this, resId)
}

fun Context.convertToHtml(content: String): Spanned {
    return HtmlConverter.fromString(content)
}

fun Context.replaceNewLine(@StringRes resId: Int): String {
    return getString(resId).replace("\n", "<br />")
}
