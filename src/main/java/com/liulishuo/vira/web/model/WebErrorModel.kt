/*
 * Mutable error holder whose code defaults to 0 and message to null.
 */
package com.liulishuo.vira.web.model

data class WebErrorModel(var errorCode: Int = 0, var errorMessage: String? = null)
