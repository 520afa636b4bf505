package com.liulishuo.vira.login.utils

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.liulishuo.center.utils.ActivityResultHelper
import com.liulishuo.russell.AuthenticationResult
import com.liulishuo.russell.MaybeAuthenticationResult
import com.liulishuo.russell.ui.real_name.buildVerifyIntent
import com.liulishuo.russell.ui.real_name.getAuthenticationResult
import com.liulishuo.ui.activity.BaseActivity

/**
 * Unpacks a [MaybeAuthenticationResult] into an [AuthenticationResult],
 * verifying the mobile number first when that is required.
 *
 * @param context host activity, also used to start the verify mobile page
 * @param onResolved result success callback
 * @param onFailed resolve result failed
 */
fun resolveRealName(
    result: MaybeAuthenticationResult?,
    context: AppCompatActivity,
    onResolved: (AuthenticationResult) -> Unit,
    onFailed: (Throwable) -> Unit
) {
    // A null result also falls to the else branch, so onFailed receives a RuntimeException instead
    // of the call crashing.
    when (result) {
        is MaybeAuthenticationResult.Success -> {
            onResolved(result.getAuthenticationResult())
        }
        is MaybeAuthenticationResult.VerifyMobile -> {
            // The verify mobile page is started for a result, and onResolved runs only after that
            // page returns RESULT_OK with an authentication result in its data.
            resolveRealName(
                result.buildVerifyIntent(
                    context,
                    "password"
                ), context, onResolved, onFailed
            )
        }
        else -> onFailed(RuntimeException("unknown maybeResult -> $result"))
    }
}

/**
 * Request code for the verify mobile page; results carrying any other request code reach neither
 * callback.
 */
private const val verifyMobileChallenge = 1
private fun resolveRealName(
    intent: Intent,
    activity: AppCompatActivity,
    onResolved: (AuthenticationResult) -> Unit,
    onFailed: (Throwable) -> Unit
) {
    // The subscription is kept by the activity only when it is a BaseActivity; otherwise nothing
    // holds it.
    ActivityResultHelper(activity)
        .startForResult(intent, verifyMobileChallenge)
        .first() // only receive one time, after receiving, subscription will been unsubscribed.
        .toSingle()
        .subscribe(
            { resultInfo ->
                if (resultInfo.requestCode == verifyMobileChallenge) {
                    if (resultInfo.resultCode == Activity.RESULT_OK) {
                        val authenticationResult =
                            resultInfo.data?.let {
                                it.getAuthenticationResult()
                            }

                        // RESULT_OK without data, or with data that yields no authentication
                        // result, is still reported as a failure.
                        if (authenticationResult != null) {
                            onResolved(authenticationResult)
                        } else {
                            // return an error
                            onFailed(RuntimeException("authenticationResult is null"))
                        }
                    } else {
                        // user canceled, or verify mobile failed
                        onFailed(RuntimeException("verifyMobile Activity result failed"))
                    }
                }
            },
            {
                // Errors from the result stream go to onFailed unchanged.
                onFailed(it)
            }
        )
        .let { (activity as? BaseActivity)?.addSubscription(it) }
}
