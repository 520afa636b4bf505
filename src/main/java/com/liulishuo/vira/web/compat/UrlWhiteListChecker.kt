package com.liulishuo.vira.web.compat

import android.net.Uri
import com.liulishuo.net.config.LMConfig

// Passes true to the callback when the url's host is an entry of the white list or a subdomain of one.
fun checkWhiteList(jsapperClient: Int, url: String, callback: (Boolean) -> Unit) {
    val isAllow = LMConfig.WebPage.WebPageUrls.getWebPageList().any {
        try {
            // A url that has no host, or that throws while parsing, fails this entry instead of
            // failing the check.
            val host = Uri.parse(url)?.host ?: return@any false
            return@any hostMatches(host, it)
        } catch (e: Throwable) {
            return@any false
        }
    }
    callback(isAllow)
}

/**
 * Entry ".example.com" matches "a.example.com" but not "example.com". Entry "example.com" matches
 * both, but not "badexample.com". The comparison is case-sensitive.
 */
private fun hostMatches(host: String, entry: String): Boolean =
    if (entry.startsWith(".")) host.endsWith(entry) else host == entry || host.endsWith(".$entry")
