/*
 * Holds a required url string alongside a required close string.
 */
package com.liulishuo.vira.web.model

data class OpenWebViewDialogModel(
    val url: String,
    val close: String
)
