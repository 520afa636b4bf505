/*
 * Bundles an optional raw resource id, show and click action names with their parameter maps, and
 * a web URL.
 */
package com.liulishuo.vira.today.model

import androidx.annotation.RawRes

data class OperationMeta(
        @RawRes val rawResId: Int?,
        val showAction: String,
        val showParams: Map<String, String>,
        val clickAction: String,
        val clickParams: Map<String, String>,
        val webUrl: String)
