/*
 * Maps an ABResponseModel to its group field, so later Rx steps carry only the assigned ABGroup.
 */
package com.liulishuo.vira.today.viewmodel

import com.liulishuo.center.abtest.model.ABGroup
import com.liulishuo.center.abtest.model.ABResponseModel

import rx.functions.Func1

private object ExtractGroupMapper : Func1<ABResponseModel, ABGroup> {
    override fun call(response: ABResponseModel) =
            response.extractGroup()

    fun ABResponseModel.extractGroup() =
            group
}
