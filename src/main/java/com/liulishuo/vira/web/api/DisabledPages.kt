/*
 * Config that canHandle reads: a global switch, blocked hosts and blocked paths.
 */
package com.liulishuo.vira.web.api

import androidx.annotation.Keep

@Keep
data class DisabledPages(
    val global: Boolean,
    val hosts: List<String>,
    val paths: List<String>
)
