/*
 * Wraps a single success string as an immutable value with value equality.
 */
package com.liulishuo.vira.web.model

data class SuccessCallbackModel(val success: String)
