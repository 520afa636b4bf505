/*
 * Adapts the login plugin's result to BindCallback: on success it logs the returned string and
 * calls onBindSuccess, and on error it logs the failure and calls onBindFail with a code and a
 * message.
 */
package com.liulishuo.center.utils

import android.content.Context
import com.liulishuo.center.plugin.impl.LoginPlugin.Callback2
import com.liulishuo.logging.Logger
import com.liulishuo.russell.ErrorMapper
import com.liulishuo.russell.ProcessorException
import com.liulishuo.sdk.helper.RetrofitErrorHelper

internal class WechatBindCallback(
    private val callback: BindCallback?,
    private val context: Context
) : Callback2<String> {
    override fun onSuccess(value: String) {
        Logger.logInfo("WechatHelper", "Wechat bind result is $value")
        callback?.onBindSuccess()
    }

    override fun onError(t: Throwable) {
        Logger.logException("WechatHelper", t, "weChatBindOnError")
        // The russell extension values take priority, and each one that is still null falls back
        // to the REST error model.
        var errorCodeForDialog: Int? = t.russellExceptionCode()
        var errorMessageForDialog: String? = t.russellExceptionMessage(context)
        // A ProcessorException is first unwrapped with ErrorMapper, so the REST model is built
        // from the inner error.
        val unwrapThrowable = (t as? ProcessorException)?.let { ErrorMapper.unwrap(it) } ?: t
        val errorModel = RetrofitErrorHelper.toRestErrorModel(unwrapThrowable)
        if (errorCodeForDialog == null) {
            errorCodeForDialog = errorModel.errorCode
        }
        if (errorMessageForDialog == null) {
            errorMessageForDialog = errorModel.error
        }
        callback?.onBindFail(errorCodeForDialog, errorMessageForDialog)
    }
}
