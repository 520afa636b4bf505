/*
 * Carries one batch of Today items, whether more remain, and a uid string.
 */
package com.liulishuo.vira.today.model

data class TodayItemsWrapper(
    val items: List<Today>,
    val hasMore: Boolean,
    val uid: String)
