/*
 * Turns a login result that carries an AuthResponse2 into one that carries only the bind response,
 * and passes it to the stored callback. A success is unwrapped to its result field. A failure
 * passes through unchanged.
 */
package com.liulishuo.russell.api.predef

import android.content.Context
import com.liulishuo.russell.AuthClient
import com.liulishuo.russell.AuthResponse2
import com.liulishuo.russell.BindOAuthCode
import com.liulishuo.russell.internal.CompositeDisposable
import com.liulishuo.russell.internal.Either
import com.liulishuo.russell.internal.Left
import com.liulishuo.russell.internal.Right

class BindWechatCallback(private val appId: String,
                         private val thisDisposable: CompositeDisposable,
                         private val callback: (Either<Throwable, BindOAuthCode.Response>) -> Unit,
                         private val predef: PredefProvider,
                         private val authClient: AuthClient,
                         private val code: String,
                         private val token: String,
                         private val isSignup: Boolean,
                         private val androidContext: Context) : (Either<Throwable, AuthResponse2<BindOAuthCode.Response>>) -> Unit {

  override fun invoke(it: Either<Throwable, AuthResponse2<BindOAuthCode.Response>>) {
    // A Left is reused as it is, because its Throwable side already fits the target type. Only a
    // Right has to be rebuilt, since its payload type changes from AuthResponse2 to the bare
    // response.
    val result: Either<Throwable, BindOAuthCode.Response> = when (it) {
      is Right -> {
        Right(it.value.result)
      }
      is Left -> {
        it
      }
    }
    callback(result)
  }
}
