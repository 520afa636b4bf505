/*
 * Rx filter predicate that lets a goods uid through only when it is neither null nor empty.
 */
package com.liulishuo.vira.study.ui

import android.text.TextUtils
import rx.functions.Func1

internal object NonEmptyGoodsUid : Func1<String?, Boolean> {
    override fun call(goodsUid: String?): Boolean {
        return !TextUtils.isEmpty(goodsUid)
    }
}
