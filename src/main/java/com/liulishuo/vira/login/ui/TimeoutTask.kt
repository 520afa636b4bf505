/*
 * Races a single's outcome against a delayed TimeoutException each time the trigger emits, and
 * forwards whichever arrives first. The single is mapped to AuthSuccess or Left, replayed and
 * connected when the source is built, so it starts before anyone subscribes. Cancelling the
 * returned flowable disposes that connection.
 */
package com.liulishuo.vira.login.ui

import com.liulishuo.russell.internal.AuthSuccess
import com.liulishuo.russell.internal.Left
import io.reactivex.Flowable
import io.reactivex.Single
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

internal class TimeoutTask<T>(
    private val single: Single<T>,
    private val trigger: Flowable<Unit>,
    private val timeout: Long,
    private val unit: TimeUnit
) : Callable<Flowable<Any>> {

  private fun createTimeoutSource(): Flowable<Any> {
    val processor = single
        .toFlowable()
        .map<Any> { AuthSuccess(it) }
        .onErrorReturn { Left(it) }
        .replay(1)

    // take(1) keeps only the first of the result and the timeout, so a late result or a late
    // timeout is dropped.
    val timeoutSource = trigger.flatMap { _ ->
      Flowable
          .mergeArray(
              processor,
              Flowable.just(Left(TimeoutException()))
                  .delay(timeout, unit)
          )
          .take(1)
    }

    // connect now so the single runs once and its result is replayed to every trigger
    val disposable = processor.connect()
    return timeoutSource.doOnCancel(DisposeAction(disposable::dispose))
  }

  override fun call(): Flowable<Any> {
    return createTimeoutSource()
  }
}
