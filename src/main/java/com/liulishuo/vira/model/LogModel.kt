/*
 * Pairs an integer log level with its message text; both fields can be reassigned after
 * construction.
 */
package com.liulishuo.vira.model

data class LogModel(var logLevel: Int, var logMsg: String)
