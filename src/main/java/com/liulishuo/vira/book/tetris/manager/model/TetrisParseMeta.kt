/*
 * Bundles what a parse needs: resource paths, module config, page size, an iPlus settings snapshot
 * and the page type. The iPlus words and listening data are optional and default to null.
 */
package com.liulishuo.vira.book.tetris.manager.model

import com.liulishuo.vira.book.model.BookPageType
import com.liulishuo.vira.book.tetris.common.PageSize
import com.liulishuo.vira.book.tetris.config.ModuleConfig
import com.liulishuo.vira.book.tetris.manager.ResPathManager.ResPathConfig
import com.liulishuo.vira.book.utils.IPlusSettingsUtils.Snapshot

data class TetrisParseMeta(
    val resPathConfig: ResPathConfig,
    val moduleConfig: ModuleConfig,
    val pageSize: PageSize,
    val iPlusSnapshot: Snapshot,
    val bookPageType: BookPageType,
    val iPlusMeta: IPlusMeta? = null,
    val listenBook: ListenBook? = null
    )
