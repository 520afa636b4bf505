/*
 * Extracts goodsUid from the current journal; the !! throws NullPointerException on a null
 * journal, so nulls must be removed earlier in the chain.
 */
package com.liulishuo.vira.today.viewmodel

import com.liulishuo.model.common.UserCurrentJournalModel

import rx.functions.Func1

private object GoodsUidMapper : Func1<UserCurrentJournalModel?, String?> {
    override fun call(journal: UserCurrentJournalModel?) =
            journal!!.extractGoodsUid()

    fun UserCurrentJournalModel.extractGoodsUid() =
            goodsUid
}
