package com.liulishuo.vira.today.viewmodel

import com.liulishuo.model.today.PopUpModel

import rx.Observable
import rx.functions.Func1

/**
 * Turns a pop-up list into an RxJava 1 Observable that emits each item in list order, suitable for
 * flatMap.
 */
private object PopUpListFlattener : Func1<List<PopUpModel>, Observable<PopUpModel>> {
    override fun call(popUps: List<PopUpModel>?) =
            popUps.toPopUpObservable()

    fun List<PopUpModel>?.toPopUpObservable(): Observable<PopUpModel> {
        return Observable.from(this)
    }
}
