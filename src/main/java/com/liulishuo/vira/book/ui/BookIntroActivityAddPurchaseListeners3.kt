/*
 * Ignores both callback arguments and schedules refreshStatus to run when the activity is
 * re-entered.
 */
package com.liulishuo.vira.book.ui

internal class BookIntroActivityAddPurchaseListeners3(private val activity: BookIntroActivity, private val refreshStatus: () -> Unit) : (String, Map<String, Any>?) -> Unit {
    override fun invoke(_param: String, _action: Map<String, Any>?) {
        activity.addReenterTask({ refreshStatus() })
    }
}
