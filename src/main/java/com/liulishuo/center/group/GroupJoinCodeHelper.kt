/*
 * Decides whether a group join code should be offered to the user. getJoinCodeState zips three
 * sources: the server's code from a Retrofit RxJava2 service, the subscription list, and the set
 * of dismissed codes kept in user preferences. JoinCodeCombiner reduces them to Code or None, and
 * ErrorMapper turns a failure from any source into None. recordDismissedCode adds a code to the
 * stored set, so later calls suppress that code.
 */
package com.liulishuo.center.group

import com.liulishuo.center.subscription.SubscriptionHelper
import com.liulishuo.logging.Logger
import com.liulishuo.model.subscription.SubscriptionModel
import com.liulishuo.model.today.UserGroupCode
import com.liulishuo.net.api.ApiClientFactory
import com.liulishuo.net.api.ApiVersion
import com.liulishuo.net.api.ApiVersionAnnotation
import com.liulishuo.net.api.ExecutionType
import com.liulishuo.net.user.UserPreferences

import io.reactivex.Single
import io.reactivex.functions.Function
import io.reactivex.functions.Function3

import retrofit2.http.GET

object GroupJoinCodeHelper {

    sealed class JoinCodeState {
        object None : JoinCodeState()
        data class Code(val code: String) : JoinCodeState()
    }

    /**
     * Built once, on first access, from the default client.
     */
    private val api: Api by lazy {
        val client = ApiClientFactory.createDefault()
        client.createService(Api::class.java, ExecutionType.RxJava2)
    }

    private fun getDismissedCodes(): Set<String> {
        val set = UserPreferences.getInstance().getStringSet("dismissed_code_list")
        // An absent preference reads as an empty set, so no code counts as dismissed.
        return set ?: emptySet()
    }

    /**
     * The dismissed set is read when this method is called, not at subscription, so a dismissal
     * recorded in between is not seen by the returned Single.
     */
    fun getJoinCodeState(): Single<JoinCodeState> {
        return Single
            .zip(
                api.fetchUserGroupCode(),
                SubscriptionHelper.getSubscriptionListSingle(),
                Single.just(getDismissedCodes()),
                JoinCodeCombiner
            ).onErrorReturn(ErrorMapper)
    }

    fun recordDismissedCode(code: String) {
        // Copies into a new HashSet before adding, and the whole set is stored again. Recording
        // the same code twice leaves one entry.
        val codes = HashSet(getDismissedCodes())
        codes.add(code)
        Logger.logDebug("GroupJoinCodeHelper", "recordDismissedCode: $code")
        UserPreferences.getInstance().putStringSet("dismissed_code_list", codes)
    }

    // A code is shown only if it is unconsumed, not dismissed and the user has a subscription.
    private object JoinCodeCombiner : Function3<UserGroupCode, List<SubscriptionModel>, Set<String>, JoinCodeState> {
        /**
         * Example: joinCode "AB12", isConsumed false, dismissed {"XY"} and one subscription yield
         * Code("AB12"). With zero subscriptions, or "AB12" in the dismissed set, the result is
         * None. isConsumed must be exactly false.
         */
        override fun apply(
            userGroupCode: UserGroupCode,
            subscriptionModelList: List<SubscriptionModel>,
            dismissedCodeSet: Set<String>
        ): JoinCodeState {
            Logger.logDebug("GroupJoinCodeHelper",
                "code: $userGroupCode dismissedCodeSet: $dismissedCodeSet subscriptions: $subscriptionModelList")
            return if (
                userGroupCode.joinCode.isNotEmpty() &&
                    userGroupCode.isConsumed == false &&
                    !dismissedCodeSet.contains(userGroupCode.joinCode) &&
                    subscriptionModelList.isNotEmpty()
            ) {
                Logger.logDebug("GroupJoinCodeHelper", "display group code: ${userGroupCode.joinCode}")
                JoinCodeState.Code(userGroupCode.joinCode)
            } else {
                Logger.logDebug("GroupJoinCodeHelper", "display group none")
                JoinCodeState.None
            }
        }
    }

    private object ErrorMapper : Function<Throwable, JoinCodeState> {
        /**
         * Subscribers never receive onError from the zipped sources, including network failures;
         * they get None instead.
         */
        override fun apply(error: Throwable): JoinCodeState {
            Logger.logDebug("GroupJoinCodeHelper", "display group none for error: $error")
            return JoinCodeState.None
        }
    }

    @ApiVersionAnnotation(version = ApiVersion.JUDT_V2)
    private interface Api {
        /**
         * Path is resolved against the base URL of the client from ApiClientFactory.createDefault.
         */
        @GET("user_group/code")
        fun fetchUserGroupCode(): Single<UserGroupCode>
    }
}
