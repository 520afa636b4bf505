/*
 * Immutable pair of two strings, q and a, for FAQ items.
 */
package com.liulishuo.vira.mine.model

data class FAQItemModel(val q: String, val a: String)
