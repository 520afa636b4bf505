package com.liulishuo.vira.study.model

import com.liulishuo.model.today.ActionsModel
import com.liulishuo.model.today.ReadingItemModel

/**
 * 包含阅读条目的具体数据和操作项数据
 */
data class WrappedReadingModel(
        val reading: ReadingItemModel?,
        val actionsModel: ActionsModel?
)
