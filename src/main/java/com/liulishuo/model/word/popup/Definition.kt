/*
 * Pairs a kind label with its text as one immutable value.
 */
package com.liulishuo.model.word.popup

data class Definition(val kind: String, val text: String)
