/*
 * Returns the saved resume position for a reading and the current user from a local database: the
 * audio position for the origin page, or the reading position for the explanation page.
 */
package com.liulishuo.vira.study.helper

import com.liulishuo.logging.Logger
import com.liulishuo.model.web.JournalType
import com.liulishuo.net.user.UserHelper
import com.liulishuo.sdk.runtime.ContextHolder
import com.liulishuo.vira.study.db.PausedTimeDB

object ResumeCallbackHelper {
    /**
     * Opened once at first use of the object; if opening fails, the error is logged and dao stays
     * null, so every lookup returns 0.
     */
    private val dao = try {
        PausedTimeDB.getDatabase(ContextHolder.getContext()).getPausedTimeDao()
    } catch (e: Exception) {
        Logger.logException("ResumeCallbackHelper", e, "Init paused time db error ")
        null
    }

    fun getResumePosition(readingId: String, journalType: JournalType): Long {
        // A blank id returns 0 without touching the database.
        if (readingId.isBlank()) return 0L
        var position = 0L

        if (dao != null) {
            dao.findByReadingAndUser(
                readingId,
                UserHelper.userId
            ).run {
                Logger.logInfo("ResumeCallbackHelper", "Notify resuming postion: $this")
                when (journalType) {
                    // A missing record gives 0; journal types other than these two also leave 0.
                    JournalType.STUDY_ORIGIN_PAGE -> position = this?.audioPlaybackTime ?: 0L
                    JournalType.STUDY_EXPLANATION_PAGE -> position = this?.readingPlaybackTime ?: 0L
                    else -> {
                    }
                }
            }
        }

        return position
    }
}
