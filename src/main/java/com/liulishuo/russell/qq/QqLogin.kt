/*
 * An Endpoint that runs QQ's login SDK and reports what QQLoginCallback.instance holds in
 * loginResult once login returns. The slot is shared, so it is cleared before each call. With no
 * app id, the SDK is never called.
 */
package com.liulishuo.russell.qq

import android.app.Activity
import android.content.Context
import com.liulishuo.russell.AuthClient
import com.liulishuo.russell.Descriptor
import com.liulishuo.russell.Endpoint
import com.liulishuo.russell.InitiateOAuthImplicit
import com.liulishuo.russell.api.predef.PredefProvider
import com.liulishuo.russell.internal.Either
import com.liulishuo.russell.internal.Left
import com.liulishuo.russell.internal.emptyAction
import com.tencent.tauth.Tencent

/**
 * Authorises with QQ: the answer QQLoginCallback keeps becomes the request that signs in.
 */
object QqLogin : Endpoint<QqLogin.QqLoginEvent, InitiateOAuthImplicit>() {

    sealed class QqLoginEvent {
        data class Request(val activity: Activity, val useApp: Boolean) : QqLoginEvent()
    }

    override val descriptor = object : Descriptor {
        override fun toString(): String = "QqLogin"
    }

    override operator fun AuthClient.invoke(
        input: QqLoginEvent,
        android: Context,
        callback: (Either<Throwable, InitiateOAuthImplicit>) -> Unit
    ): () -> Unit {
        // Request is the only QqLoginEvent case, so this cast holds for every event.
        val request = input as QqLoginEvent.Request
        val appId = PredefProvider.getConstants().qq.appId
        if (appId.isNullOrEmpty()) {
            callback(Left(TencentApiIsNotReadyException()))
            return emptyAction
        }
        // Cleared so that an answer from an earlier login can't be reported for this one.
        val result = QQLoginCallback.instance.loginResult
        result.value = null
        Tencent.createInstance(appId, request.activity).login(request.activity, "all", QQLoginCallback.instance)
        // Read right after login returns, and an empty slot becomes a QQLoginException. Nothing
        // runs after this, so the returned cancel does nothing.
        callback(result.value ?: Left(QQLoginException("QQ gave no answer")))
        return emptyAction
    }
}
