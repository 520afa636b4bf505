package com.liulishuo.vira.today.viewmodel

import com.liulishuo.center.abtest.model.ABGroup
import com.liulishuo.logging.Logger

import io.reactivex.functions.Predicate

/**
 * Lets only ABGroup.V2 pass a filter, logging each checked group at debug level under the TodayVM
 * tag.
 */
private object GroupV2Predicate : Predicate<ABGroup> {
    override fun test(group: ABGroup) =
            group.isGroupV2()

    fun ABGroup.isGroupV2(): Boolean {
        Logger.logDebug("TodayVM", "get group code ab: $this")
        return this == ABGroup.V2
    }
}
