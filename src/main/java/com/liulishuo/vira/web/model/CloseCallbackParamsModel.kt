/*
 * Data class carrying one integer signal; the constructor accepts any Int value.
 */
package com.liulishuo.vira.web.model

data class CloseCallbackParamsModel(
    val signal: Int
)
