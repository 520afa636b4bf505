/*
 * Passes each wrapped reading to the callback as reading and actions; on error it toasts the error
 * text from the converted error model and calls the callback with two nulls.
 */
package com.liulishuo.vira.study.ui

import com.liulishuo.model.today.ActionsModel
import com.liulishuo.model.today.ReadingItemModel
import com.liulishuo.sdk.helper.RetrofitErrorHelper
import com.liulishuo.sdk.runtime.ContextHolder
import com.liulishuo.sdk.toast.ToastHelper
import com.liulishuo.ui.observer.DefaultSubscriber
import com.liulishuo.vira.study.model.WrappedReadingModel

class ReadingSubscriber(private val label: String, private val block: ((ReadingItemModel?, ActionsModel?) -> Unit))
    : DefaultSubscriber<WrappedReadingModel>() {

    override fun onNext(wrapped: WrappedReadingModel) {
        super.onNext(wrapped)
        block(wrapped.reading, wrapped.actionsModel)
    }

    override fun onError(e: Throwable) {
        super.onError(e)
        val restErrorModel = RetrofitErrorHelper.toRestErrorModel(e)
        ToastHelper.showText(ContextHolder.getContext(), restErrorModel.error)
        // Two nulls let the callback handle failure through the same path.
        block(null, null)
    }
}
