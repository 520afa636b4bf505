/*
 * Handler condition that, each time it is tested, schedules refreshStatus for the activity's next
 * re-entry and always rejects.
 */
package com.liulishuo.vira.book.ui

import com.liulishuo.sdk.handler.ConditionalHandler
import com.liulishuo.sdk.handler.Request2

internal class BookIntroActivityRefreshCondition(private val activity: BookIntroActivity, private val refreshStatus: () -> Unit) : ConditionalHandler.Condition {
    override fun test(req: Request2?): Boolean {
        activity.addReenterTask({ refreshStatus() })
        return false
    }

}
