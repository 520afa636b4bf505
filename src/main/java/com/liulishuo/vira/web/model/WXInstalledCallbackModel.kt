/*
 * Wraps one non-null callback string as an immutable data value.
 */
package com.liulishuo.vira.web.model

data class WXInstalledCallbackModel(val callback: String)
