/*
 * Logs each journal group passed to it at debug level under the "StudyActivity" tag, for use as an
 * Rx side-effect action.
 */
package com.liulishuo.vira.study.ui

import com.liulishuo.logging.Logger
import com.liulishuo.model.today.JournalGroupModel
import rx.functions.Action1

internal object JournalGroupLogger : Action1<JournalGroupModel> {
    override fun call(journalGroupModel: JournalGroupModel) {
        Logger.logDebug("StudyActivity", journalGroupModel.toString())
    }
}
