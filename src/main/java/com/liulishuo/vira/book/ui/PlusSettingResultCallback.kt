/*
 * Handles the settings dialog's result by restarting reading with the listener's activity, manager
 * and catalog. When plus is enabled, it first tracks an analytics event and restarts with the book
 * alone; otherwise it restarts with the full launch parameter.
 */
package com.liulishuo.vira.book.ui

import com.liulishuo.sdk.analytics.AnalyticsTracker
import com.liulishuo.vira.book.utils.IPlusSettingsUtils

class PlusSettingResultCallback(
    private val clickListener: PlusSettingClickListener
) : (IPlusSettingsUtils.Snapshot) -> Unit {
    override fun invoke(snapshot: IPlusSettingsUtils.Snapshot) {
        if (IPlusSettingsUtils.isIPlusEnabled()) {
            val chapterId = clickListener.activity.currentChapterState?.chapterId ?: ""
            AnalyticsTracker.trackEventWithLabel("words_recommendation_setting", "book", mapOf(
                    "page_name" to "words_recommendation_setting",
                    "category" to "book",
                    "book_id" to clickListener.launchParameter.book.id,
                    "chapter_id" to chapterId,
                    "module" to (clickListener.activity.currentChapterState?.moduleInfo?.type?.ordinal?.toString()
                            ?: "0")
            ))
            clickListener.activity.startReading(clickListener.manager, clickListener.launchParameter.book, clickListener.catalog)
        } else {
            clickListener.activity.startReading(clickListener.manager, clickListener.launchParameter, clickListener.catalog)
        }
    }
}
