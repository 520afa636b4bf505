/*
 * Wraps a single read-only process name string and nothing else.
 */
package com.liulishuo.vira.task

class ProcessInfo(val processName: String)
