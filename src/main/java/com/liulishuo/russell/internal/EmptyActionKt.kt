/*
 * One shared no-op, so callers can compare against it by identity.
 */
package com.liulishuo.russell.internal

private val EMPTY_ACTION = {}
val emptyAction: () -> Unit get() = EMPTY_ACTION
