/*
 * Maps a possibly null current-journal model to its goods uid, or to null when the model is null.
 */
package com.liulishuo.vira.study.ui

import com.liulishuo.model.common.UserCurrentJournalModel
import rx.functions.Func1

internal object GoodsUidExtractor : Func1<UserCurrentJournalModel?, String?> {
    override fun call(model: UserCurrentJournalModel?): String? {
        return model?.goodsUid
    }
}
