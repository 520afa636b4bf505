/*
 * Pushes each Unit it receives into the wrapped subject via onNext.
 */
package com.liulishuo.russell.ui.real_name

import io.reactivex.subjects.PublishSubject

internal class PublishSubjectOnNext(private val subject: PublishSubject<Unit>) : Function1<Unit, Unit> {
  override fun invoke(p1: Unit) = subject.onNext(p1)
}
