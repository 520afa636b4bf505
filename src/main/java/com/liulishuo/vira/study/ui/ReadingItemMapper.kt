/*
 * Pairs a reading item with its article actions, fetched by publish time and id.
 */
package com.liulishuo.vira.study.ui

import com.liulishuo.center.plugin.impl.TodayPlugin
import com.liulishuo.model.today.ReadingItemModel
import com.liulishuo.vira.study.model.WrappedReadingModel
import rx.Observable
import rx.functions.Func1

internal class ReadingItemMapper(private val plugin: TodayPlugin) : Func1<ReadingItemModel, Observable<WrappedReadingModel>> {

    override fun call(item: ReadingItemModel): Observable<WrappedReadingModel> {
        return plugin.getArticleActions(item.publishTime, item.id)
                .onErrorReturn(ErrorIgnorer)
                .map {
                    WrappedReadingModel(item, it)
                }
    }
}
