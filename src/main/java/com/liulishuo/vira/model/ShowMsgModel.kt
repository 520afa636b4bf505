/*
 * Immutable value pairing a reading id string with an integer type code, compared field by field.
 */
package com.liulishuo.vira.model

data class ShowMsgModel(val readingId: String, val type: Int)
