package com.liulishuo.model.event

import com.liulishuo.sdk.handler.Request2

/**
 * 用户 Leave 了 Finish Study
 */
class LeaveFinishStudyEvent : Request2("event.leave.finish.study") {
    /**
     * Empty companion allows extensions on LeaveFinishStudyEvent.Companion.
     */
    companion object
}
