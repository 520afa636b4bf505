/*
 * Wraps a single required success string in an immutable data class.
 */
package com.liulishuo.vira.web.model

data class ResumeCallbackModel(
    val success: String
)
