/*
 * Filter test for the current journal: a null journal logs an error under the TodayVM tag and
 * returns false, and any non-null journal returns true.
 */
package com.liulishuo.vira.today.viewmodel

import com.liulishuo.logging.Logger
import com.liulishuo.model.common.UserCurrentJournalModel

import rx.functions.Func1

private object JournalPresentCheck : Func1<UserCurrentJournalModel?, Boolean> {
    override fun call(journal: UserCurrentJournalModel?) =
            journal.isJournalPresent()

    fun UserCurrentJournalModel?.isJournalPresent(): Boolean {
        if (this == null) {
            Logger.logError("TodayVM", "get current journal empty")
        }
        return this != null
    }
}
