/*
 * Combines a TopicsModel and an AuthorModel into one Pair of their item lists, topics first and
 * authors second.
 */
package com.liulishuo.vira.today.viewmodel

import com.liulishuo.vira.today.model.AuthorItemModel
import com.liulishuo.vira.today.model.AuthorModel
import com.liulishuo.vira.today.model.TopicItemModel
import com.liulishuo.vira.today.model.TopicsModel

import rx.functions.Func2

internal object TopicsAuthorsZipper : Func2<TopicsModel, AuthorModel, Pair<List<TopicItemModel>, List<AuthorItemModel>>> {
    override fun call(topicsModel: TopicsModel, authorModel: AuthorModel) =
            zipTopicsAuthors(topicsModel, authorModel)

    fun zipTopicsAuthors(topicsModel: TopicsModel,
                         authorModel: AuthorModel): Pair<List<TopicItemModel>, List<AuthorItemModel>> {
        // Only the items lists are kept; every other field of both models is dropped here.
        return Pair(topicsModel.items, authorModel.items)
    }
}
