/*
 * Tells whether a URI authority is exactly the case-sensitive web-view host.
 */
package com.liulishuo.model.common

object UriType {
    fun isWebUrl(url: String): Boolean {
        return url == "webView"
    }
}
