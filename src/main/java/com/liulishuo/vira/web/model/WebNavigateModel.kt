/*
 * Holds an immutable url, a closeWebview flag and a paramA, with defaults (empty url, false, null)
 * so it can be built with no arguments.
 */
package com.liulishuo.vira.web.model

data class WebNavigateModel(
        val url: String = "",
        val closeWebview: Boolean = false,
        val paramA: String? = null
)
