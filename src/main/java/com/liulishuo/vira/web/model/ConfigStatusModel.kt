/*
 * Data class pairing a color string with an integer status bar style.
 */
package com.liulishuo.vira.web.model

data class ConfigStatusModel(val prestrainColor: String,
                             val statusBarStyle: Int)
