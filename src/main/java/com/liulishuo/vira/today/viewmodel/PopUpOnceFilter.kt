/*
 * Filters pop-ups against a set of already shown ids: ONLY_ONCE pop-ups pass only when their id is
 * absent, and every other frequency passes.
 */
package com.liulishuo.vira.today.viewmodel

import com.liulishuo.model.today.PopUpFreq
import com.liulishuo.model.today.PopUpModel

import rx.functions.Func1

private class PopUpOnceFilter(
        private val shownIds: Set<String>
) : Func1<PopUpModel?, Boolean?> {
    override fun call(popUp: PopUpModel?) =
            popUp.shouldShow()

    fun PopUpModel?.shouldShow(): Boolean? {
        // A null pop-up yields null rather than false.
        return this?.let {
            if (it.freq == PopUpFreq.ONLY_ONCE) {
                !shownIds.contains(it.id)
            } else {
                true
            }
        }
    }
}
