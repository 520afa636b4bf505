/*
 * Holds one Boolean isWXAppInstalled flag as an immutable value.
 */
package com.liulishuo.vira.web.model

data class WXInstalledCallbackParamsModel(val isWXAppInstalled: Boolean)
