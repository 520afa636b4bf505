/*
 * Single message field, which may be null when deserialized.
 */
package com.liulishuo.vira.web.jsbridge.http.model

import androidx.annotation.Keep

@Keep
data class ShowToastParam(val message: String?)
