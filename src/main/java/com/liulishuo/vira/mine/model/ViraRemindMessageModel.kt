package com.liulishuo.vira.mine.model

/**
 * Nullable list of remind items, so callers handle null apart from an empty list.
 */
data class ViraRemindMessageModel(
    val items: List<ViraRemindItemModel>?
)
