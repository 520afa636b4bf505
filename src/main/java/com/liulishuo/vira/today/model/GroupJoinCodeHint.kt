/*
 * Holds a fixed code with display text that can be changed after construction.
 */
package com.liulishuo.vira.today.model

data class GroupJoinCodeHint(
        var text: String,
        val code: String)
