/*
 * Rx consumer that throws IllegalStateException when a finish-subtask response reports failure, so
 * the stream ends with an error.
 */
package com.liulishuo.vira.book.ui

import com.liulishuo.model.plan.FinishSubTaskRspModel
import io.reactivex.functions.Consumer

object FinishTaskConsumer : Consumer<FinishSubTaskRspModel?> {
    override fun accept(rspModel: FinishSubTaskRspModel?) {
        if (!rspModel!!.success) {
            throw IllegalStateException("finish task failed")
        }
    }
}
