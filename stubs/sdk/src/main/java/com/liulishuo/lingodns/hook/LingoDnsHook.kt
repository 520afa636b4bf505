/*
 * Stand-in for the maker's LingoDns library: creates the resolver (see LingoDns).
 */
package com.liulishuo.lingodns.hook

import android.content.Context
import com.liulishuo.lingodns.LingoDns

fun LingoDns.Companion.hookDnsAll(
    context: Context,
    deviceId: String,
    appId: String,
    appKey: String,
    subAppId: String,
    filter: (String) -> Boolean
): LingoDns = LingoDns(filter)
