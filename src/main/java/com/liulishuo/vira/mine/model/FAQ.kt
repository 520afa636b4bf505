/*
 * Holds a piece of text together with its FAQ type.
 */
package com.liulishuo.vira.mine.model

data class FAQ(val text: String, val type: FAQType)
