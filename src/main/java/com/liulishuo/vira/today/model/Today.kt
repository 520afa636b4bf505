/*
 * Holds one reading item with its check-in and study times, access flag and operation type.
 * Accessories and trend data default to null, item type to NORMAL and collected to false. Times,
 * item type and collected stay mutable.
 */
package com.liulishuo.vira.today.model

import com.liulishuo.model.today.AccessoriesModel
import com.liulishuo.model.today.ReadingItemModel

data class Today(
        val item: ReadingItemModel,
        var checkInAt: Long,
        var studyAt: Long,
        val isAccessible: Boolean,
        val operationType: OperationType,
        val accessories: AccessoriesModel? = null,
        var itemType: ItemType = ItemType.NORMAL,
        val trendItem: TrendItemModel? = null,
        var isCollected: Boolean = false)
