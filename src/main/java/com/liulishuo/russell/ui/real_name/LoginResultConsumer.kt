/*
 * Last step of the login pipeline: it takes each emitted result pair and acts on the hosting
 * fragment's activity. A success is tracked with the platform taken from the NextType name.
 */
package com.liulishuo.russell.ui.real_name

import android.app.Activity
import android.content.Intent
import com.liulishuo.russell.internal.Either
import com.liulishuo.russell.internal.Left
import com.liulishuo.russell.internal.Right
import io.reactivex.Observable
import io.reactivex.functions.Consumer

private class LoginResultConsumer(
    private val binder: LoginBinder,
    private val source: Observable<*>
) : Consumer<Any> {

    @Suppress("UNCHECKED_CAST")
    override fun accept(it: Any) {
        // Only the Pair class is checked at runtime here. Its element types are checked when the
        // pair is destructured in handleLoginResult, which throws ClassCastException on a
        // mismatch.
        it as Pair<Either<Intent, Intent>, Login.NextType>

        handleLoginResult(it)
    }

    private fun handleLoginResult(pair: Pair<Either<Intent, Intent>, Login.NextType>) {
        val (either, nextType) = pair
        // Left finishes the activity with its intent, Right starts the next screen
        when (either) {
            is Left -> {
                binder.outer.fragment.tracker.track(
                    "login_succeed",
                    mapOf("login_platform" to loginPlatformOf(nextType.name))
                )
                // If the fragment has no activity, no result is set and nothing is finished,
                // though login_succeed has already been tracked.
                binder.outer.fragment.activity?.apply {
                    setResult(Activity.RESULT_OK, either.value)
                    finish()
                }
            }
            is Right -> {
                // The result of this screen goes to the activity's onActivityResult with request
                // code 0, not back to this consumer.
                binder.outer.fragment.activity?.startActivityForResult(either.value, 0)
            }
        }
    }
}
