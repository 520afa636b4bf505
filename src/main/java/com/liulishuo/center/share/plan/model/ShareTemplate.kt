/*
 * One share template: a type tag plus text that may hold placeholders.
 */
package com.liulishuo.center.share.plan.model

import androidx.annotation.Keep

@Keep
data class ShareTemplate(
    val type: ShareTemplateType,
    val content: String
)
