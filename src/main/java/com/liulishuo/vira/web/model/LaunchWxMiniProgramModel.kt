/*
 * Groups a required userName, a nullable path and an integer type.
 */
package com.liulishuo.vira.web.model

data class LaunchWxMiniProgramModel(
    val userName: String,
    val path: String?,
    val type: Int
)
