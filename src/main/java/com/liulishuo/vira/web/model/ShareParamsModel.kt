/*
 * Holds one success string, and data class equality compares only that string.
 */
package com.liulishuo.vira.web.model

data class ShareParamsModel(val success: String)
