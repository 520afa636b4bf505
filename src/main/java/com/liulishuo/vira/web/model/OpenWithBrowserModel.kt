/*
 * Wraps a single required url string as an immutable value.
 */
package com.liulishuo.vira.web.model

data class OpenWithBrowserModel(
    val url: String
)
