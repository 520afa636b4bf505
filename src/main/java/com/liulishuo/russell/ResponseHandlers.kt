package com.liulishuo.russell

import android.content.Context
import android.util.Log
import com.liulishuo.russell.internal.CompositeDisposable
import com.liulishuo.russell.internal.Either
import com.liulishuo.russell.internal.Left

/**
 * Hands a reply to onResult unless the call was cancelled meanwhile; in debug builds failures are
 * logged with the request that met them.
 */
internal fun <A, B> signOutResponseHandler(
    disposable: CompositeDisposable,
    authClient: AuthClient,
    api: String,
    parameters: Map<String, String>,
    body: A,
    context: Context,
    onResult: (Either<Throwable, B>) -> Unit
): (Either<Throwable, B>) -> Unit = { result ->
    if (result is Left && AuthClient.isDebug) {
        Log.d("Russell", "${authClient.baseURL}$api $parameters $body failed: ${result.value}")
    }
    if (!disposable.isDisposed) {
        onResult(result)
    }
}
