/*
 * Holds an optional src string, which stays null unless one is supplied.
 */
package com.liulishuo.vira.web.model

data class PlayModel(
    val src: String? = null
)
