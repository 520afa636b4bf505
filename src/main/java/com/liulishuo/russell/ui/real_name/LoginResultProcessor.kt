/*
 * Turns a pending authentication paired with its NextType into a stream of final intents for the
 * result consumer. The Single's outcome goes through launchAuth, and the resulting intent Either
 * is paired again with the same NextType. A progress dialog on the fragment's child fragment
 * manager brackets the work, and both subscription and results run on the main thread.
 */
package com.liulishuo.russell.ui.real_name

import android.content.Intent
import com.liulishuo.russell.MaybeAuthenticationResult
import com.liulishuo.russell.api.rxjava2.RxAuthApi
import com.liulishuo.russell.internal.Either
import com.liulishuo.russell.ui.authResultProcessor
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function

private class LoginResultProcessor(
    private val authTrigger: RxAuthApi,
    private val binder: LoginBinder,
    private val source: Observable<*>
) : Function<Any, Any> {

    @Suppress("UNCHECKED_CAST")
    override fun apply(it: Any): Flowable<Pair<Either<Intent, Intent>, Login.NextType>> {
        // The cast checks only the Pair class. Wrong element types surface later, when
        // destructured or when the Single is used.
        return processLoginResult(it as Pair<Single<MaybeAuthenticationResult>, Login.NextType>)
    }

    private fun processLoginResult(elements: Pair<Single<MaybeAuthenticationResult>, Login.NextType>):
        Flowable<Pair<Either<Intent, Intent>, Login.NextType>> {
        val (maybeAuth, nextType) = elements

        // flatMap runs launchAuth once for the single authentication outcome. The NextType is
        // carried along so the consumer can tag tracking by platform. toFlowable makes the
        // one-item result a stream.
        return maybeAuth.flatMap { launchAuth(it, nextType) }
            .map { it to nextType }
            .toFlowable()
            // the progress is shown only while the fragment state can still change
            .doOnSubscribe {
                if (!binder.outer.fragment.isStateSaved) {
                    binder.outer.fragment.currentProgress()
                        ?.show(binder.outer.fragment.childFragmentManager)
                }
            }
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnTerminate {
                // doOnTerminate runs on success or error but not on dispose, so a disposed
                // subscription does not dismiss the dialog here.
                if (!binder.outer.fragment.isStateSaved) {
                    binder.outer.fragment.currentProgress()
                        ?.dismiss(binder.outer.fragment.childFragmentManager)
                }
            }
    }

    /**
     * The when must be exhaustive to serve as the return value. Each branch ends as a Single of an
     * intent Either, and requireContext throws if the fragment is detached.
     */
    private fun launchAuth(it: MaybeAuthenticationResult, nextType: Login.NextType) = when (it) {
        is MaybeAuthenticationResult.Success -> with(authTrigger) {
            authResultProcessor().toSingle(
                it.result,
                binder.outer.fragment.requireContext()
            )
        }.map(LoginConsumeSuccess)
        is MaybeAuthenticationResult.VerifyMobile -> Single.just(
            translateMobileLogin(
                it,
                binder.outer.fragment.requireContext(),
                nextType.name
            )
        ).map(LoginConsumeVerify)
    }
}
