/*
 * Asks the server for an account's real-name status and turns the answer into what the host should
 * show next: nothing, the temporary-account dialog, or the NavigationActivity binding steps.
 * certify and bindPhone both go through status, which delivers either the response or the error on
 * the main thread.
 */
package com.liulishuo.russell.ui.real_name

import android.content.Context
import android.content.Intent
import androidx.annotation.Keep
import com.liulishuo.russell.ApiPaths
import com.liulishuo.russell.AuthClient
import com.liulishuo.russell.Descriptor
import com.liulishuo.russell.Endpoint
import com.liulishuo.russell.api.rxjava2.RxAuthApi
import com.liulishuo.russell.internal.Either
import com.liulishuo.russell.internal.Left
import com.liulishuo.russell.internal.Right
import com.liulishuo.russell.network.BaseResponse
import com.liulishuo.russell.sendChecked
import com.liulishuo.russell.ui.realName.RealNameUI
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * The real-name steps of a signed-in user: the server tells whether the account has a verified
 * mobile, and the steps that bind one.
 */
object RealNameFlow {

    /**
     * Kept through code shrinking, since the response object is built from Response::class.java.
     */
    @Keep
    data class Status(val token: String) {
        @Keep
        class Response : BaseResponse() {
            var verified: Boolean = false
            var mobile: String? = null
            var notice: String? = null
        }

        /**
         * The endpoint for Status. It posts the token's request to the status path through
         * sendChecked and passes the response on unchanged.
         */
        companion object : Endpoint<Status, Response>() {
            val api = ApiPaths.realNameStatusPath()

            override val descriptor = object : Descriptor {
                override fun toString(): String = "Processor for at $api"
            }

            override operator fun AuthClient.invoke(
                input: Status,
                android: Context,
                callback: (Either<Throwable, Response>) -> Unit
            ): () -> Unit = sendChecked(api, input, Response::class.java, android, descriptor) { it }.invoke(callback)
        }
    }

    /**
     * Null when the account is verified; a temporary account gets the notice dialog leading to the
     * binding, any other the binding steps.
     */
    fun certify(api: RxAuthApi): (Context, String, (Throwable) -> Unit, (Either<RussellTemporaryIDDialog, Intent>?) -> Unit) -> Unit =
        { context, token, onError, onEither ->
            status(api, context, token, onError) { status ->
                onEither(when {
                    // verified is checked first, so a verified account that also has a notice
                    // still gets null. A notice yields the dialog, whose binding steps carry the
                    // notice as an expiring UI; any other account gets the normal binding steps.
                    status.verified -> null
                    status.notice != null -> Left(RussellTemporaryIDDialog.create(status.notice!!,
                        NavigationActivity.intent(context, token, RealNameUI.ofExpiring(status.notice!!, false))))
                    else -> Right(NavigationActivity.intent(context, token, RealNameUI.ofNormal(false)))
                })
            }
        }

    /**
     * The binding steps, for a first mobile or another one.
     */
    fun bindPhone(api: RxAuthApi): (Context, String, (Throwable) -> Unit, (Intent) -> Unit) -> Unit =
        { context, token, onError, onIntent ->
            status(api, context, token, onError) { status ->
                onIntent(NavigationActivity.intent(context, token, RealNameUI.ofNormal(status.verified)))
            }
        }

    /**
     * Both callbacks run on the main thread, and a single request calls exactly one of them.
     */
    private fun status(api: RxAuthApi, context: Context, token: String, onError: (Throwable) -> Unit, onStatus: (Status.Response) -> Unit) {
        with(api) {
            Status.toSingle(Status(token), context)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onStatus, onError)
        }
    }
}
