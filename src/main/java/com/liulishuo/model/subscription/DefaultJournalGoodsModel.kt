/*
 * Carries only the uid of the default journal goods item.
 */
package com.liulishuo.model.subscription

data class DefaultJournalGoodsModel(
    val uid: String
)
