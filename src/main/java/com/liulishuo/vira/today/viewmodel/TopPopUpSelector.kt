/*
 * Emits the largest pop-up by PopUpModel's natural ordering, or one null item for an empty list,
 * so downstream steps must accept null.
 */
package com.liulishuo.vira.today.viewmodel

import com.liulishuo.model.today.PopUpModel

import rx.Observable
import rx.functions.Func1

private object TopPopUpSelector : Func1<List<PopUpModel>, Observable<PopUpModel?>> {
    override fun call(popUps: List<PopUpModel>) =
            popUps.selectTopPopUp()

    fun List<PopUpModel>.selectTopPopUp(): Observable<PopUpModel?> {
        return if (this.isNotEmpty()) {
            Observable.just(this.max())
        } else {
            // 这里会返回null
            Observable.just(null)
        }
    }
}
