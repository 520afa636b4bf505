/*
 * Reduces a TrendModel to its items list so later Rx steps work on the trend entries alone.
 */
package com.liulishuo.vira.today.viewmodel

import com.liulishuo.vira.today.model.TrendItemModel
import com.liulishuo.vira.today.model.TrendModel

import rx.functions.Func1

private object TrendItemsMapper : Func1<TrendModel, List<TrendItemModel>> {
    override fun call(trend: TrendModel) =
            trend.extractItems()

    fun TrendModel.extractItems() =
            items
}
