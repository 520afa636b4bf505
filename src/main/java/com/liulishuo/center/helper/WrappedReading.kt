/*
 * Pairs a reading item with its actions model, which may be null.
 */
package com.liulishuo.center.helper

import com.liulishuo.model.today.ActionsModel
import com.liulishuo.model.today.ReadingItemModel

internal data class WrappedReading(
    val reading: ReadingItemModel,
    val actionsModel: ActionsModel?
)
