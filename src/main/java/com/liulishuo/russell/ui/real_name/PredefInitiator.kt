/*
 * For each Unit trigger, runs the predefined login process and converts its result into an Either
 * of a Throwable or an InitiateOAuthImplicit.
 */
package com.liulishuo.russell.ui.real_name

import com.liulishuo.russell.InitiateOAuthImplicit
import com.liulishuo.russell.api.rxjava2.RxAuthApi
import com.liulishuo.russell.internal.Either
import com.liulishuo.russell.ui.predefLoginProcess
import io.reactivex.Observable
import io.reactivex.functions.Function

private class PredefInitiator(
  private val api: RxAuthApi,
  private val lambda: Login
) : Function<Unit, Observable<Either<Throwable, InitiateOAuthImplicit>>> {

  override fun apply(it: Unit): Observable<Either<Throwable, InitiateOAuthImplicit>> {
    // predefLoginProcess is called with the api in scope and the fragment's activity passed twice.
    // The Single is turned into an Observable to match the return type, and predefAuth then
    // converts each value.
    return with(api) {
      (::predefLoginProcess).toSingle(
          lambda.fragment.requireActivity(),
          lambda.fragment.requireActivity()
      )
    }
      .toObservable()
      .map { lambda.predefAuth.toOAuthImplicit(it) }
  }
}
