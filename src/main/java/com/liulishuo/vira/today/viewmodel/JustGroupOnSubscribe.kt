package com.liulishuo.vira.today.viewmodel

import com.liulishuo.center.group.GroupJoinCodeHelper.JoinCodeState

import io.reactivex.q
import io.reactivex.v
import io.reactivex.x

private object JustGroupOnSubscribe : v<JoinCodeState> {
    override fun subscribe(emitter: x<in JoinCodeState>) {
        q.just(JoinCodeState.None)
    }
}
