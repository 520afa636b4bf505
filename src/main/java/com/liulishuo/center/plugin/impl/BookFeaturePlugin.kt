/*
 * Plugin contract for opening book links, on the web or externally by book id, or in the app by
 * chapter id.
 */
package com.liulishuo.center.plugin.impl

import android.content.Context
import com.liulishuo.center.plugin.Plugin

interface BookFeaturePlugin : Plugin {

    fun openWebLink(context: Context, bookId: String)

    fun openLinkInApp(context: Context, chapterId: String)

    fun openLinkExternal(context: Context, bookId: String)
}
