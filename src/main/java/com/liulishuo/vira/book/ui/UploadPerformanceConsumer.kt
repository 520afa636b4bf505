/*
 * Rx consumer that throws IllegalStateException when a performance upload response reports
 * failure, so the stream ends with an error.
 */
package com.liulishuo.vira.book.ui

import com.liulishuo.model.studyplan.PerformanceRspModel
import io.reactivex.functions.Consumer

object UploadPerformanceConsumer : Consumer<PerformanceRspModel?> {

    override fun accept(model: PerformanceRspModel?) {
        if (!model!!.success) {
            throw IllegalStateException("upload performance failed")
        }
    }
}
