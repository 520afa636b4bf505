/*
 * Data class holding two strings, success and error, both required, non-null.
 */
package com.liulishuo.vira.web.model

data class BindWechatModel(
    val success: String,
    val error: String
)
