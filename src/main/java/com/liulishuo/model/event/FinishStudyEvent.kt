/*
 * Request2 subclass with a fixed key, carrying the FinishStudyModel of the finished study page.
 */
package com.liulishuo.model.event

import com.liulishuo.model.web.FinishStudyModel
import com.liulishuo.sdk.handler.Request2

/**
 * Finish Study 页面结束了
 */
class FinishStudyEvent(private val finishStudyModel: FinishStudyModel) : Request2("event.finish.study") {
    companion object
}
