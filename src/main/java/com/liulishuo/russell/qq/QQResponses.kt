package com.liulishuo.russell.qq

import com.liulishuo.russell.InitiateOAuthImplicit
import com.liulishuo.russell.internal.Either
import com.liulishuo.russell.internal.Left
import com.liulishuo.russell.internal.Right
import org.json.JSONObject

object QQResponses {
    /**
     * QQ's login answer (ret 0 with access_token and openid) as the request that trades it for the
     * user's tokens.
     */
    @JvmStatic
    fun toLoginResult(response: Any?): Either<Throwable, InitiateOAuthImplicit> {
        val json = response as? JSONObject ?: return Left(QQLoginException("unexpected QQ answer: $response"))
        val token = json.optString("access_token")
        val openId = json.optString("openid")
        return if (json.optInt("ret", -1) == 0 && token.isNotEmpty() && openId.isNotEmpty()) {
            Right(InitiateOAuthImplicit("QQ", token, openId))
        } else {
            Left(QQLoginException("QQ login failed: $json"))
        }
    }
}

open class QQLoginException(message: String) : RuntimeException(message)

/**
 * The user backed out of QQ's authorisation.
 */
class QQLoginCancelledException : QQLoginException("QQ login cancelled")

class QQLoginError(val error: com.tencent.tauth.UiError) : QQLoginException("QQ login error ${error.errorCode}: ${error.errorMessage}")
