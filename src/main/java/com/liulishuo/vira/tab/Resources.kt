/*
 * Lets a string resource id resolve itself through a given Context.
 */
package com.liulishuo.vira.tab

import android.content.Context

fun Int.getString(context: Context): String {
    return context.getString(this)
}
