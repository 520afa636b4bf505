package com.liulishuo.vira.today.viewmodel

import com.liulishuo.center.group.GroupJoinCodeHelper.JoinCodeState

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

/**
 * Emits exactly one JoinCodeState.None and then completes, giving a one-item source that reports
 * no join-code state.
 */
private object JustGroupOnSubscribe : ObservableOnSubscribe<JoinCodeState> {
    override fun subscribe(emitter: ObservableEmitter<JoinCodeState>) {
        emitter.onNext(JoinCodeState.None)
        emitter.onComplete()
    }
}
